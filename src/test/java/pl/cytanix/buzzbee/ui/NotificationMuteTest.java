/*
 * Drives the notification settings screen and the push service together. The toolbar switch and
 * the mute-duration options write mute state into SharedPreferencesManager, and push() then hands
 * a message to FirebaseNotificationService and counts the notifications posted so far. The count
 * is cumulative within a test, so it rises only when a push is actually shown. The second test
 * checks that a ban push still updates the current user while notifications are muted.
 */
package pl.cytanix.buzzbee.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.AppTestCase;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.fcm.FirebaseNotificationService;
import pl.cytanix.buzzbee.ui.activity.NotificationSettingsActivity;
import pl.cytanix.buzzbee.utils.SharedPreferencesManager;

public class NotificationMuteTest extends AppTestCase {

    @Test
    public void mutedPushesAreDroppedUntilTheSwitchGoesOff() {
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SwitchCompat mute = toolbar.getMenu().findItem(R.id.toolbar_switch).getActionView().findViewById(R.id.switch_action_bar);
        View options = activity.findViewById(R.id.notif_radio_group_container);
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
        // The screen starts unmuted, with the duration options hidden.
        assertFalse(mute.isChecked());
        assertEquals(View.GONE, options.getVisibility());

        // The switch alone mutes until further notice.
        mute.performClick();
        assertTrue(prefs.areNotificationsMutedIndefinetly());
        assertEquals(View.VISIBLE, options.getVisibility());
        // While muted indefinitely, a push posts nothing and the count stays at 0.
        assertEquals(0, push("new_jobs"));

        long before = System.currentTimeMillis();
        // Choosing one hour replaces the indefinite mute with an end time; the times taken before
        // and after the click bound it.
        activity.findViewById(R.id.notif_mute_1h).performClick();
        assertFalse(prefs.areNotificationsMutedIndefinetly());
        long end = prefs.getNotificationMuteTime();
        // For example, with before = t, the end must lie between t + 3,600,000 and the current
        // time + 3,600,000.
        assertTrue(end >= before + 3600_000L && end <= System.currentTimeMillis() + 3600_000L);
        assertEquals(0, push("realization_verified"));

        mute.performClick();
        // Turning the switch off resets the end time to 0 and hides the options, so the next push
        // is the first one shown and the count becomes 1.
        assertEquals(0, prefs.getNotificationMuteTime());
        assertEquals(View.GONE, options.getVisibility());
        assertEquals(1, push("realization_verified"));
    }

    @Test
    public void aBanPushedWhileMutedIsAppliedThoughNotShown() {
        // An empty User is set so that the ban has a current user to apply to.
        App.getInstance().setUser(new User());
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicking the switch mutes until further notice, so the ban push that follows is not
        // shown.
        toolbar.getMenu().findItem(R.id.toolbar_switch).getActionView().findViewById(R.id.switch_action_bar).performClick();

        assertEquals(0, push("banned"));
        assertTrue(App.getInstance().getCurrentUser().isBanned());
    }

    /** Hands a push to the app's messaging service; gives the number of notifications then shown. */
    private static int push(String key) {
        Bundle data = new Bundle();
        // The key selects the kind of push; the message text is the same for every kind.
        data.putString("key", key);
        data.putString("message", "Hello");
        // A new service is built and created for each push and given the data as a RemoteMessage.
        Robolectric.buildService(FirebaseNotificationService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // getAllNotifications returns every notification posted so far, which makes the result a
        // running total.
        return shadowOf(manager).getAllNotifications().size();
    }
}
