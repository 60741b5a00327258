package pl.cytanix.buzzbee.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.models.JobsSingleton;

/**
 * Static location helpers. The last fix is cached in one static field that every caller shares.
 */
public class LocationUtils {
    public static final String TAG = LocationUtils.class.getSimpleName();
    private static final int ONE_MINUTE = 60000;
    /**
     * Kept between calls. When neither provider is enabled, or the lookup throws, the fix from an
     * earlier call is returned unchanged.
     */
    private static Location location = null;

    /**
     * Uses the network provider's last known fix first and asks GPS only when that is null or the
     * network provider is off. The result may be null.
     */
    public static Location getCurrentLocation(Context mContext) {
        try {
            LocationManager locationManager = (LocationManager) mContext
                    .getSystemService(Context.LOCATION_SERVICE);

            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGPSEnabled || isNetworkEnabled) {
                if (isNetworkEnabled) {
                    location = locationManager.getLastKnownLocation(
                            LocationManager.NETWORK_PROVIDER);
                }
                if (isGPSEnabled && (!isNetworkEnabled || location == null)) {
                    // Requests one GPS fix. The listener writes it into the shared static field
                    // when it arrives, including after this method has returned, and is then removed.
                    locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
                            new LocationListener() {
                                @Override
                                public void onLocationChanged(Location l) {
                                    location = l;
                                }

                                @Override
                                public void onStatusChanged(String s, int i, Bundle bundle) {

                                }

                                @Override
                                public void onProviderEnabled(String s) {

                                }

                                @Override
                                public void onProviderDisabled(String s) {

                                }
                            }, null);
                    // The listener has usually not fired yet, so GPS's last known fix is read
                    // straight away. It may be null.
                    location = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }

        } catch (Exception e) {
            // Any exception from the location calls, such as a SecurityException when location
            // permission is missing, is only printed. The cached value is then returned.
            e.printStackTrace();
        }

        if(location != null)
            Log.i(TAG, String.format("getCurrentLoctation(): [LAT:%f, LNG:%f]", location.getLatitude(), location.getLongitude()));

        return location;
    }




    public static boolean isLocalizationEnabled(Context context) {
        LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE );
        boolean gpsEnabled = manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
        boolean networkEnabled = manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
        return gpsEnabled || networkEnabled;
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE );
        return manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }

    /**
     * On API 18 and later, with a fix available, the fix's own mock flag decides. Otherwise the
     * global mock-location setting counts as fake whenever it is not "0".
     */
    public static boolean isFakeLocation(Location location, Context context){
        if(Build.VERSION.SDK_INT >= 18 && location != null) {
            return location.isFromMockProvider();
        } else {
            return !Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
        }
    }

    /** Determines whether one Location reading is better than the current Location fix
     * @param location  The new Location that you want to evaluate
     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        // A fix counts as better when there is no current fix. Otherwise it must have moved at
        // least metersDifferenceToRefreshJobs and its accuracy radius must be at most 50 m worse.
        // Example: 80 m against 20 m gives a delta of 60, so it is rejected.
        boolean analyzedLocationIsBetter = true;

        if (currentBestLocation == null) {
            // A new location is always better than no location
            analyzedLocationIsBetter = true;
        } else {

            // Check whether the new location fix is more or less accurate
            int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
            boolean isMoreAccurate = accuracyDelta <= 50;  //Important, bigger accuracy radius means that localization is less precise, so that you need to set smaller value here

            // Distance in meters. The accuracy delta above is truncated by the int cast, so 70.9 -
            // 20 still passes as 50.
            float distanceDelta = currentBestLocation.distanceTo(location);

            // Moved at least the distance needed to refresh jobs and accuracy is acceptable
            if (distanceDelta >=  AppPresets.getInstance().metersDifferenceToRefreshJobs && isMoreAccurate) {
                analyzedLocationIsBetter = true;
            } else {
                analyzedLocationIsBetter = false;
            }
        }
        return analyzedLocationIsBetter;
    }

    /** Checks whether two providers are the same */
    private static boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
          return provider2 == null;
        }
        return provider1.equals(provider2);
    }


    /**
     * A job without a place always matches. With a place, the stored location must lie within the
     * job's radius in meters. If no location is stored, the result is false.
     */
    public static boolean isCurrentLocationGoodFor(Job job) {
        boolean isCurrentLocationGoodFor = false;
        if(job.getPlace() != null) {
            Location currentLocation = JobsSingleton.getLocation();
            if (currentLocation == null) {
                return false;
            }
            Location jobLocation = new Location("job location");
            jobLocation.setLatitude(job.getPlace().getLat());
            jobLocation.setLongitude(job.getPlace().getLng());
            // The radius is compared after intValue(), so any fractional part is dropped.
            isCurrentLocationGoodFor = currentLocation.distanceTo(jobLocation) <= job.getPlace().getRadius().intValue();
        }
        else
            isCurrentLocationGoodFor = true;
        return isCurrentLocationGoodFor;
    }

}
