/*
 * Exercises DataBaseManager's per-user tables. Jobs are keyed by Utils.getJobUniqueId, and a job
 * counts as in progress only until its duration runs out. Screens and answers are stored under a
 * job's unique id, so the same job at another place keeps its own data. The job helper builds jobs
 * from JSON, with or without a place.
 */
package pl.cytanix.buzzbee.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import pl.cytanix.buzzbee.AppTestCase;
import pl.cytanix.buzzbee.api.model.job.Block;
import pl.cytanix.buzzbee.api.model.job.Screen;
import pl.cytanix.buzzbee.api.model.job.Screens;
import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.utils.Utils;

public class DataBaseManagerTest extends AppTestCase {

    /**
     * Two screens: an info block that takes no answer, then text, option and photo blocks that are
     * all required.
     */
    private static final String SCREENS = "[{\"id\": 1011, \"title\": \"Wprowadzenie\", \"prev\": [], \"next\": [{\"id\": 1012, \"if\": true}],"
            + " \"blocks\": [{\"id\": 10101, \"type\": \"info\", \"answerable\": false, \"required\": false, \"data\": {\"caption\": \"<b>Witaj!</b>\"}}]},"
            + " {\"id\": 1012, \"title\": \"Pytania\", \"prev\": [{\"id\": 1011, \"if\": true}], \"next\": [], \"blocks\": ["
            + " {\"id\": 10104, \"type\": \"text\", \"answerable\": true, \"required\": true, \"data\": {\"caption\": \"Kierownik?\"}},"
            + " {\"id\": 10106, \"type\": \"option\", \"answerable\": true, \"required\": true, \"data\": {\"caption\": \"Cena?\","
            + " \"options\": [{\"key\": \"tak\", \"value\": \"Tak\", \"checked\": false}, {\"key\": \"nie\", \"value\": \"Nie\", \"checked\": false}]}},"
            + " {\"id\": 10108, \"type\": \"photo\", \"answerable\": true, \"required\": true, \"data\": {\"caption\": \"Zdjęcie\","
            + " \"quality\": {\"width\": 1024, \"height\": 768, \"compression\": 0.7}}}]}]";

    /**
     * Leaving placeId null omits "place", so the job's unique id falls back to its plain id.
     */
    private static Job job(int id, Integer placeId, int duration) {
        return new Gson().fromJson("{\"id\": " + id + ", \"title\": \"Ankieta\", \"salary\": 12.5, \"points\": 10, \"duration\": " + duration
                + ", \"mark_allowed\": true, \"marked\": false, \"startConditions\": {\"minPoints\": 0, \"locationsExclusive\": true},"
                + " \"locationsExcluded\": [{\"lat\": 52.23, \"lng\": 21.0, \"address\": \"Złota 59\"}]"
                + (placeId == null ? "" : ", \"place\": {\"id\": " + placeId + ", \"lat\": 52.2297, \"lng\": 21.0122}") + "}", Job.class);
    }

    private static List<Integer> keys(List<Job> jobs) {
        List<Integer> keys = new ArrayList<>();
        // Compares lists by unique key in order, so both the identity and the order of saved jobs
        // are checked.
        for (Job job : jobs) keys.add(Utils.getJobUniqueId(job));
        return keys;
    }

    @Test
    public void jobsAreKeptPerUserUnderTheirUniqueIdAndInProgressOnesUntilTheirTimeIsUp() {
        DataBaseManager db = new DataBaseManager();
        // One job at two places, one without a place; the last one's time is up as soon as it starts.
        List<Job> jobs = List.of(job(101, 11, 1800), job(101, 12, 1800), job(102, null, 0));
        // Saving the same list twice must not duplicate rows; the next assertion would see six
        // keys if it did.
        db.saveJobsList(jobs, "anna");
        // Each refresh writes the list again: rows are replaced, not added.
        db.saveJobsList(jobs, "anna");

        assertEquals(keys(jobs), keys(db.getJobsNotInProgressForUser("anna")));
        // Another user's query sees none of these rows.
        assertTrue(db.getJobsNotInProgressForUser("bartek").isEmpty());
        // Looks up the job by the combined key and checks that nested place and excluded-location
        // values come back.
        Job second = db.getJobByJobPlaceCombined(Utils.getJobUniqueId(jobs.get(1)));
        assertEquals(12, (int) second.getPlace().getId());
        assertEquals("Złota 59", second.getLocationsExcluded().get(0).getAddress());

        db.saveJobInProgress(jobs.get(0), "anna");
        db.saveJobInProgress(jobs.get(2), "anna");

        // The job with duration 0 is already out of time, so it is in neither list; the one left
        // unstarted stays in the not-in-progress list.
        assertEquals(keys(jobs.subList(0, 1)), keys(db.getJobsInProgressForUser("anna")));
        assertEquals(keys(jobs.subList(1, 2)), keys(db.getJobsNotInProgressForUser("anna")));
    }

    @Test
    public void screensAndTheirAnswersAreKeptUnderTheJobsUniqueId() {
        DataBaseManager db = new DataBaseManager();
        // Same job id at two places, so the unique keys differ.
        Job here = job(101, 11, 1800), there = job(101, 12, 1800);
        List<Screen> screens = new ArrayList<>();
        for (JsonElement screen : JsonParser.parseString(SCREENS).getAsJsonArray()) {
            screens.add(new Gson().fromJson(screen, Screen.class));
        }
        db.saveScreens(new Screens(screens), here);

        // Compared as JSON trees, so every field of every block must come back.
        assertEquals(new Gson().toJsonTree(screens), new Gson().toJsonTree(db.getScreensForJob(here).getScreenList()));

        Block text = screens.get(1).getBlocks().get(0), choice = screens.get(1).getBlocks().get(1);
        db.updateAnswer(text, "Jan", here);
        // The option is marked checked before its answer is saved, so the stored screen must keep
        // that state.
        choice.getData().getOptions().get(1).setChecked(true);
        db.updateAnswer(choice, "nie", here);

        Map<Integer, String> answers = db.getAnswersForJob(here);
        assertEquals("Jan", answers.get(10104));
        assertEquals("nie", answers.get(10106));
        // A required block still appears in the answers without one.
        assertTrue(answers.containsKey(10108));
        // The info block takes no answer, so it has no entry.
        assertFalse(answers.containsKey(10101));
        assertTrue(db.getScreensForJob(here).getScreenList().get(1).getBlocks().get(1).getData().getOptions().get(1).isChecked());
        // The same job at another place has its own, still empty, answers.
        assertTrue(db.getAnswersForJob(there).isEmpty());

        db.removeDataForJob(here);
        // Removing the job's data leaves no answers behind.
        assertTrue(db.getAnswersForJob(here).isEmpty());
    }

    @Test
    public void aBlockSavedWithoutItsAnswerableFlagLeavesTheOtherAnswersReadable() {
        DataBaseManager db = new DataBaseManager();
        // Uses a job without a place, so its key is the plain id 103.
        Job job = job(103, null, 1800);
        // An info block as the server may send it, with no "answerable".
        Screen screen = new Gson().fromJson("{\"id\": 1031, \"title\": \"Sklep\", \"prev\": [], \"next\": [], \"blocks\": ["
                + " {\"id\": 10301, \"type\": \"info\", \"required\": false, \"data\": {\"caption\": \"Witaj\"}},"
                + " {\"id\": 10302, \"type\": \"text\", \"answerable\": true, \"required\": true, \"data\": {\"caption\": \"Kierownik?\"}}]}", Screen.class);
        db.saveScreens(new Screens(List.of(screen)), job);
        db.updateAnswer(screen.getBlocks().get(1), "Jan", job);

        // The block without an answerable flag adds no entry and does not stop the other answer
        // from being read.
        assertEquals(Map.of(10302, "Jan"), db.getAnswersForJob(job));
    }
}
