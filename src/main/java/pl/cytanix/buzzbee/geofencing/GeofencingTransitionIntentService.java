/*
 * Handles geofence transitions sent by Play services. For each fence that is entered or dwelled
 * in, it posts a notification that opens MapActivity for the matching job. Each request id is the
 * combined job-place id set by GeofencingHelper. It is parsed to one int that serves as the
 * database lookup key, the notification id and the PendingIntent request code. Nothing is done
 * while NotificationUtils.shouldShowNotification() returns false. As an IntentService, it handles
 * intents one at a time on a worker thread.
 */
package pl.cytanix.buzzbee.geofencing;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.database.DataBaseManager;
import pl.cytanix.buzzbee.ui.activity.MapActivity;
import pl.cytanix.buzzbee.utils.Constants;
import pl.cytanix.buzzbee.utils.NotificationUtils;

public class GeofencingTransitionIntentService extends IntentService {
    public static final String NOTIFICATION_CHANNEL_ID = "2";
    private static final String NOTIFICATION_CHANNEL_NAME = "BuzzbeChannel2";
    private static final String TAG = GeofencingTransitionIntentService.class.getSimpleName();
    /**
     * Assigned at the start of every handled intent; sendNotification relies on it having been set
     * first.
     */
    DataBaseManager dataBaseManager;

    /**
     * The system instantiates the service through this no-argument constructor; TAG becomes the
     * name of the worker thread.
     */
    public GeofencingTransitionIntentService() {
        super(TAG);
    }

    public GeofencingTransitionIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (NotificationUtils.shouldShowNotification()) {
            dataBaseManager = new DataBaseManager();
            Log.d(TAG, "onHandleIntent: ");
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            if (geofencingEvent != null && geofencingEvent.hasError()) {
//            TODO: handle errors
            } else if (geofencingEvent != null) {
                int geofencingTransition = geofencingEvent.getGeofenceTransition();
                // GeofencingHelper registers enter transitions only, but dwell events are accepted
                // here too.
                if (geofencingTransition == Geofence.GEOFENCE_TRANSITION_ENTER
                        || geofencingTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {

                    List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
                    ArrayList<String> triggeringGeofencesIdsList = getGeofenceTransitionDetails(triggeringGeofences);
                    // Each triggering fence gets its own notification. A repeated id reuses the
                    // notification id, so it replaces the earlier notification instead of
                    // stacking.
                    for (String id : triggeringGeofencesIdsList) {
                        sendNotification(id);
                    }
                } else {
//                TODO: handle case
                    Log.d(TAG, "onHandleIntent: errorCode: " + geofencingEvent.getErrorCode());
                }
            }
        }
    }


    private void sendNotification(String jobAndPlaceId) {
        // For example, the request id "42" becomes 42, which is the job lookup key, the
        // notification id and the tap intent's request code. An id that isn't numeric would throw
        // NumberFormatException here.
        Integer id = Integer.valueOf(jobAndPlaceId);
        // The result may be null when the job isn't in the database; getContentText then falls
        // back to the title string.
        Job job = dataBaseManager.getJobByJobPlaceCombined(id);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is set up before every notify call, so the first notification never targets
        // a missing channel.
        NotificationUtils.createNotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, mNotificationManager);
        mNotificationManager.notify(id, getNotification(id, job).build());
    }

    private NotificationCompat.Builder getNotification(Integer id, Job job) {
        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(NotificationUtils.getNotificationIcon())
                .setContentIntent(getNotificationIntent(id))
                .setAutoCancel(true)
                .setContentText(getContentText(job))
                .setContentTitle(getString(R.string.job_nearby))
                .setStyle(new NotificationCompat.BigTextStyle())
                .setColor(ContextCompat.getColor(this, R.color.primary_color_dark))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
    }

    private String getContentText(Job job) {
        // A missing job shows the generic "job nearby" text in both the title and the body.
        return (job == null) ? getString(R.string.job_nearby) : job.getTitle();
    }

    private PendingIntent getNotificationIntent(Integer jobAndPlaceId) {
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra(Constants.JOB_ID_EXTRA, jobAndPlaceId);
        // CLEAR_TOP with SINGLE_TOP reuses a MapActivity already at the top, which then gets the
        // job id through onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // request code per job, so each notification keeps its own extra
        PendingIntent pendingIntent = PendingIntent.getActivity(this, jobAndPlaceId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        intent.putExtra(Constants.JOB_ID_EXTRA, jobAndPlaceId);
        return pendingIntent;
    }

    /**
     * Collects the request ids of the triggering fences in the event's order.
     */
    private ArrayList<String> getGeofenceTransitionDetails(List<Geofence> triggeringGeofences) {
        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        return triggeringGeofencesIdsList;
    }
}
