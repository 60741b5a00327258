/*
 * Checks that two separately parsed copies of the same job at the same place count as equal under
 * Job's equals and hashCode.
 */
package pl.cytanix.buzzbee.api.model.jobs;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class JobTest {

    @Test
    public void theSameJobAtTheSamePlaceReadTwiceIsOneJobInAHashSet() {
        String json = "{\"id\": 101, \"title\": \"Ankieta w sklepie\", \"place\": {\"id\": 11, \"lat\": 52.2297, \"lng\": 21.0122}}";
        Gson gson = new Gson();
        // The set holds one element only if both the hash codes and equals agree for the two
        // copies.
        Set<Job> jobs = new HashSet<>(List.of(gson.fromJson(json, Job.class), gson.fromJson(json, Job.class)));
        assertEquals(1, jobs.size());
    }
}
