/*
 * Shows the profile screen: sets the activity layout, makes its toolbar the action bar with the
 * profile title, and adds a ProfileAccordionFragment to the container view when the activity is
 * first created.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.ui.fragment.ProfileAccordionFragment;

/**
 * The profile screen. ProfileAccordionAdapter reloads it by replacing the fragment in container.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because findViewById finds the toolbar only after it;
        // without it setTitle would fail on null.
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_profile);
        setSupportActionBar(toolbar);
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ProfileAccordionFragment()).commit();
        }
    }
}
