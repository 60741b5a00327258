package pl.cytanix.buzzbee.models;

import android.location.Location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.cytanix.buzzbee.api.model.jobs.Job;

/**
 * The jobs last loaded and the user's last known location, shared by the map screens.
 * getJobList returns the held list itself, so loading new jobs refills it in place.
 */
public class JobsSingleton {

    private static final List<Job> jobList = new ArrayList<>();
    private static Location location;

    public static List<Job> getJobList() {
        return jobList;
    }

    public static Location getLocation() {
        return location;
    }

    public static void setLocation(Location location) {
        JobsSingleton.location = location;
    }

    public static void removeNotValidJobFromList(int jobId) {
        for (Iterator<Job> iterator = jobList.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getId() == jobId) {
                iterator.remove();
            }
        }
    }

    /**
     * Clears the marks JobGroupList leaves on the jobs, so they can be grouped again.
     */
    public static void setDefaultCollectedList() {
        for (Job job : jobList) {
            job.setIsCollected(false);
        }
    }
}
