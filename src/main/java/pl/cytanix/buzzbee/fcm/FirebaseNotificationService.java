/*
 * Receives Firebase push messages and device token changes. Each incoming message's extras are
 * dispatched on their key. Ban and unban pushes update the user's state in App and DataProvider.
 * Message and job pushes add a dummy message and signal the event bus. Each recognised key may
 * show a notification that opens an activity when tapped. New tokens are sent to the server only
 * while a user is present, and the reply is checked for a ban.
 */
package pl.cytanix.buzzbee.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.internal.LinkedTreeMap;
import com.squareup.otto.Bus;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.ui.activity.MessagesActivity;
import pl.cytanix.buzzbee.ui.activity.StartActivity;
import pl.cytanix.buzzbee.utils.BusProvider;
import pl.cytanix.buzzbee.utils.Constants;
import pl.cytanix.buzzbee.utils.DataProvider;
import pl.cytanix.buzzbee.utils.NotificationUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FirebaseNotificationService extends FirebaseMessagingService implements ApiListener<LinkedTreeMap<String, LinkedTreeMap>> {

    /**
     * The same id is used both to create the channel and to build each notification, so the two
     * always match.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "1";
    private static final String NOTIFICATION_CHANNEL_NAME = "BuzzbeChannel";
    /**
     * Incremented before each notification is posted, so the first one shown uses 2. Each later
     * notification gets a new id instead of replacing the previous one. Because the field is
     * static, the count is shared within the process.
     */
    public static int NOTIFICATION_ID = 1;
    private static final int FLAG = 0;
    private static final String TAG = FirebaseNotificationService.class.getCanonicalName();
    private static final int REQUEST_CODE = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Every push is handled; muting only keeps its notification from being shown, so the
        // state changes that banned and unbanned pushes carry still apply.
        if (remoteMessage != null) {
            Bundle data = remoteMessage.toIntent().getExtras();
            if (data != null && !data.isEmpty()) {
                proceedNotification(data);
            }
        }
    }

    private void proceedNotification(Bundle data) {
        try {
            String keyName = data.getString(Constants.KEY);
            // A null key is mapped to an empty string because switching on a null String throws.
            // The empty key then falls to the default branch.
            if (keyName == null) {
                keyName = "";
            }

            switch (keyName) {
                case "banned": //user banned
                    sendNotification(data.getString(Constants.MESSAGE));
                    // An absent end date is passed on as an empty string.
                    App.getInstance().banUser(data.getString(Constants.BAN_END_DATE, ""));
                    DataProvider.getInstance().onUserChanged("banned");
                    Log.i(TAG, "user banned");
                    break;
                case "unbanned": //user unbanned
                    sendNotification(data.getString(Constants.MESSAGE));
                    App.getInstance().unbanUser();
                    DataProvider.getInstance().onUserChanged("unbanned");
                    Log.i(TAG, "user unbanned");
                    break;
                case "new_message": //new message
                    sendNotification(data.getString(Constants.MESSAGE), MessagesActivity.class);
                    // Message and job pushes both add a dummy message and then ask bus subscribers
                    // to refresh job information.
                    App.getInstance().addDummyMessage();
                    sendUpdateJobsInformation();
                    Log.i(TAG, "new message received");
                    break;
                case "new_jobs": //new job
                    sendNotification(data.getString(Constants.MESSAGE));
                    App.getInstance().addDummyMessage();
                    sendUpdateJobsInformation();
                    Log.i(TAG, "new job received");
                    break;
                case "realization_verified": //realization verified
                    sendNotification(data.getString(Constants.MESSAGE));
                    Log.i(TAG, "realization verified");
                    break;
                case "realization_rejected": //realization rejected
                    sendNotification(data.getString(Constants.MESSAGE));
                    Log.i(TAG, "realization rejected");
                    break;
                case "award": //badges
                    sendNotification(data.getString(Constants.MESSAGE));
                    Log.i(TAG, "badges");
                    break;
                case "reservation": //reservation
                    sendNotification(data.getString(Constants.MESSAGE));
                    Log.i(TAG, "reservation");
                    break;
                default:
                    Log.e(TAG, "unrecognized key");
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "message with no key");
        }
    }

    private void sendNotification(String msg) {
        sendNotification(msg, StartActivity.class);
    }

    private void sendNotification(String msg, Class cls) {
        // When notifications should not be shown, no channel is created and NOTIFICATION_ID is not
        // advanced.
        if (!NotificationUtils.shouldShowNotification()) {
            return;
        }
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationUtils.createNotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, mNotificationManager);
        NOTIFICATION_ID++;
        mNotificationManager.notify(NOTIFICATION_ID, getNotification(msg, cls).build());
    }

    /**
     * Builds an auto-cancelling notification whose collapsed text and expanded big-text style both
     * show msg, with the default lights, sound and vibration.
     */
    private NotificationCompat.Builder getNotification(String msg, Class cls) {
        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(NotificationUtils.getNotificationIcon())
                .setContentTitle(App.getAppContext().getResources().getString(R.string.gmc_push_title))
                .setContentIntent(getPendingIntent(cls))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setColor(ContextCompat.getColor(this, R.color.primary_color_dark))
                .setContentText(msg)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true);
    }

    private PendingIntent getPendingIntent(Class cls) {
        Intent intent = new Intent(this, cls);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity to the front
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, REQUEST_CODE, intent, FLAG);
    }

    /**
     * Posts true on the bus through the main looper, so subscribers get the event on the main
     * thread even though pushes arrive on a background thread.
     */
    private void sendUpdateJobsInformation() {
        final Bus bus = BusProvider.getInstance();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> bus.post(true));
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        refreshFCMToken(token);
    }

    private void refreshFCMToken(String regid) {
        if (App.getInstance().isUserNotNull()) {
            new ApiClient().getApiService().gcmUpdate(regid, new ApiCallback(this));
        }
    }

    @Override
    public void onSuccess(LinkedTreeMap<String, LinkedTreeMap> resultMap, Response response) {
        try {
            // A missing doer info map or banned entry, or a value of the wrong type, throws and is
            // only logged. A banned value of false leaves the state unchanged, since nothing here
            // unbans.
            LinkedTreeMap doer_info = resultMap.get(Constants.DOER_INFO);
            Boolean banned = (Boolean) doer_info.get("banned");
            if (banned) {
                App.getInstance().banUser((String) doer_info.get(Constants.BAN_END_DATE));
            }
        } catch (Exception e) {
            Log.d(TAG, "err: " + e);
        }
    }

    @Override
    public void onFailure(RetrofitError error) {
        Log.e(TAG, error.getMessage());
    }

    @Override
    public void onFinish() {

    }
}
