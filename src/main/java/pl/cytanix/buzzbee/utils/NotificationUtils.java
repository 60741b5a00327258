/*
 * Decides from the two mute settings kept by SharedPreferencesManager whether notifications may be
 * shown, picks the small icon by platform level, and registers a notification channel on Android O
 * and later. An indefinite mute always wins. Otherwise a stored mute end time hides notifications
 * until that moment has passed.
 */
package pl.cytanix.buzzbee.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import org.joda.time.DateTime;

import pl.cytanix.buzzbee.R;

public class NotificationUtils {

    /**
     * A mute time of zero means no timed mute. A mute end equal to the current instant still hides
     * notifications, because isBeforeNow is false then.
     */
    public static boolean shouldShowNotification() {
        long notificationTurnOffTime = SharedPreferencesManager.getInstance().getNotificationMuteTime();
        boolean areNotificationsMutedIndefinetly = SharedPreferencesManager.getInstance().areNotificationsMutedIndefinetly();
        boolean shouldShowNotif = true;
        if (areNotificationsMutedIndefinetly) {
            shouldShowNotif = false;

        } else if (notificationTurnOffTime != 0L) {
            //notification should be turned on after time expires
            DateTime turnOffDate = new DateTime(notificationTurnOffTime);

            if (!turnOffDate.isBeforeNow()) {
                shouldShowNotif = false;
            }
        }
        return shouldShowNotif;
    }

    public static int getNotificationIcon() {
        int icon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.notification_icon;
        } else {
            icon = R.mipmap.ic_launcher;
        }
        return icon;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannel(String notificationChannelKey, String notificationChannelName, NotificationManager mNotificationManager) {
        // Earlier platform levels have no channels, so nothing is done there.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notificationChannelKey, notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
    }
}
