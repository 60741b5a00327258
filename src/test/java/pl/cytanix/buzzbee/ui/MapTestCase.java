/*
 * Base class for map-screen tests. Each open call builds a MapActivity with Robolectric, records
 * its controller so that the @After hook can destroy it, and sets controller and map for the other
 * helpers. The other helpers act on that current map: they read the job list, tap a row to show
 * the popup, start a job and wait for its JobFragment, and confirm dialogs, each waiting with
 * waitFor for the asynchronous result it needs. They must follow the screen's order: openMap,
 * openFromList, startFromPopup, then pressStart. call() reaches the API server directly as another
 * client and leaves the HTTP status in the shared static status field.
 */
package pl.cytanix.buzzbee.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.ui.activity.MapActivity;
import pl.cytanix.buzzbee.ui.fragment.JobFragment;
import pl.cytanix.buzzbee.ui.fragment.MapFragment;

/**
 * The map screen as anna reaches it after signing in, and the steps a user takes on it.
 */
public abstract class MapTestCase extends SignedInTestCase {

    /**
     * Every activity opened in the test, including one replaced by a later openMap, so that none
     * is left out of teardown.
     */
    private final List<ActivityController<MapActivity>> opened = new ArrayList<>();
    protected ActivityController<MapActivity> controller;
    protected MapActivity map;

    /** The bus is the process's: a map left open would still take the next test's events. */
    @After
    public void closeMaps() {
        for (ActivityController<MapActivity> each : opened) {
            // Only activities not yet destroyed, for instance by a recreation, are driven through
            // pause, stop and destroy.
            if (!each.get().isDestroyed()) {
                each.pause().stop().destroy();
            }
        }
    }

    protected MapActivity openMap() {
        return openMap(null);
    }

    protected MapActivity openMap(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // intent may be null.
        controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
        opened.add(controller);
        map = controller.get();
        // The adapter is set only once the jobs have loaded, so tests can read rows as soon as
        // openMap returns.
        waitFor("the job list", () -> list().getExpandableListAdapter() != null);
        return map;
    }

    /** Opens the map without waiting for the job list, which may not come. */
    protected MapActivity openMapBeforeJobs() {
        controller = Robolectric.buildActivity(MapActivity.class).setup();
        opened.add(controller);
        map = controller.get();
        return map;
    }

    protected ExpandableListView list() {
        return map.findViewById(R.id.list);
    }

    /** Taps the list row of the job with this title and waits for its popup. */
    protected void openFromList(String title) {
        openFromList(title, null);
    }

    /** As openFromList(title), in a group of places the row of that place. */
    protected void openFromList(String title, String place) {
        ExpandableListAdapter adapter = list().getExpandableListAdapter();
        // The first group with the title is clicked, which either raises the popup or, for a group
        // of places, expands the group.
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            if (title.equals(((Job) adapter.getGroup(group)).getTitle())) {
                shadowOf(list()).performItemClick(group);
                // Each child whose place name equals place is clicked at the flat position group +
                // 1 + child, which holds only while the groups above are collapsed. With a null
                // place, equals is always false, so no child is clicked.
                for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                    if (((Job) adapter.getChild(group, child)).getPlace().getName().equals(place)) {
                        shadowOf(list()).performItemClick(group + 1 + child);
                    }
                }
                // Whichever row was clicked, the popup must then show the title.
                assertEquals(title, popupText(R.id.map_item_name));
                return;
            }
        }
        // Reached only when no group has the title.
        throw new AssertionError("no row " + title);
    }

    protected String popupText(int id) {
        View popup = map.findViewById(R.id.map_popup_view);
        // The popup must be visible before any of its fields is read.
        assertEquals(View.VISIBLE, popup.getVisibility());
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    /** The popup's start button: the job's screens open. */
    protected JobFragment startFromPopup() {
        map.findViewById(R.id.map_popup_view).findViewById(R.id.map_start_task).performClick();
        // Polls until the fragment exists and has built its view.
        waitFor("the job screens", () -> jobFragment() != null && jobFragment().getView() != null);
        return jobFragment();
    }

    protected JobFragment jobFragment() {
        return (JobFragment) map.getSupportFragmentManager().findFragmentByTag(MapFragment.JOB_CONTAINER);
    }

    /** Opens a job without a place from the list and starts it. */
    protected Job startJob(String title) {
        openFromList(title);
        startFromPopup();
        pressStart();
        // currentJob is the activity's own field for the open job.
        assertTrue(map.currentJob.getInProgress());
        assertTrue(jobFragment().isInRealizationMode());
        return map.currentJob;
    }

    /** Start in the job screens of a job that needs no place: it returns once the server's start is saved. */
    protected void pressStart() {
        map.findViewById(R.id.jobItemStart).performClick();
        // The click shows a ProgressDialog at once; its dismissal marks the server's reply.
        ProgressDialog starting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(map.getString(R.string.starting_job), shadowOf(starting).getMessage().toString());
        waitFor("the start reply", () -> !starting.isShowing());
        // Then it waits for the saves that the reply queued.
        waitForSaves();
    }

    /** The app saves jobs with AsyncTasks, which run one after another: waits for those queued so far. */
    protected static void waitForSaves() {
        AtomicBoolean saved = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks in submission order, so this marker is set only after every
        // task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> saved.set(true));
        waitFor("the saves", saved::get);
    }

    protected AlertDialog latestDialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert must carry this title, which keeps a test from acting on the wrong
        // dialog.
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    protected void answerYes(String title) {
        latestDialog(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The status of the last call(). */
    protected static int status;

    /** A request to the API server as another phone makes it; the reply's body, "" on an error. */
    protected static String call(String method, String path, String email, String token, String body) {
        try {
            // The path is appended to the server URL unchanged, including any query string.
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json");
            // The credential headers are sent only when an email is given; a null email makes an
            // anonymous request such as a sign-in.
            if (email != null) {
                connection.setRequestProperty("X-Doer-Email", email);
                connection.setRequestProperty("X-Doer-Token", token);
            }
            if (body != null) {
                // A non-null body is written even when it is empty, so "" still opens the output
                // stream; a null body sends nothing.
                connection.setDoOutput(true);
                connection.getOutputStream().write(body.getBytes(UTF_8));
            }
            status = connection.getResponseCode();
            // Only a 200 reply's body is read. Any other status returns "", and the code is left
            // in status for the caller.
            return status == 200 ? new String(connection.getInputStream().readAllBytes(), UTF_8) : "";
        } catch (IOException e) {
            // An I/O failure fails the test instead of returning a value.
            throw new AssertionError(e);
        }
    }
}
