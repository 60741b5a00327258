/*
 * Provides the base for app tests under Robolectric. startServer launches the local ApiServer once
 * and points the app's endpoint at it. Before each test, setUpDevice clears the server's state,
 * grants the runtime permissions and places both location providers at a fixed spot. After each
 * test, forgetProcessState empties the process-wide singletons so that no test sees another's data
 * or subscribers. waitFor drives the main looper while replies produced on other threads arrive.
 */
package pl.cytanix.buzzbee;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.squareup.otto.Bus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.cytanix.buzzbee.models.JobsSingleton;
import pl.cytanix.buzzbee.server.ApiServer;
import pl.cytanix.buzzbee.utils.BusProvider;
import pl.cytanix.buzzbee.utils.DataProvider;
import pl.cytanix.buzzbee.utils.SharedPreferencesManager;

/**
 * The app under Robolectric against the API stand-in on loopback: permissions granted and the device in Warsaw.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Coordinates that setUpDevice places the device at and that tests send as the user's
     * position.
     */
    public static final double LAT = 52.2297;
    public static final double LNG = 21.0122;

    /**
     * Static, so the one server outlives each test instance JUnit creates.
     */
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // BuildConfig reads the endpoint once, so one server serves every test of this run.
        if (server == null) {
            server = ApiServer.start();
            // The URL must be set before anything first reads the endpoint.
            System.setProperty("buzzbee.api.url", server.getUrl());
        }
    }

    @Before
    public void setUpDevice() throws IOException {
        // Clears whatever the previous test booked or submitted on the server.
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        setLocation(LAT, LNG);
    }

    @After
    public void forgetProcessState() throws ReflectiveOperationException {
        // Lets ButterKnife's click guard, which the looper resets, open again.
        shadowOf(Looper.getMainLooper()).idle();
        // The singletons outlive the Application Robolectric makes for each test, and this test's activities,
        // never destroyed, would stay subscribed to the bus.
        for (String subscribers : new String[]{"handlersByType", "producersByType"}) {
            // Otto's subscriber maps are private, so they are cleared through reflection; this
            // depends on those field names.
            java.lang.reflect.Field field = Bus.class.getDeclaredField(subscribers);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(BusProvider.getInstance())).clear();
        }
        for (Class<?> type : new Class<?>[]{DataProvider.class, SharedPreferencesManager.class}) {
            // Nulling the static field makes the next getInstance build a fresh object against the
            // new Application.
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The job list and location are static too, and would otherwise carry over into the next
        // test.
        JobsSingleton.getJobList().clear();
        JobsSingleton.setLocation(null);
    }

    public static void setLocation(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Sets both providers, so code asking either one sees the same fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(10);
            // Current wall-clock and elapsed times keep the fix from being treated as stale; the
            // accuracy is 10 m.
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** Runs the main looper until the condition holds: replies of the API arrive on other threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Posts made from other threads run only when the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever the last reply posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
