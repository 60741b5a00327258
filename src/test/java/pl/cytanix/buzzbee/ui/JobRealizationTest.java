/*
 * Follows the online job through the map activity: starting it, answering its required choice,
 * sending it, leaving it, and continuing it after the app is closed and opened again. Closing is
 * done by driving the controller through pause, stop and destroy and emptying the in-memory job
 * list before openMap builds a new activity. Server-side effects are checked through the inherited
 * call helper and status field. Local effects are checked through DataBaseManager and
 * JobsSingleton.
 */
package pl.cytanix.buzzbee.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.database.DataBaseManager;
import pl.cytanix.buzzbee.models.JobsSingleton;
import pl.cytanix.buzzbee.ui.fragment.JobFragment;
import pl.cytanix.buzzbee.utils.Constants;

/**
 * Job 104, "Ankieta online": no place, one page whose single choice is required.
 */
public class JobRealizationTest extends MapTestCase {

    private static final String ONLINE = "Ankieta online";

    @Test
    public void aStartedJobIsAnsweredAndSentAndItsPointsCredited() {
        openMap();
        // Read before starting, so the later wait can expect exactly two more points than now.
        int points = App.getInstance().getCurrentUser().getPoints();
        startJob(ONLINE);
        choice().getChildAt(1).performClick();
        // Start goes on as Next; on the last page it asks before sending.
        map.findViewById(R.id.jobItemStart).performClick();
        answerYes(map.getString(R.string.finish_job_title));

        waitFor("the finished screen", () -> map.getSupportFragmentManager().findFragmentByTag(Constants.FRAGMENT_JOB_FINISHED) != null);
        assertEquals(View.VISIBLE, map.findViewById(R.id.verificationNotNeededContainer).getVisibility());
        // The credit arrives asynchronously after sending, so the user's points are polled until
        // they are the starting value plus 2.
        waitFor("the credited points", () -> App.getInstance().getCurrentUser().getPoints() == points + 2);
        // Done once, the job leaves the map.
        waitFor("the refreshed jobs", () -> JobsSingleton.getJobList().stream().noneMatch(j -> j.getId() == 104));
    }

    @Test
    public void nextWithTheRequiredChoiceEmptyIsRefused() {
        openMap();
        startJob(ONLINE);
        // With the required choice left empty, Start, acting as Next, is refused with the
        // required-blocks dialog.
        map.findViewById(R.id.jobItemStart).performClick();
        latestDialog(map.getString(R.string.required_blocks_title));
        // The refusal leaves the fragment in realization mode and adds no finished-job fragment.
        assertTrue(jobFragment().isInRealizationMode());
        assertNull(map.getSupportFragmentManager().findFragmentByTag(Constants.FRAGMENT_JOB_FINISHED));
    }

    @Test
    public void aStartedJobIsCancelledOnLeaving() {
        openMap();
        startJob(ONLINE);
        // Going back from a started job asks to leave, and answering yes cancels it.
        map.onBackPressed();
        answerYes(map.getString(R.string.leave_job_title));

        waitFor("the map", () -> jobFragment() == null);
        assertNull(map.currentJob);
        // The job no longer sits among the user's jobs in progress in the local database.
        assertTrue(new DataBaseManager().getJobsInProgressForUser("anna").isEmpty());
        // The server no longer holds it started.
        User anna = App.getInstance().getCurrentUser();
        // The whole jobs response, fetched with the user's credentials, must not contain
        // started_at for any job.
        assertFalse(call("GET", "jobs", anna.getEmail(), anna.getAuth_token(), null).contains("started_at"));
    }

    @Test
    public void aJobInProgressContinuesAfterTheAppIsOpenedAgain() {
        openMap();
        startJob(ONLINE);
        choice().getChildAt(1).performClick();

        // The app is closed: the map and the job list in memory are gone, the saved job is not.
        controller.pause().stop().destroy();
        // The singleton list outlives the destroyed activity, so it is emptied to match a fresh
        // start.
        JobsSingleton.getJobList().clear();
        openMap();
        openFromList(ONLINE);
        startFromPopup();
        // The saved answer shows as checked before the job is started again.
        assertTrue(((RadioButton) choice().getChildAt(1)).isChecked());

        // Started again, it keeps the saved answer and can be sent.
        pressStart();
        // Child 1 of the choice carries the key miesiac, restored from the saved job.
        assertEquals("miesiac", map.getAnswer(10401));
        map.findViewById(R.id.jobItemStart).performClick();
        answerYes(map.getString(R.string.finish_job_title));
        waitFor("the finished screen", () -> map.getSupportFragmentManager().findFragmentByTag(Constants.FRAGMENT_JOB_FINISHED) != null);
    }

    @Test
    public void aStoredJobTheServerNoLongerLetsContinueLeavesTheListAndAnotherJobStarts() {
        openMap();
        startJob(ONLINE);
        // The app is closed, and meanwhile the server ends the job.
        controller.pause().stop().destroy();
        JobsSingleton.getJobList().clear();
        User anna = App.getInstance().getCurrentUser();
        // The server cancels job 104 while the app is closed; status 200 shows the request was
        // accepted.
        call("POST", "jobs/cancel?job_id=104", anna.getEmail(), anna.getAuth_token(), null);
        assertEquals(200, status);

        openMap();
        openFromList(ONLINE);
        // Start is tapped directly instead of through startFromPopup, because no job screen should
        // open. The server's refusal arrives asynchronously as a dialog, which the next wait polls
        // for by title.
        map.findViewById(R.id.map_popup_view).findViewById(R.id.map_start_task).performClick();
        String refused = map.getString(R.string.can_not_continue_job_dialog_title);
        waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && refused.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        answerYes(refused);
        // Every group of the job list is checked, so the refused job must be gone from all of
        // them.
        ExpandableListAdapter rows = list().getExpandableListAdapter();
        for (int group = 0; group < rows.getGroupCount(); group++) {
            assertNotEquals(ONLINE, ((Job) rows.getGroup(group)).getTitle());
        }

        // Another job still opens and starts, so the refusal left nothing in progress in its way.
        openFromList("Ankieta w sklepie");
        startFromPopup();
    }

    @Test
    public void theCountdownEndsWithTheJobScreen() throws ReflectiveOperationException {
        openMap();
        startJob(ONLINE);
        // The countdown timer is a private field, so reflection reads it from the current
        // JobFragment.
        Field field = JobFragment.class.getDeclaredField("countDownTimer");
        field.setAccessible(true);
        CountDownTimer countdown = (CountDownTimer) field.get(jobFragment());
        assertTrue(shadowOf(countdown).hasStarted());
        // The app is closed with the job in progress: the screen opened next starts its own countdown.
        controller.pause().stop().destroy();
        // Destroying the activity must stop that timer; the screen opened next starts its own.
        assertFalse(shadowOf(countdown).hasStarted());
    }

    private RadioGroup choice() {
        // The group's tag is TAG_RADIO_GROUP followed by block id 10401, searched anywhere under
        // the pager.
        return map.findViewById(R.id.viewpager).findViewWithTag(Constants.TAG_RADIO_GROUP + 10401);
    }
}
