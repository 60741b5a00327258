/*
 * Exercises the map screen through MapTestCase's helpers. Each test opens the activity with
 * openMap(), which returns once the job list adapter exists, then reads rows from that adapter,
 * taps rows to raise the popup, starts jobs and checks the map fragments, dialogs, toasts and
 * started intents that follow. Some tests first change shared process state, such as the default
 * time zone, the location providers, or the server's bookings through call(), and the zone is
 * restored in a finally block. Markers, server replies and refreshed jobs arrive asynchronously,
 * so they are polled with waitFor rather than asserted at once.
 */
package pl.cytanix.buzzbee.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.Doer;
import pl.cytanix.buzzbee.api.model.LoginData;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.models.JobsSingleton;
import pl.cytanix.buzzbee.ui.activity.StartActivity;
import pl.cytanix.buzzbee.ui.fragment.MapExcludedFragment;
import pl.cytanix.buzzbee.ui.fragment.MapFragment;
import pl.cytanix.buzzbee.utils.Constants;
import pl.cytanix.buzzbee.utils.LocationUtils;
import pl.cytanix.buzzbee.utils.SharedPreferencesManager;
import pl.cytanix.buzzbee.utils.TimeUtils;

public class MapActivityTest extends MapTestCase {

    @Test
    public void listsTheServersOpenJobsWithTheirDistanceFromTheDevice() {
        openMap();
        // The adapter's groups are Job objects in display order, so collecting their titles lets
        // the whole order be compared in one assertion.
        ExpandableListAdapter adapter = list().getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            rows.add(((Job) adapter.getGroup(i)).getTitle());
        }
        // Not the finished job, nor the one anna has done, nor the place bartek has booked.
        assertEquals(List.of("Ankieta w sklepie", "Zdjęcie lodówki z napojami", "Audyt premium", "Ankieta online"), rows);
        // A null convertView makes the adapter inflate a fresh row, so this reads the distance it
        // computes for group 2 without reusing any earlier view.
        TextView krakow = adapter.getGroupView(2, false, null, list()).findViewById(R.id.map_item_distance);
        assertEquals("253 km", krakow.getText().toString());
        // rowTime builds row 0 the same way and reads its time text.
        assertEquals("Takes 00:30", rowTime(0));

        MapFragment mapFragment = (MapFragment) map.getSupportFragmentManager().findFragmentByTag(Constants.TAG_MAP_CONTAINER);
        GoogleMap googleMap = mapFragment.getGoogleMap();
        // Markers are added only once the map is ready, so their count is polled before the
        // positions are read.
        waitFor("the markers", () -> googleMap.getMarkers().size() == 2);
        List<String> places = new ArrayList<>();
        for (Marker marker : googleMap.getMarkers()) {
            // Each position becomes a "lat,lng" string built from the doubles so it can be
            // compared with literal coordinates; containsAll ignores the order of the markers.
            places.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        assertTrue(places.containsAll(List.of("52.2297,21.0122", "50.0614,19.9366")));
    }

    @Test
    public void aRecycledRowTakesTheLayoutOfItsJob() {
        openMap();
        ExpandableListAdapter adapter = list().getExpandableListAdapter();
        // anna has 120 points: the audit, which needs 500, is shown disabled.
        View disabled = adapter.getGroupView(2, false, null, list());
        // The disabled row is passed as convertView, so the adapter must rebuild it for an active
        // job; the time text shows the active layout was applied.
        View active = adapter.getGroupView(0, false, disabled, list());
        assertEquals("Takes 00:30", ((TextView) active.findViewById(R.id.map_item_time)).getText().toString());
        // The recycling is then reversed: an active row reused for the disabled audit must show
        // its points threshold again.
        View again = adapter.getGroupView(2, false, active, list());
        assertEquals("500 pts", ((TextView) again.findViewById(R.id.available_from_points)).getText().toString());
    }

    @Test
    public void aGroupHeadersRecycledRowShowsTheNextJobsDistance() {
        // ewa may take every job, and with bartek's booking cancelled the shop survey is at two places.
        JsonObject bartek = JsonParser.parseString(call("POST", "sessions", null, null,
                "{\"doer\": {\"login\": \"bartek@example.com\", \"password\": \"haslo5678\"}}"))
                .getAsJsonObject().getAsJsonObject("doer");
        // The other account's booking of place 12 for job 101 is cancelled directly on the server
        // with that session's token; status 200 confirms it before the app loads any jobs.
        call("POST", "jobs/unmark?job_id=101&job_place_id=12", bartek.get("email").getAsString(),
                bartek.get("auth_token").getAsString(), "");
        assertEquals(200, status);
        // The app's current user is replaced with the account returned by loginAction, so the list
        // that openMap builds is that account's.
        App.getInstance().setUser(reply(callback -> api().loginAction(new Doer(new LoginData("ewa@example.com",
                "haslo1357", "")), "15", "Android", "device", callback)));
        openMap();

        ExpandableListAdapter adapter = list().getExpandableListAdapter();
        // Group 0 is a job at several places: its address field shows the place count instead of
        // an address.
        View header = adapter.getGroupView(0, false, null, list());
        assertEquals("2 locations", ((TextView) header.findViewById(R.id.map_item_address)).getText().toString());
        assertEquals("Audyt premium", ((Job) adapter.getGroup(2)).getTitle());
        // The header row is passed in for a single-place job, which must show its distance view
        // visible again with its own distance.
        View krakow = adapter.getGroupView(2, false, header, list());
        assertEquals(View.VISIBLE, krakow.findViewById(R.id.map_item_distance).getVisibility());
        assertEquals("253 km", ((TextView) krakow.findViewById(R.id.map_item_distance)).getText().toString());
    }

    @Test
    public void aJobOpensFromTheListWithItsScreensInOrder() {
        openMap();
        openFromList("Ankieta w sklepie");
        // openFromList has already checked the popup title; here the address and points fields of
        // the same popup are read.
        assertEquals("Marszałkowska 100, Warszawa", popupText(R.id.map_item_address));
        assertEquals("10 pkt.", popupText(R.id.map_item_points));

        // startFromPopup returns only once the JobFragment has a view, so the title and pager can
        // be read right away.
        startFromPopup();
        assertEquals("Ankieta w sklepie", ((TextView) map.findViewById(R.id.jobTitleText)).getText().toString());
        ViewPager pager = map.findViewById(R.id.viewpager);
        // The pager holds three screens and shows the introduction first.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Wprowadzenie", ((TextView) map.findViewById(R.id.screenTitleText)).getText().toString());
    }

    @Test
    public void aJobIsBookedAndTheBookingCancelled() {
        // A phone away from UTC: the server's UTC times still leave the booking its two hours.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
        // bookAndCancel runs inside try so that the process-wide default zone is restored even
        // when an assertion fails.
        try {
            bookAndCancel();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Books the shop survey and then cancels it, reopening the job from the list after each step
     * so that the button text comes from the refreshed job and not from the screen that made the
     * change.
     */
    private void bookAndCancel() {
        openMap();
        openFromList("Ankieta w sklepie");
        startFromPopup();
        assertEquals(map.getString(R.string.book), bookButton().getText().toString());
        // The click only raises a confirmation dialog; answerYes presses its positive button,
        // which sends the booking.
        bookButton().performClick();
        answerYes(map.getString(R.string.confirm_booking_job_title));
        // The toast marks the server's reply, while the job list is refreshed separately, so each
        // is polled on its own.
        waitFor("the booking", () -> map.getString(R.string.job_booked).equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the refreshed jobs", () -> JobsSingleton.getJobList().get(0).isMarked());
        // The list keeps its rows while the jobs compare equal; a new row would show this.
        assertEquals("01:59", TimeUtils.getRemainingBookingTime(JobsSingleton.getJobList().get(0)));

        // Opened again from the refreshed map, the job offers to cancel the booking.
        map.onBackPressed();
        // Back closes the job screens, so the list row can be tapped again.
        openFromList("Ankieta w sklepie");
        startFromPopup();
        assertEquals(map.getString(R.string.un_book), bookButton().getText().toString());
        bookButton().performClick();
        // The booking is only moments old, so the cancel dialog shows its message for the
        // before-15-minutes case.
        assertEquals(map.getString(R.string.un_book_confirm_dialog_message_before15m),
                shadowOf(latestDialog(map.getString(R.string.un_book_confirm_dialog_title))).getMessage().toString());
        answerYes(map.getString(R.string.un_book_confirm_dialog_title));
        waitFor("the cancelled booking", () -> map.getString(R.string.job_unbooked).equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the refreshed jobs", () -> !JobsSingleton.getJobList().get(0).isMarked());

        map.onBackPressed();
        openFromList("Ankieta w sklepie");
        startFromPopup();
        // With the booking cancelled, the reopened job offers booking again.
        assertEquals(map.getString(R.string.book), bookButton().getText().toString());
    }

    /**
     * Inflates a new row for the given group and returns its time text.
     */
    private String rowTime(int group) {
        View row = list().getExpandableListAdapter().getGroupView(group, false, null, list());
        return ((TextView) row.findViewById(R.id.map_item_time)).getText().toString();
    }

    private TextView bookButton() {
        return map.findViewById(R.id.jobItemBook);
    }

    @Test
    public void withLocationOffATapOnAJobAsksForTheLocationSettings() {
        openMap();
        LocationManager manager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are switched off after the map has loaded, so the tap, and not the
        // loading, meets location being off.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(list()).performItemClick(0);
        // The main looper is idled so that the work posted by the tap runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Instead of showing the popup, the activity starts the location settings screen for a
        // result, and the popup stays hidden.
        ShadowActivity.IntentForResult asked = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
        assertEquals(View.GONE, map.findViewById(R.id.map_popup_view).getVisibility());
    }

    @Test
    public void withOnlyGpsOnTheJobsLocationLeavesNoGpsListenerOnceAFixCame() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is disabled before the map opens, which leaves GPS as the
        // single source.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        openMap();
        openFromList("Ankieta w sklepie");
        startFromPopup();

        // The fix carries the current wall-clock and elapsed-realtime times and an accuracy of 10
        // m.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // After the fix is delivered, no listener still registered for GPS may have a class name
        // that begins with LocationUtils', which also covers its nested and anonymous classes.
        for (LocationListener listener : shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER)) {
            assertFalse("GPS stays on for " + listener, listener.getClass().getName().startsWith(LocationUtils.class.getName()));
        }
    }

    @Test
    public void aJobWithExcludedLocationsShowsThemOnAMap() {
        openMap();
        openFromList("Zdjęcie lodówki z napojami");
        // On this job the popup's excluded button replaces the container with a
        // MapExcludedFragment.
        map.findViewById(R.id.map_archive_task_or_excluded).performClick();
        waitFor("the excluded map", () -> map.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MapExcludedFragment);
        MapExcludedFragment excluded = (MapExcludedFragment) map.getSupportFragmentManager().findFragmentById(R.id.container);
        List<GoogleMap> maps = new ArrayList<>();
        // Every child of that fragment is cast to a SupportMapFragment, and each GoogleMap is
        // collected as it becomes ready.
        for (Fragment child : excluded.getChildFragmentManager().getFragments()) {
            ((SupportMapFragment) child).getMapAsync(maps::add);
        }
        // Which child map holds the excluded places is not fixed, so the map with exactly two
        // markers is chosen.
        waitFor("the excluded places", () -> maps.stream().anyMatch(m -> m.getMarkers().size() == 2));
        GoogleMap excludedMap = maps.stream().filter(m -> m.getMarkers().size() == 2).findFirst().get();
        Marker second = excludedMap.getMarkers().get(1);
        // The marker at index 1 is the second excluded place; its latitude is compared within
        // 1e-9.
        assertEquals(52.2183, second.getPosition().latitude, 1e-9);

        // Clicking the marker fills the excluded-item panel with that place's address and the
        // job's name.
        excludedMap.clickMarker(second);
        assertEquals("Sklep Ul, Marszałkowska 45, Warszawa",
                ((TextView) map.findViewById(R.id.map_excluded_item_address)).getText().toString());
        assertEquals("Zdjęcie lodówki z napojami",
                ((TextView) map.findViewById(R.id.map_excluded_item_name)).getText().toString());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToTheStart() {
        openMap();
        // The user is kept before logout so that its credentials can be tried against the server
        // afterwards.
        User anna = App.getInstance().getCurrentUser();
        DrawerLayout drawer = map.findViewById(R.id.drawer_layout);
        // The drawer opens without animation so that the menu action runs as it would from an open
        // drawer.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) map.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.action_logout, 0);
        // No frames are drawn here, so the drawer's close animation is finished by hand.
        drawer.closeDrawer(GravityCompat.START, false);
        // The next activity is started asynchronously, so it is peeked until it appears.
        waitFor("the start screen", () -> shadowOf(map).peekNextStartedActivity() != null);

        // getNextStartedActivity consumes the intent peeked above.
        assertEquals(StartActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertTrue(map.isFinishing());
        assertEquals(null, App.getInstance().getCurrentUser());
        assertFalse(SharedPreferencesManager.getInstance().isLogged());
        // The server has ended the session too.
        waitFor("the server's logout", () -> call("GET", "jobs", anna.getEmail(), anna.getAuth_token(), null) != null
                && status == 401);
    }

    @Test
    public void theArrowOpensAndClosesTheSheetBeforeTheJobsArrive() {
        // With location off no jobs are asked for yet.
        LocationManager manager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // openMapBeforeJobs is used here because openMap would wait for an adapter that never
        // comes.
        openMapBeforeJobs();
        View arrow = map.findViewById(R.id.collapseExpand);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(map.findViewById(R.id.dragView));
        // After each click a second of looper time passes, so the sheet finishes settling before
        // its state is read.
        arrow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        arrow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
    }

    @Test
    public void aMapErrorBringsANewMapWithTheJobsAndARecreationKeepsOneMap() {
        openMap();
        MapFragment mapFragment = (MapFragment) map.getSupportFragmentManager().findFragmentByTag(Constants.TAG_MAP_CONTAINER);
        // The broadcast makes the map fragment replace its map; idling the looper runs that
        // replacement.
        map.sendBroadcast(new android.content.Intent("google_maps_NPE"));
        shadowOf(Looper.getMainLooper()).idle();
        List<GoogleMap> maps = new ArrayList<>();
        ((SupportMapFragment) mapFragment.getChildFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(maps::add);
        // The new child map must show both markers again, so the jobs are placed on it as well.
        waitFor("the new map's markers", () -> !maps.isEmpty() && maps.get(0).getMarkers().size() == 2);

        // After recreation the restored MapFragment must hold exactly one child fragment, with no
        // second map added beside the restored one.
        controller.recreate();
        MapFragment recreated = (MapFragment) controller.get().getSupportFragmentManager().findFragmentByTag(Constants.TAG_MAP_CONTAINER);
        assertEquals(1, recreated.getChildFragmentManager().getFragments().size());
    }
}
