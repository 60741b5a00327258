/*
 * Shows the profile as an accordion. onCreateView binds the accordion view, supplies
 * ProfileAccordionAdapter for its segments and installs CustomAccordionTogglePolicy, which picks
 * the segment to open first and the one to open after another collapses. It also sets the host
 * activity's window to keep the soft keyboard hidden.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import pl.galnotor.roboaccordion.RoboAccordionTogglePolicy;
import pl.galnotor.roboaccordion.RoboAccordionView;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.adapters.ProfileAccordionAdapter;

/**
 * Fragment profilu.
 */
public class ProfileAccordionFragment extends BaseFragment {
    /**
     * Tag dziennika.
     */
    private static final String TAG = ProfileAccordionFragment.class.getCanonicalName();
    /**
     * ACocordion.
     */
    @InjectView(R.id.accordion)
    RoboAccordionView accordionView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_accordion, container, false);
        ButterKnife.inject(this, rootView);

        // custom adapter
        accordionView.setAccordionAdapter(new ProfileAccordionAdapter(getActivity()));
        // set a smooth animation
        accordionView.setAnimDuration(300);
        // create a custom policy
        accordionView.setTogglePolicy(new CustomAccordionTogglePolicy());
        // The setting applies to the whole activity window, not just this fragment, so it stays
        // after the fragment is replaced.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        return rootView;
    }

    /**
     * Segment 0 is returned only as the first one to open. After that, collapsing 0 or 2 gives 1
     * and collapsing 1 gives 2, so for example 0 leads to 1, then 2, then 1 again. Any other index
     * gives -1.
     */
    private class CustomAccordionTogglePolicy implements RoboAccordionTogglePolicy {
        @Override
        public int getFirstSegmentToExpandIndex() {
            // always start with the first
            return 0;
        }

        @Override
        public int getNextSegmentToExpandIndex(int collapsingIndex) {
            // the last segment leads back to the second one; unknown segments expand nothing
            switch (collapsingIndex) {
                case 0:
                case 2:
                    return 1;
                case 1:
                    return 2;
                default:
                    return -1;
            }
        }
    }
}
