/*
 * Checks TutorialActivity's paging and exits. Repeated clicks on next move the ViewPager one page
 * at a time to the last page. There, skip is hidden and the next button reads "Start". Both that
 * button and skip, on a fresh tutorial, must finish the activity and start MapActivity.
 */
package pl.cytanix.buzzbee.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.cytanix.buzzbee.AppTestCase;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.ui.activity.MapActivity;
import pl.cytanix.buzzbee.ui.activity.TutorialActivity;

public class TutorialTest extends AppTestCase {

    @Test
    public void nextPagesToTheLastPageWhichOpensTheMapAsSkipDoes() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        View next = tutorial.findViewById(R.id.nextLayout);
        // Four clicks from page 0 reach page 4, so the tutorial has five pages and each click
        // moves exactly one.
        for (int page = 1; page < 5; page++) {
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(View.GONE, tutorial.findViewById(R.id.skipTutorial).getVisibility());
        assertEquals("Start", ((TextView) tutorial.findViewById(R.id.nextPageTextView)).getText().toString());
        next.performClick();
        assertOpensTheMap(tutorial);

        // A new activity is needed because the first one is already finishing.
        TutorialActivity skipped = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        skipped.findViewById(R.id.skipTutorial).performClick();
        assertOpensTheMap(skipped);
    }

    private static void assertOpensTheMap(TutorialActivity tutorial) {
        // isFinishing is true once the activity has called finish, even though Robolectric does
        // not destroy it.
        assertTrue(tutorial.isFinishing());
        assertEquals(MapActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }
}
