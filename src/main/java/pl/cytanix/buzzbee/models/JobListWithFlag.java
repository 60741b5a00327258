package pl.cytanix.buzzbee.models;

import java.util.List;

import pl.cytanix.buzzbee.api.model.jobs.Job;

/**
 * Bus event carrying a freshly loaded job list.
 */
public class JobListWithFlag {

    private final List<Job> jList;
    private final boolean flag;

    public JobListWithFlag(List<Job> jList, boolean flag) {
        this.jList = jList;
        this.flag = flag;
    }

    public List<Job> getjList() {
        return jList;
    }
}
