/*
 * Drives the badges screen, reached from the navigation drawer of the map activity opened by the
 * inherited MapTestCase helpers. Each test opens the drawer without animation, fires the badges
 * menu item and closes the drawer. It then polls with waitFor until the accordion is attached and
 * visible, because the accordion appears asynchronously. The first test reads the rank segment and
 * each badge's label and progress, then checks that the top button starts RankActivity. The second
 * trims the user's modifiers and reads the benefit descriptions.
 */
package pl.cytanix.buzzbee.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.ui.activity.RankActivity;
import pl.cytanix.buzzbee.ui.fragment.BadgesAccordionFragment;
import pl.galnotor.roboaccordion.RoboAccordionView;

public class BadgesTest extends MapTestCase {

    @Test
    public void theDrawersBadgesShowTheRankAndTheAchievementsWithProgress() {
        openMap();
        DrawerLayout drawer = map.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) map.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.badges_item, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        // The accordion is looked up again on every poll because it may not exist yet; the null
        // checks keep the condition from throwing while it waits.
        waitFor("the badges", () -> map.getSupportFragmentManager().findFragmentByTag(BadgesAccordionFragment.TAG) != null
                && map.findViewById(R.id.accordion) != null
                && map.findViewById(R.id.accordion).getVisibility() == View.VISIBLE);
        RoboAccordionView accordion = map.findViewById(R.id.accordion);

        // The rank segment opens first: anna is third by points.
        assertEquals("3", text(accordion, R.id.badges_rank));
        assertEquals("Robotnica", text(accordion, R.id.badges_rank_name));

        // anna has two jobs done: the first badge is complete.
        accordion.getChildAt(2).performClick();
        waitFor("the badges grid", () -> ((RecyclerView) accordion.findViewById(R.id.badgesGridView)).getChildCount() == 3);
        RecyclerView grid = accordion.findViewById(R.id.badgesGridView);
        List<String> badges = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            // Each entry joins the label and the progress bar value with a space, so the single
            // comparison below checks order, names and progress together; 100 is the completed
            // badge.
            badges.add(text(item, R.id.badgeInformation) + " " + ((ProgressBar) item.findViewById(R.id.badgeProgressBar)).getProgress());
        }
        assertEquals(List.of("Królowa ula 10", "Pierwsze zadanie 100", "Pracowita pszczoła 40"), badges);

        // Reopening child 0 brings back the rank segment, whose top button is then clicked;
        // Robolectric records the started activity instead of launching it.
        accordion.getChildAt(0).performClick();
        accordion.findViewById(R.id.badges_top_btn).performClick();
        assertEquals(RankActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRankShowsTheBenefitsOfAUserWithFewerThanThree() {
        openMap();
        // Removing the modifier at index 2 leaves the user with fewer modifiers; the second
        // benefit must still describe the streak, and the third description must be empty.
        App.getInstance().getCurrentUser().getModifiers().remove(2);
        DrawerLayout drawer = map.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) map.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.badges_item, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        waitFor("the badges", () -> map.findViewById(R.id.accordion) != null
                && map.findViewById(R.id.accordion).getVisibility() == View.VISIBLE);

        RoboAccordionView accordion = map.findViewById(R.id.accordion);
        assertTrue(text(accordion, R.id.second_profit_dsc).contains("3 zadania z rzędu"));
        assertEquals("", text(accordion, R.id.third_profit_dsc));
    }

    /**
     * The cast and getText throw if the id is missing under the parent or is not a TextView, which
     * fails the test at that lookup.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
