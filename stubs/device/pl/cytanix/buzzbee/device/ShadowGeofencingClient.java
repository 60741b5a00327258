// Stand-in for the geofencing of Google Play services' location service on the device (Robolectric has no Play
// services app behind play-services-location): it keeps the fences added with their PendingIntent, follows the
// device's location through LocationManager while any are kept, and sends a fence's PendingIntent, with the extras
// GeofencingEvent.fromIntent reads, when the device comes inside its circle.
package pl.cytanix.buzzbee.device;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fences are read from each geofence's own parcel for centre, radius and transition types, and
 * each is marked inside or outside against the newest last-known fix. One listener, shared by all
 * fences, follows GPS and network on the main looper, and each fix that takes a fence from outside
 * to inside is sent on that fence's PendingIntent. All state is static and is dropped whenever
 * Robolectric's Application changes.
 */
@Implements(GeofencingClient.class)
public class ShadowGeofencingClient {

    private static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    private static final String EXTRA_GEOFENCES = "com.google.android.location.intent.extra.geofence_list";
    private static final String EXTRA_LOCATION = "com.google.android.location.intent.extra.triggering_location";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /** A kept fence: its circle and transitions as the geofence's parcel gives them, and where the device was. */
    private static class Fence {
        final byte[] parcel;
        final PendingIntent intent;
        double lat, lng;
        float radius;
        int transitions;
        boolean inside;

        Fence(Geofence geofence, PendingIntent intent) {
            this.intent = intent;
            Parcel in = Parcel.obtain();
            ((Parcelable) geofence).writeToParcel(in, 0);
            parcel = in.marshall();
            in.setDataPosition(0);
            // The geofence's own parcel fields: 4 latitude, 5 longitude, 6 radius, 7 transition types.
            int end = SafeParcelReader.validateObjectHeader(in);
            while (in.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(in);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 4: lat = SafeParcelReader.readDouble(in, header); break;
                    case 5: lng = SafeParcelReader.readDouble(in, header); break;
                    case 6: radius = SafeParcelReader.readFloat(in, header); break;
                    case 7: transitions = SafeParcelReader.readInt(in, header); break;
                    default: SafeParcelReader.skipUnknownField(in, header);
                }
            }
            in.recycle();
        }

        boolean contains(Location location) {
            float[] meters = new float[1];
            Location.distanceBetween(lat, lng, location.getLatitude(), location.getLongitude(), meters);
            return meters[0] <= radius;
        }
    }

    private static final List<Fence> fences = new ArrayList<>();
    private static LocationListener follower;
    // Robolectric makes a new device (Application) for each test; the fences kept belong to the one they were added on.
    private static Application device;

    /**
     * Unlike Play services, this stub asks for no location permission and ignores each fence's
     * expiration and loitering delay, so fences stay until they are removed.
     */
    @Implementation
    protected Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        onThisDevice();
        Location location = lastLocation();
        List<Fence> entered = new ArrayList<>();
        for (Geofence geofence : request.getGeofences()) {
            Fence fence = new Fence(geofence, pendingIntent);
            fence.inside = location != null && fence.contains(location);
            if (fence.inside && (request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                entered.add(fence);
            }
            fences.add(fence);
        }
        if (follower == null) {
            follower = ShadowGeofencingClient::moved;
            for (String provider : PROVIDERS) {
                locationManager().requestLocationUpdates(provider, 0, 0, follower, Looper.getMainLooper());
            }
        }
        send(entered, location);
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeGeofences(PendingIntent pendingIntent) {
        onThisDevice();
        fences.removeIf(fence -> fence.intent.equals(pendingIntent));
        if (fences.isEmpty() && follower != null) {
            locationManager().removeUpdates(follower);
            follower = null;
        }
        return Tasks.forResult(null);
    }

    private static void onThisDevice() {
        if (device != RuntimeEnvironment.getApplication()) {
            device = RuntimeEnvironment.getApplication();
            fences.clear();
            follower = null;
        }
    }

    private static void moved(Location location) {
        List<Fence> entered = new ArrayList<>();
        for (Fence fence : fences) {
            boolean inside = fence.contains(location);
            if (inside && !fence.inside) {
                entered.add(fence);
            }
            fence.inside = inside;
        }
        send(entered, location);
    }

    /** One intent for each PendingIntent, with all its fences entered at this location. */
    private static void send(List<Fence> entered, Location location) {
        Map<PendingIntent, ArrayList<byte[]>> triggered = new LinkedHashMap<>();
        for (Fence fence : entered) {
            // Only entering is ever reported, unlike Play services, which also sends exit and
            // dwell transitions to fences that ask for them.
            if ((fence.transitions & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                triggered.computeIfAbsent(fence.intent, intent -> new ArrayList<>()).add(fence.parcel);
            }
        }
        for (Map.Entry<PendingIntent, ArrayList<byte[]>> each : triggered.entrySet()) {
            Intent event = new Intent()
                    .putExtra(EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                    .putExtra(EXTRA_GEOFENCES, each.getValue())
                    .putExtra(EXTRA_LOCATION, location);
            try {
                each.getKey().send(RuntimeEnvironment.getApplication(), 0, event);
            } catch (PendingIntent.CanceledException e) {
                fences.removeIf(fence -> fence.intent.equals(each.getKey()));
            }
        }
    }

    /** The newest fix the device's providers have. */
    private static Location lastLocation() {
        Location last = null;
        for (String provider : PROVIDERS) {
            Location location = locationManager().getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
