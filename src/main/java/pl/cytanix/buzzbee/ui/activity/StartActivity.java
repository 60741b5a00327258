/*
 * Gates app start-up: onCreate checks Play services, clears a flag on BaseMapActivity, then asks
 * for phone-state and location permissions through Dexter. If phone state is not yet granted, an
 * explanation dialog comes first. Only when all three permissions are granted does
 * startSplashFragment run the start-up checks (Play services, network, location) and add the
 * splash fragment to the container. A failing check or a denial shows a dialog that re-requests,
 * opens settings or finishes the activity. The class also serves as an ApiListener that only logs,
 * and keeps the open fragment tag that decides how Back behaves.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.ui.fragment.SplashFragment;
import pl.cytanix.buzzbee.utils.DialogSettings;
import pl.cytanix.buzzbee.utils.LocationUtils;
import pl.cytanix.buzzbee.utils.Utils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class StartActivity extends FragmentActivity implements ApiListener {
    private static final String TAG = StartActivity.class.getSimpleName();

    /**
     * Request code given to the Play services error dialog; nothing in this class reads a result
     * for it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * current opened fragment tag
     */
    private String openFragment;
    /**
     * The same object as this, kept as an Activity field so the dialog helpers and lambdas below
     * can use it.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        activity = this;

        // The result is ignored here. On a recoverable error a dialog shows and on an
        // unrecoverable one the activity finishes, but the permission flow below still starts.
        // startupCheckout checks again before the splash is added.
        checkPlayServices();

        // Clears a static flag on BaseMapActivity each time this activity is created, recreations
        // included.
        BaseMapActivity.setRegisteredFlag(false);

        // savedInstanceState is passed through every dialog and callback so startSplashFragment
        // can tell a first launch from a recreation.
        handleInitPermissions(savedInstanceState);
    }

    /**
     * isPhoneStateNotGranted is true while the permission is missing, so a missing permission first
     * shows the explanation dialog, whose OK button then requests it, and a granted one is
     * requested at once.
     */
    private void handleInitPermissions(Bundle savedInstanceState) {
        if (!isPhoneStateNotGranted()) {
            requestPermission(savedInstanceState);
        } else {
            showPhoneStateExplanationDialog(activity, savedInstanceState);
        }
    }

    // returns true when READ_PHONE_STATE is NOT granted yet
    private boolean isPhoneStateNotGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(final Bundle savedInstanceState) {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A permanent denial is tested first; it leads to a dialog whose OK opens
                        // settings, while a plain denial's OK asks again. Neither branch adds the
                        // splash, because not all permissions are granted.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionsDeniedDialog(activity, true, savedInstanceState);
                        } else if (!report.areAllPermissionsGranted()) {
                            showPermissionsDeniedDialog(activity, false, savedInstanceState);
                        }

                        // This is a separate test rather than an else: the splash starts only when
                        // all three permissions are granted, and any denial leaves the screen on a
                        // dialog.
                        if (report.areAllPermissionsGranted()) {
                            startSplashFragment(savedInstanceState);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // No rationale UI is shown; the request continues, so the system prompt
                        // appears again at once.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }

    private void startSplashFragment(Bundle savedInstanceState) {
        // Added on first creation, or after a recreation that came before it was ever added (a
        // rotation while permissions are asked); otherwise the fragment manager restores it, and
        // adding again would stack a second splash.
        if (savedInstanceState == null || getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            // On failure, each check shows its own dialog and returns false, so nothing is added.
            if (startupCheckout()) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, new SplashFragment())
                        .commitAllowingStateLoss();
            }
        }
    }

    public void showPhoneStateExplanationDialog(final Activity activity, final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.need_permissions_title);
        builder.setMessage(R.string.phone_state_explanation);
        // Not cancelable, so OK is the only way out, and it always starts the permission request.
        builder.setCancelable(false);


        builder.setPositiveButton(R.string.ok_button, (dialog, which) -> {
            requestPermission(savedInstanceState);
            dialog.cancel();
        });

        builder.show();
    }

    public void showPermissionsDeniedDialog(final Activity activity, final boolean isPermanentlyDenied, final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.need_permissions_title);
        builder.setMessage(R.string.permissions_error_message);
        // Not cancelable, so the user must choose. OK opens the settings dialog after a permanent
        // denial, where asking again would return denied without a prompt, and otherwise asks
        // again. Close finishes the activity.
        builder.setCancelable(false);


        builder.setPositiveButton(R.string.ok_button, (dialog, which) -> {
            if (isPermanentlyDenied) {
                dialog.cancel();
                DialogSettings.showSettingsDialogWhenPhoneStatePermission(activity);
            } else {
                dialog.cancel();
                requestPermission(savedInstanceState);
            }
        });

        builder.setNegativeButton(R.string.close_label, (dialog, which) -> {
            dialog.cancel();
            activity.finish();
        });

        builder.show();
    }

    @Override
    public void onBackPressed() {
        // A null tag (nothing recorded yet) or the login tag sends the user to the home screen
        // instead of going back. This activity stays alive underneath, so Back never leaves the
        // login screen for an earlier one.
        if (getOpenFragment() == null || getOpenFragment().equals(getString(R.string.login_fragment_tag))) {
            Log.d(TAG, "onBackPressed, current fragment: " + getOpenFragment());
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        } else {
            Log.d(TAG, "onBackPressed: normal, current fragment: " + getOpenFragment());
            super.onBackPressed();
        }
    }

    public String getOpenFragment() {
        return openFragment;
    }

    public void setOpenFragment(String fragment) {
        openFragment = fragment;
    }

    @Override
    public void onSuccess(final Object result, final Response response) {
        Log.i(TAG, "GCM_ID update success");
    }

    @Override
    public void onFailure(final RetrofitError error) {
        Log.e(TAG, "GCM_ID update failed");
    }

    @Override
    public void onFinish() {
    }


    /**
     * Checks run in order Play services, network, location, and the first failure returns false.
     * For example, with no network the location check is never reached, so only the network dialog
     * shows.
     */
    private boolean startupCheckout() {
        if (!checkPlayServices()) {
            return false;
        }

        if (!networkCheckout()) {
            return false;
        }

        return gpsCheckout();
    }

    private boolean networkCheckout() {
        if (!isNetworkEnabled()) {
            new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setCancelable(true)
                    .setTitle(R.string.check_configuration)
                    .setMessage(R.string.service_network_unavailable)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                        finish();
                    })
                    .show();

            return false;
        }
        return true;
    }


    public boolean isNetworkEnabled() {
        return Utils.isNetworkEnabled(this);
    }

    private boolean gpsCheckout() {
        if (!isLocalizationEnabled()) {
            new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setCancelable(true)
                    .setTitle(R.string.service_localization_unavailable_title)
                    .setMessage(R.string.service_localization_unavailable)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        finish();
                    })
                    .show();

            return false;
        }

        return true;
    }


    public boolean isLocalizationEnabled() {
        return LocationUtils.isLocalizationEnabled(this);
    }

    /**
     * Check the device to make sure it has Google Play Services. If it
     * doesn't, display the recovery dialog for recoverable errors, otherwise
     * finish the activity.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
}
