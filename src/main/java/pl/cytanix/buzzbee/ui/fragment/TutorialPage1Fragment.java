/*
 * Inflates the first tutorial page's layout and adds no behaviour; attachToRoot is false because
 * the fragment system attaches the returned view to the container itself.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.cytanix.buzzbee.R;

/**
 * A page of the tutorial TutorialActivity pages through.
 */
public class TutorialPage1Fragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_page1, container, false);
    }
}
