/*
 * Checks the goals screen against the server prepared by SignedInTestCase: this month's goal in
 * its own block and earlier months in a recycler below. The second test removes the current goal
 * and checks that the previous months still show without it. Views fill asynchronously, so each
 * check first waits on a visibility or a row count.
 */
package pl.cytanix.buzzbee.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.ui.activity.GoalActivity;

public class GoalsTest extends SignedInTestCase {

    @Test
    public void showsThisMonthsGoalAndThePreviousMonths() {
        GoalActivity activity = Robolectric.buildActivity(GoalActivity.class).setup().get();
        View active = activity.findViewById(R.id.goal_active);
        waitFor("the goals", () -> active.getVisibility() == View.VISIBLE);

        assertEquals("Cel na ten miesiąc", text(active, R.id.goal_view_title));
        assertEquals("100 pkt.", text(active, R.id.goal_view_goal_points));
        // The gathered-points text begins with the number and then a space, so only the first
        // token is parsed; text without that leading number would throw NumberFormatException.
        int gathered = Integer.parseInt(text(active, R.id.goal_view_gathered_points).split(" ")[0]);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.goal_previous_months_container).getVisibility());
        RecyclerView previous = activity.findViewById(R.id.goal_previous_months_recycler);
        waitFor("the previous months", () -> previous.getChildCount() == 2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < previous.getChildCount(); i++) {
            View row = previous.getChildAt(i);
            titles.add(text(row, R.id.goal_view_title));
            // Adding the current month and both previous months makes the total independent of
            // which month each job falls into: 15 + 20 = 35.
            gathered += Integer.parseInt(text(row, R.id.goal_view_gathered_points).split(" ")[0]);
        }
        assertEquals(List.of("Cel z poprzedniego miesiąca", "Cel sprzed dwóch miesięcy"), titles);
        // anna's two jobs (15 and 20 points, 40 and 3 days ago) fall in these three months, whatever today is.
        assertEquals(35, gathered);
    }

    @Test
    public void previousMonthsShowWhenNoGoalIsActive() throws ReflectiveOperationException {
        // The server has no goal for this month yet.
        Field data = server.getClass().getDeclaredField("data");
        data.setAccessible(true);
        ((JsonObject) data.get(server)).getAsJsonArray("goals").remove(0);
        GoalActivity activity = Robolectric.buildActivity(GoalActivity.class).setup().get();
        View previous = activity.findViewById(R.id.goal_previous_months_container);
        waitFor("the previous months", () -> previous.getVisibility() == View.VISIBLE);
        // With no current goal the active block stays GONE while the previous-months container
        // becomes visible.
        assertEquals(View.GONE, activity.findViewById(R.id.goal_active).getVisibility());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
