/*
 * Checks RankActivity's two rankings against the seeded test server. The general list shows at
 * most ten rows, and a separate bar appears only for a user placed below them. The monthly
 * realization ranking must reflect a job submitted during the test and stay ordered by points. The
 * shared text helper reads one TextView from a row or bar.
 */
package pl.cytanix.buzzbee.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.Doer;
import pl.cytanix.buzzbee.api.model.Ranking;
import pl.cytanix.buzzbee.api.model.RankingEntry;
import pl.cytanix.buzzbee.api.model.RegisterData;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.ui.activity.RankActivity;

public class RankTest extends SignedInTestCase {

    @Test
    public void showsEveryoneByPointsWithTheirPlaces() {
        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.rankList);
        // The ranking loads asynchronously, and the adapter is only set once it arrives, so a null
        // adapter means the data is not there yet.
        waitFor("the ranking", () -> list.getAdapter() != null);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position, so rows
            // can be read without the ListView laying them out.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.rank_position) + " " + text(row, R.id.rank_name) + " " + text(row, R.id.rank_points));
        }
        // Each expected row joins the position, nickname and points views with single spaces, in
        // list order.
        assertEquals(List.of("1. ewa ▲", "2. celina ▼", "3. anna ▲", "4. dawid ▼", "5. bartek -"), rows);
        // anna is on the list, so the bar for a place below it stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.userInfo).getVisibility());
        // textView8 is hidden together with the bar whenever the user appears in the list.
        assertEquals(View.GONE, activity.findViewById(R.id.textView8).getVisibility());
    }

    @Test
    public void aUserBelowTheTopTenSeesTheirPlaceInTheBarAndNotInTheList() {
        // Seven new users without points rank after the five seeded ones, zyta last by nickname.
        User last = null;
        // Five seeded users plus these seven makes twelve, so the last one registered is placed
        // twelfth, past the ten rows the list shows.
        for (String nickname : List.of("ula", "wiktor", "xenia", "yvonne", "zenon", "zofia", "zyta")) {
            RegisterData data = new RegisterData(nickname + "@example.com", "haslo1234", "haslo1234", nickname);
            last = reply(callback -> api().registerAction(new Doer(data), "15", "Android", "device", callback));
        }
        // Only the current user is switched; the logged-in flag set in signIn stays true.
        App.getInstance().setUser(last);

        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.rankList);
        waitFor("the ranking", () -> list.getAdapter() != null);
        // The count is capped at ten even though twelve users are ranked.
        assertEquals(10, list.getAdapter().getCount());
        View bar = activity.findViewById(R.id.userInfo);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("12. zyta -", text(bar, R.id.rank_position) + " " + text(bar, R.id.rank_name) + " " + text(bar, R.id.rank_points));
    }

    @Test
    public void theMonthsRealizationRankingCountsAJobSubmittedNowInTheOrderOfPoints() {
        List<Ranking> rankings = reply(callback -> api().getRealizationRanking(callback));
        // The baseline is read from the first ranking, the same one the screen shows as group 0.
        int before = pointsOfAnna(rankings.get(0));
        // Job 104 is fetched at the test location before the submission that follows.
        reply(callback -> api().getJob(104, null, null, LAT, LNG, null, null, null, callback));
        HashMap<String, HashMap<Integer, String>> answers = new HashMap<>();
        // submitJob takes a HashMap of HashMaps, so the immutable Map.of result is copied into
        // one. The outer "answers" key maps question 10401 to its answer.
        answers.put("answers", new HashMap<>(Map.of(10401, "miesiac")));
        reply(callback -> api().submitJob(104, null, 1, LAT, LNG, null, answers, callback));

        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.realization_ranking_list);
        waitFor("the realization rankings", () -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("Cel na ten miesiąc", text(adapter.getGroupView(0, true, null, list), R.id.ranking_header_title));
        List<Integer> points = new ArrayList<>();
        String anna = null;
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            View row = adapter.getChildView(0, i, false, null, list);
            // parseInt fails the test if any points cell is not a plain number.
            points.add(Integer.parseInt(text(row, R.id.rank_points)));
            if (text(row, R.id.rank_name).equals("anna")) {
                anna = text(row, R.id.rank_points);
            }
        }
        // The submission must add exactly 2: a baseline of 5 expects "7". If no row is named anna,
        // the value stays null and the assertion fails.
        assertEquals(String.valueOf(before + 2), anna);
        List<Integer> ordered = new ArrayList<>(points);
        ordered.sort(Collections.reverseOrder());
        // A copy sorted in descending order must equal the original, so the list is
        // non-increasing, with ties allowed.
        assertEquals(ordered, points);
    }

    /**
     * Looks the user up by email and throws rather than returning 0, so a missing entry cannot
     * pass as a score of zero.
     */
    private static int pointsOfAnna(Ranking ranking) {
        for (RankingEntry entry : ranking.getRankingEntries()) {
            if (entry.getEmail().equals("anna@example.com")) {
                return entry.getPoints();
            }
        }
        throw new AssertionError("anna is not ranked");
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the id is not a TextView in that row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
