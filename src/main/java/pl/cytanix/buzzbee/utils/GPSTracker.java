/*
 * Requests one location fix with a timeout and reports it through a LocationCallback. All state is
 * static, so only one request is active at a time. requestSingleUpdate cancels the previous
 * listener and timeout, stores the new callback, registers a one-shot listener on the caller's
 * looper and posts a timeout on the same looper. If a fix arrives first, the timeout is cancelled
 * and onNewLocationAvailable runs; if the timeout fires first, the listener is unregistered and
 * timeout() runs.
 */
package pl.cytanix.buzzbee.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class GPSTracker {
    public static final String TAG = GPSTracker.class.getSimpleName();

    private static LocationManager locationManager;
    private static Handler handler = new Handler();
    static LocationCallback locationCallback;
    static LocationListener myListener;
    /**
     * Runs on the handler's looper once the delay passes and calls whichever callback is stored at
     * that moment.
     */
    private static Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            locationManager.removeUpdates(myListener);
            locationCallback.timeout();
        }
    };

    public interface LocationCallback {
        void onNewLocationAvailable(Location location);

        void timeout();
    }

    /**
     * Before any request myListener is null, so only the pending timeout is removed.
     */
    public static void removeCallbacks() {
        handler.removeCallbacks(timeoutRunnable);
        if (myListener != null)
            locationManager.removeUpdates(myListener);
    }

    /**
     * Returns silently, without any callback, when neither fine nor coarse location is granted.
     * Throws when both the network and GPS providers are off. timeout is in milliseconds. A new
     * call cancels the previous one's listener and timeout and replaces its callback.
     */
    public static void requestSingleUpdate(Context context, LocationCallback callback, long timeout) throws LocationServicesDisabledException {
        if (locationPermissionNotGranted(context)) return;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!isNetworkEnabled && !isGPSEnabled) {
            throw new LocationServicesDisabledException();
        }

        // Runs before handler is replaced below, so the old timeout is removed from the handler it
        // was posted on.
        removeCallbacks();
        locationCallback = callback;

        myListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                handler.removeCallbacks(timeoutRunnable);
                locationCallback.onNewLocationAvailable(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.d(TAG, "onStatusChanged: " + provider);
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.d(TAG, "onProviderEnabled: " + provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.d(TAG, "onProviderDisabled: " + provider);
            }
        };

        // The calling thread needs a Looper, because both the fix and the timeout are delivered
        // through it.
        Looper looper = Looper.myLooper();
        handler = new Handler(looper);
        locationManager.requestSingleUpdate(getCriteria(isNetworkEnabled), myListener, looper);
        handler.postDelayed(timeoutRunnable, timeout);
    }

    @NonNull
    private static Criteria getCriteria(boolean isNetworkEnabled) {
        Criteria criteria = new Criteria();

        if (isNetworkEnabled) {
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        } else {
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
        }
        return criteria;
    }

    private static boolean locationPermissionNotGranted(Context context) {
        // True only when both fine and coarse location are denied; either one granted lets the
        // request go ahead.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }
}
