package pl.cytanix.buzzbee.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.Doer;
import pl.cytanix.buzzbee.api.model.RegisterData;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.ui.activity.RankActivity;

public class RankTest extends SignedInTestCase {

    @Test
    public void showsEveryoneByPointsWithTheirPlaces() {
        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.rankList);
        waitFor("the ranking", () -> list.getAdapter() != null);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.rank_position) + " " + text(row, R.id.rank_name) + " " + text(row, R.id.rank_points));
        }
        assertEquals(List.of("1. ewa ▲", "2. celina ▼", "3. anna ▲", "4. dawid ▼", "5. bartek -"), rows);
        // anna is on the list, so the bar for a place below it stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.userInfo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textView8).getVisibility());
    }

    @Test
    public void aUserBelowTheTopTenSeesTheirPlaceInTheBarAndNotInTheList() {
        // Seven new users without points rank after the five seeded ones, zyta last by nickname.
        User last = null;
        for (String nickname : List.of("ula", "wiktor", "xenia", "yvonne", "zenon", "zofia", "zyta")) {
            RegisterData data = new RegisterData(nickname + "@example.com", "haslo1234", "haslo1234", nickname);
            last = reply(callback -> api().registerAction(new Doer(data), "15", "Android", "device", callback));
        }
        App.getInstance().setUser(last);

        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.rankList);
        waitFor("the ranking", () -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        View bar = activity.findViewById(R.id.userInfo);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("12. zyta -", text(bar, R.id.rank_position) + " " + text(bar, R.id.rank_name) + " " + text(bar, R.id.rank_points));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
