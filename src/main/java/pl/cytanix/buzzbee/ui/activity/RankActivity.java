/*
 * Shows the ranking screen and fills its list from the API. The activity adds a RankFragment to
 * its container on first creation, and on every creation it requests the realization ranking. The
 * reply arrives in an asynchronous Retrofit callback, which finds the expandable list and gives it
 * a new ExpandableRankAdapter built from the rankings.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListView;

import com.crashlytics.android.Crashlytics;

import java.util.List;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.adapters.ExpandableRankAdapter;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.model.Ranking;
import pl.cytanix.buzzbee.ui.fragment.RankFragment;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The ranking. RankFragment shows its empty and error messages in this layout's textView8; under it
 * the monthly realization rankings, one group a goal period in the server's order.
 */
public class RankActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_rank);
        setSupportActionBar(toolbar);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new RankFragment()).commit();
        }
        // This call sits outside the check above, so the ranking is requested again after every
        // recreation, such as a rotation.
        fetchRealizationRanking();
    }

    private void fetchRealizationRanking() {
        new ApiClient().getApiService().getRealizationRanking(new Callback<List<Ranking>>() {
            @Override
            public void success(List<Ranking> rankings, Response response) {
                // The list is looked up when the reply arrives rather than stored, so each reply
                // sets a fresh adapter on the current list.
                ExpandableListView list = (ExpandableListView) findViewById(R.id.realization_ranking_list);
                list.setAdapter(new ExpandableRankAdapter(RankActivity.this, rankings));
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request is only logged; the list gets no adapter and shows nothing.
                Crashlytics.logException(error);
            }
        });
    }
}
