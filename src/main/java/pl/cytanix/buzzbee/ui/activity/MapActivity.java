/*
 * Runs the navigation-drawer action only after the drawer has finished closing: the id held in
 * drawerPendingAction is read, reset to -1 and dispatched to the matching click handler, while
 * unknown ids, including -1, do nothing.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.view.View;

import pl.cytanix.buzzbee.R;

public class MapActivity extends BaseMapActivity {

    @Override
    public void onDrawerClosed(View view) {
        int action = drawerPendingAction;
        // Reset before dispatching so a later close without a new selection runs nothing.
        drawerPendingAction = -1;

        switch (action) {
            case R.id.action_profile:
                profileClick();
                break;
            case R.id.action_info:
                infoClick();
                break;
            case R.id.action_regulations:
                regulationsClick();
                break;
            case R.id.action_information:
                guideClick();
                break;
            case R.id.action_logout:
                logoutClick();
                break;
            case R.id.badges_item:
                badgesClick();
                break;
        }
    }
}
