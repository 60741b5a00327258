package pl.cytanix.buzzbee.models;

import java.util.ArrayList;
import java.util.List;

import pl.cytanix.buzzbee.api.model.jobs.Job;

/**
 * Groups jobs with equal titles (the same job offered at several places), as the map groups its
 * markers. getList gives one head per group, in the order the groups first appear; a head's
 * getGroupList holds every job of its group, the first one included, so a single job has a group
 * of one. The jobs are marked collected on the way (JobsSingleton.setDefaultCollectedList resets
 * them). Each head is a copy of the group's first job, so no job ends up inside its own group
 * list.
 */
public class JobGroupList {

    private final List<Job> list = new ArrayList<>();

    public JobGroupList(List<Job> jobs) {
        for (Job job : jobs) {
            if (Boolean.TRUE.equals(job.getIsCollected())) {
                continue;
            }
            List<Job> group = new ArrayList<>();
            for (Job other : jobs) {
                if (!Boolean.TRUE.equals(other.getIsCollected()) && job.getTitle().equals(other.getTitle())) {
                    other.setIsCollected(true);
                    group.add(other);
                }
            }
            Job head = new Job(job);
            head.setGroupList(group);
            list.add(head);
        }
    }

    public List<Job> getList() {
        return list;
    }
}
