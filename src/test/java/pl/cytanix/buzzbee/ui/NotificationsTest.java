/*
 * Covers the two ways the app posts a system notification. One is a geofence entry that is handled
 * by GeofencingTransitionIntentService. The other is a pushed message that is handled by
 * FirebaseNotificationService. Each test starts the map through the inherited openMap and then
 * reads the single notification from Robolectric's shadow NotificationManager. It then follows
 * that notification's content intent back into the app. The geofence test destroys the map before
 * the service runs, so the notification's intent alone must be enough to reopen the job. The push
 * test keeps the map alive so it can watch the map react to the message.
 */
package pl.cytanix.buzzbee.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.fcm.FirebaseNotificationService;
import pl.cytanix.buzzbee.geofencing.GeofencingTransitionIntentService;
import pl.cytanix.buzzbee.models.JobsSingleton;
import pl.cytanix.buzzbee.ui.activity.MessagesActivity;
import pl.cytanix.buzzbee.ui.fragment.MapFragment;
import pl.cytanix.buzzbee.utils.Constants;

public class NotificationsTest extends MapTestCase {

    @Test
    public void enteringAGeofencedJobsPlaceIsNotifiedAndTheNotificationOpensTheJob() {
        // The map loads its jobs with the device away from Miodek Centrum, whose job has a 400 m fence.
        setLocation(LAT + 0.01, LNG);
        // A latitude offset of 0.01 degrees is about 1.1 km, well outside the fence, so loading
        // the map here must not count as an entry.
        openMap();
        waitForSaves();
        Application device = RuntimeEnvironment.getApplication();
        // The check comes after waitForSaves so that a transition fired while the fences are being
        // registered would show up here. peek does not consume the queue, so a null result means
        // nothing was started at all.
        assertNull(shadowOf(device).peekNextStartedService());

        setLocation(LAT, LNG);
        // Idling the main looper lets Robolectric deliver the new location and the resulting
        // geofence transition before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService consumes the intent, which is then replayed into the service by
        // hand.
        Intent entered = shadowOf(device).getNextStartedService();
        assertEquals(GeofencingTransitionIntentService.class.getName(), entered.getComponent().getClassName());
        // The map is torn down and JobsSingleton is emptied first, so the service's notification
        // cannot lean on the open map or on jobs already held in memory.
        controller.pause().stop().destroy();
        JobsSingleton.getJobList().clear();
        // handleIntent runs the service's intent handling synchronously on the test thread, so the
        // notification exists as soon as this returns.
        Robolectric.buildIntentService(GeofencingTransitionIntentService.class, entered).handleIntent();
        Notification notification = onlyNotification();
        assertEquals("Ankieta w sklepie", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent unwraps the PendingIntent. Opening the map with it mirrors a tap on the
        // notification in a process whose map was closed.
        openMap(shadowOf(notification.contentIntent).getSavedIntent());
        waitFor("the job's popup", () -> map.findViewById(R.id.map_popup_view).getVisibility() == View.VISIBLE);
        assertEquals("Ankieta w sklepie", popupText(R.id.map_item_name));
        assertEquals("Miodek Centrum", popupText(R.id.map_item_place_name));
    }

    @Test
    public void aPushedMessageIsNotifiedCountedAndRefreshesTheJobs() {
        openMap();
        GoogleMap googleMap = ((MapFragment) map.getSupportFragmentManager()
                .findFragmentByTag(Constants.TAG_MAP_CONTAINER)).getGoogleMap();
        // The starting count of two markers is the baseline that the refresh after the push is
        // measured against.
        waitFor("the markers", () -> googleMap.getMarkers().size() == 2);
        // The booking happens outside the app, so the map can only learn about it from the job
        // fetch that the push triggers.
        bookedByBartek(101, 11);

        Bundle data = new Bundle();
        data.putString("key", "new_message");
        data.putString("message", "Nowe zadania w okolicy");
        // The message is built straight from a Bundle and handed to onMessageReceived, so no
        // Firebase delivery is involved. The "key" value selects the new-message handling.
        Robolectric.buildService(FirebaseNotificationService.class).create().get().onMessageReceived(new RemoteMessage(data));

        Notification notification = onlyNotification();
        assertEquals("Nowe zadania w okolicy", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MessagesActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The map counts the unread message and fetches the jobs again: the store bartek booked is gone.
        waitFor("the refreshed jobs", () -> googleMap.getMarkers().size() == 1);
        // The latitude, compared within 1e-9, shows which of the two stores is still listed after
        // the refetch.
        assertEquals(50.0614, googleMap.getMarkers().get(0).getPosition().latitude, 1e-9);
        // The badge reads "1" only if the map counted exactly one unread message from this single
        // push.
        assertEquals("1", ((TextView) map.findViewById(R.id.messages_badge)).getText().toString());
    }

    /**
     * Fails on zero notifications and also on two or more, so a doubled post is caught as well as
     * a missing one.
     */
    private static Notification onlyNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        return notifications.get(0);
    }

    /** bartek books the job at that place from his own phone. */
    private static void bookedByBartek(int jobId, int placeId) {
        // Signs in with no credentials. The reply's "doer" object supplies the email and
        // auth_token that authorise the next call.
        JsonObject doer = JsonParser.parseString(call("POST", "sessions", null, null,
                "{\"doer\": {\"login\": \"bartek@example.com\", \"password\": \"haslo5678\"}}"))
                .getAsJsonObject().getAsJsonObject("doer");
        // status holds the code of the most recent call, so it is checked right after each request
        // before the next one overwrites it.
        assertEquals(200, status);
        call("POST", "jobs/mark?job_id=" + jobId + "&job_place_id=" + placeId,
                doer.get("email").getAsString(), doer.get("auth_token").getAsString(), "");
        assertEquals(200, status);
    }
}
