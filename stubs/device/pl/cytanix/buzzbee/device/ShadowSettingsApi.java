// Stand-in for the location settings check of Google Play services' location service on the device (Robolectric has
// no Play services app behind play-services-location). It shadows the SettingsApi that LocationServices.SettingsApi
// holds in play-services-location 16.0.0, and answers from the device's LocationManager: SUCCESS when GPS or network
// location is on, otherwise RESOLUTION_REQUIRED with a resolution that opens the system's location settings, as the
// Play services dialog would.
package pl.cytanix.buzzbee.device;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers only from whether the GPS or network provider is enabled, as an already completed
 * result.
 */
@Implements(className = "com.google.android.gms.internal.location.zzbk")
public class ShadowSettingsApi {

    /**
     * The client and request are ignored, unlike Play services, which judges the settings against
     * the location requests the request carries.
     */
    @Implementation
    protected PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                          LocationSettingsRequest request) {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Status status;
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            status = new Status(LocationSettingsStatusCodes.SUCCESS);
        } else {
            PendingIntent settings = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", settings);
        }
        return PendingResults.immediatePendingResult(new LocationSettingsResult(status));
    }
}
