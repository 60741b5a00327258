/*
 * Turns a job list into circular geofences that fire only on entry, and registers them with the
 * Play services geofencing client. Transitions are routed to GeofencingTransitionIntentService
 * through one cached PendingIntent. convertAndAddGeofences is the only public entry point: it asks
 * the client to remove whatever was registered under that PendingIntent, rebuilds geofenceList
 * from the jobs, and registers the new list only when it is non-empty. Because removal and
 * addition share one PendingIntent, each call targets the set left by the previous call.
 */
package pl.cytanix.buzzbee.geofencing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.api.model.jobs.Place;

public class GeofencingHelper {
    public static final String TAG = GeofencingHelper.class.getSimpleName();
    /**
     * A fixed request code, together with the same Intent, gives getService the same PendingIntent
     * identity on every call.
     */
    private static final int GEOFENCE_PENDING_INTENT_REQUEST_CODE = 2137;
    private Context context;
    private GeofencingClient geofencingClient;
    private PendingIntent geofencePendingIntent;
    /**
     * Replaced wholesale by createGeofencesFromJobList and read by getGeofencingRequest, so
     * convertAndAddGeofences must build the list before it is registered.
     */
    private List<Geofence> geofenceList = new ArrayList<>();

    public GeofencingHelper(Context context) {
        this.context = context;
        geofencingClient = LocationServices.getGeofencingClient(context);
    }

    private void createGeofencesFromJobList(List<Job> jobList) {
        List<Geofence> geofenceList = new ArrayList<>();
        for (Job job : jobList) {
            Place place = job.getPlace();
            // Jobs with no place, or whose place isn't flagged as a geofence, are skipped. The
            // request id is the combined job-place id as a string, which the service parses back
            // with Integer.valueOf.
            if (place != null && place.isGeofence()) {
                Geofence geofence = new Geofence.Builder()
                        .setRequestId(String.valueOf(job.getJobAndPlaceIdCombined()))
                        .setCircularRegion(place.getLat(), place.getLng(), job.getPlace().getGeofenceRadius())
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                        .build();
                geofenceList.add(geofence);
            }
        }
        // A fresh list is assigned even when no job qualifies, so fences from an earlier call
        // never linger in the field.
        this.geofenceList = geofenceList;
    }

    private void addGeofencesToClient() {
        geofencingClient.addGeofences(getGeofencingRequest(), getGeofencePendingIntent())
                .addOnSuccessListener(aVoid -> {
                    // Builds a new request from the current geofenceList only to log how many
                    // fences it holds.
                    Log.d(TAG, "onSuccess: geofences added!: " + getGeofencingRequest().getGeofences().size());
                })
                .addOnFailureListener(e -> {
                    Crashlytics.log("onFailure: geofences add failed!");
                    Crashlytics.logException(e);
                });
    }

    private PendingIntent getGeofencePendingIntent() {
        // Created once and cached, so removeGeofences can remove fences registered by an earlier
        // addGeofencesToClient.
        if (geofencePendingIntent != null)
            return geofencePendingIntent;
        Intent intent = new Intent(context, GeofencingTransitionIntentService.class);
        geofencePendingIntent = PendingIntent.getService(context, GEOFENCE_PENDING_INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return geofencePendingIntent;
    }

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With INITIAL_TRIGGER_ENTER, a device that is already inside a region when it is
        // registered gets an enter event straight away.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofenceList);
        return builder.build();
    }

    public void convertAndAddGeofences(List<Job> jobsList) {
        removeGeofences();
        createGeofencesFromJobList(jobsList);
        // Skipped when empty because GeofencingRequest.Builder refuses to build a request with no
        // geofences.
        if (!geofenceList.isEmpty()) {
            addGeofencesToClient();
        }
    }

    private void removeGeofences() {
        geofencingClient.removeGeofences(getGeofencePendingIntent());
    }
}
