/*
 * Checks that JobGroupList merges jobs with the same title into one group and keeps jobs with
 * other titles in their own groups. Each group is headed by a separate Job object, and the
 * original jobs stay inside the group in list order. Running the grouping again on the same list,
 * after JobsSingleton.setDefaultCollectedList, gives the same result. Jobs live in the shared
 * singleton list, so it is emptied after each test.
 */
package pl.cytanix.buzzbee.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;

import java.util.List;

import org.junit.After;
import org.junit.Test;

import pl.cytanix.buzzbee.api.model.jobs.Job;

public class JobGroupListTest {

    /**
     * Builds a Job through Gson from inline JSON. A null placeId leaves the place object out
     * entirely instead of writing a null place, so the test gets one job with no place.
     */
    private static Job job(int id, String title, Integer placeId) {
        return new Gson().fromJson("{\"id\": " + id + ", \"title\": \"" + title + "\", \"salary\": 10, \"mark_allowed\": true,"
                + " \"marked\": false" + (placeId == null ? "" : ", \"place\": {\"id\": " + placeId + "}") + "}", Job.class);
    }

    @After
    public void forgetJobs() {
        JobsSingleton.getJobList().clear();
    }

    @Test
    public void jobsWithOneTitleMakeOneGroupHeadedByACopyAndRegroupAfterTheReset() {
        List<Job> jobs = JobsSingleton.getJobList();
        jobs.addAll(List.of(job(101, "Ankieta", 11), job(102, "Zdjęcie", null), job(101, "Ankieta", 12)));

        // The map regroups the same list on every refresh, after clearing the marks.
        for (int refresh = 0; refresh < 2; refresh++) {
            JobsSingleton.setDefaultCollectedList();
            List<Job> heads = new JobGroupList(jobs).getList();

            assertEquals(2, heads.size());
            assertEquals("Ankieta", heads.get(0).getTitle());
            assertEquals(2, heads.get(0).getGroupList().size());
            assertSame(jobs.get(0), heads.get(0).getGroupList().get(0));
            assertSame(jobs.get(2), heads.get(0).getGroupList().get(1));
            assertNotSame(jobs.get(0), heads.get(0));
            assertEquals(List.of(jobs.get(1)), heads.get(1).getGroupList());
        }
    }
}
