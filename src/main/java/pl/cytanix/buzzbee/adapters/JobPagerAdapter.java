/*
 * Serves a fixed list of JobItemFragment pages to a ViewPager by index, and hands the same list
 * back through getFragmentList.
 */
package pl.cytanix.buzzbee.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import pl.cytanix.buzzbee.ui.fragment.JobItemFragment;

/**
 * One page per screen of the job. The pages are JobFragment's own instances, so their answers
 * stay readable through getFragmentList.
 */
public class JobPagerAdapter extends FragmentStatePagerAdapter {

    private final List<JobItemFragment> fragmentList;

    public JobPagerAdapter(FragmentManager fm, List<JobItemFragment> fragmentList) {
        super(fm);
        // The list is held by reference, so getFragmentList returns the caller's own list.
        this.fragmentList = fragmentList;
    }

    public List<JobItemFragment> getFragmentList() {
        return fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the list's current size.
        return fragmentList.size();
    }
}
