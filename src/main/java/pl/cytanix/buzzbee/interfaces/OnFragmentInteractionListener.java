package pl.cytanix.buzzbee.interfaces;

import pl.cytanix.buzzbee.ui.activity.BaseMapActivity;

public interface OnFragmentInteractionListener {
    /**
     * Takes BaseMapActivity.FragmentName, not the FragmentName enum nested below.
     */
    void changeFragment(BaseMapActivity.FragmentName name);

    void forceGetJobsList();

    enum FragmentName {
        MAP_FRAGMENT,
        MAP_EXCLUDED;
    }
}
