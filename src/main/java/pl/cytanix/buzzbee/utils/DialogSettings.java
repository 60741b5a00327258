/*
 * Shows a dialog saying permissions are needed, with a button that opens this app's details page
 * in system settings. Both public methods share one builder and differ only in the close button:
 * the phone-state variant also finishes the activity.
 */
package pl.cytanix.buzzbee.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;

import pl.cytanix.buzzbee.R;

public class DialogSettings {


    /**
     * The activity's onActivityResult receives this code when the user returns from the settings
     * screen.
     */
    private static final int REQUEST_APP_DETAILS_SETTINGS = 101;

    public static void showSettingsDialog(Activity activity) {
        AlertDialog.Builder builder = getDialogSettingsBuilder(activity);

        builder.setNegativeButton(R.string.close_label, (dialog, which) -> {
            dialog.cancel();
        });
        builder.show();
    }

    public static void showSettingsDialogWhenPhoneStatePermission(Activity activity) {
        AlertDialog.Builder builder = getDialogSettingsBuilder(activity);

        builder.setNegativeButton(R.string.close_label, (dialog, which) -> {
            dialog.cancel();
            activity.finish();
        });
        builder.show();
    }

    @NonNull
    private static AlertDialog.Builder getDialogSettingsBuilder(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Neither the back key nor a tap outside closes the dialog, so the user must pick one of
        // its buttons.
        builder.setCancelable(false);
        builder.setTitle(R.string.need_permissions_title);
        builder.setMessage(R.string.need_permissions_message);
        builder.setPositiveButton(R.string.go_to_settings, (dialog, which) -> {
            dialog.cancel();
            openSettings(activity);
        });
        return builder;
    }

    private static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package URI from the activity's own package name, so the details page shown is
        // this app's.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_APP_DETAILS_SETTINGS);
    }


}
