/*
 * Shows the job-finished screen. The logo is always made visible. When the job has been set and
 * both containers exist in the layout, exactly one of the two containers is shown, chosen by the
 * job's verification flag. Otherwise both keep the visibility given in the layout.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.jobs.Job;

public class JobFinishedFragment extends Fragment {

    /**
     * Must be assigned before onCreateView. It is read only there, so changing it later does not
     * update a view that has already been created.
     */
    public Job job;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_job_finished, container, false);
        View vNeeded = rootView.findViewById(R.id.verificationNeededContainer);
        View vNotNeeded = rootView.findViewById(R.id.verificationNotNeededContainer);
        View logo = rootView.findViewById(R.id.job_finished_logo);
        logo.setVisibility(View.VISIBLE);

        if(vNeeded != null && vNotNeeded != null) {
            if(job != null) {
                if (job.getVerification_needed()) {
                    vNeeded.setVisibility(View.VISIBLE);
                    vNotNeeded.setVisibility(View.GONE);
                } else {
                    vNeeded.setVisibility(View.GONE);
                    vNotNeeded.setVisibility(View.VISIBLE);
                }
            }
        }

        return rootView;
    }
}
