/*
 * Shows the user's point goals: the active goal in a card with a progress bar, and earlier goals
 * in a list. onCreate sets up the toolbar and binds the views once. Each onResume fetches the
 * goals again through ApiClient. The success callback splits the response into the active goal and
 * the inactive list, then setupViews fills the card and hands the list to InactiveGoalsAdapter. A
 * failure is only reported to Crashlytics and leaves the screen as it was.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.adapters.InactiveGoalsAdapter;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.model.Goal;
import pl.cytanix.buzzbee.models.GoalViewModel;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class GoalActivity extends BaseActivity {

    public static final String TAG = GoalActivity.class.getSimpleName();
    private RelativeLayout activeGoalView;
    private LinearLayout inactiveContainer;
    /**
     * Holds the last active goal seen. It is never reset, so if a later response has no active
     * goal the card keeps showing this one.
     */
    private GoalViewModel activeMonthGoalViewModel;
    /**
     * Goals whose isActive is false, kept in response order. The adapter receives them only when
     * the list has entries.
     */
    private List<GoalViewModel> inactvieGoalList = new ArrayList<>();
    private ProgressBar goalProgressBar;
    private TextView activeGoalTitle;
    private TextView activeGoalPoints;
    private TextView activePercentage;
    private TextView activeGatheredPoints;
    private TextView noDataTextView;
    private RecyclerView inactiveRecycler;
    private InactiveGoalsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal);
        setToolbar();
        initializeViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the goals each time the screen comes
        // back to the foreground, for example after returning from another activity.
        fetchGoalData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow goes back, but super still runs afterwards and its result is what
        // gets returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeViews() {
        noDataTextView = (TextView) findViewById(R.id.goal_view_no_data_text);
        initializeActiveView();
        initializeInactiveView();
    }

    private void initializeInactiveView() {
        inactiveContainer = (LinearLayout) findViewById(R.id.goal_previous_months_container);
        inactiveRecycler = (RecyclerView) findViewById(R.id.goal_previous_months_recycler);
        adapter = new InactiveGoalsAdapter(this);
        inactiveRecycler.setAdapter(adapter);
        inactiveRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initializeActiveView() {
        activeGoalView = (RelativeLayout) findViewById(R.id.goal_active);
        activeGoalTitle = (TextView) activeGoalView.findViewById(R.id.goal_view_title);
        activeGoalPoints = (TextView) activeGoalView.findViewById(R.id.goal_view_goal_points);
        activePercentage = (TextView) activeGoalView.findViewById(R.id.goal_view_gathered_percentage);
        activeGatheredPoints = (TextView) activeGoalView.findViewById(R.id.goal_view_gathered_points);
        goalProgressBar = (ProgressBar) activeGoalView.findViewById(R.id.goal_view_progress_bar);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_white);
        toolbar.setTitle(R.string.goals);
        setSupportActionBar(toolbar);
    }

    private void setupViews() {
        // A response may hold no active goal; the active view then stays as it was.
        if (activeMonthGoalViewModel != null) {
            setActiveGoalView();
        }
        setInactiveView();
    }

    private void setActiveGoalView() {
        activeGoalView.setVisibility(View.VISIBLE);
        activeGoalTitle.setText(activeMonthGoalViewModel.getTitle());
        activeGatheredPoints.setText(activeMonthGoalViewModel.getGatheredPointsString());
        activeGoalPoints.setText(activeMonthGoalViewModel.getGoalPointsString());
        activePercentage.setText(activeMonthGoalViewModel.getGatheredPercentageString());
        // With zero goal points the bar is hidden. INVISIBLE keeps the bar's space, so the card
        // does not reflow. Any other target, such as 200, shows the bar with getPercentage() as
        // its progress.
        if (activeMonthGoalViewModel.getGoalPoints() != 0) {
            goalProgressBar.setVisibility(View.VISIBLE);
            goalProgressBar.setProgress(activeMonthGoalViewModel.getPercentage());
        } else {
            goalProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void setInactiveView() {
        // When the list is empty, neither the adapter nor the container is touched, so whatever
        // they showed before stays on screen.
        if (!inactvieGoalList.isEmpty()) {
            adapter.updateGoalList(inactvieGoalList);
            inactiveContainer.setVisibility(View.VISIBLE);
        }
    }

    private void fetchGoalData() {
        ApiClient client = new ApiClient();
        client.getApiService().getRealizationGoal(new retrofit.Callback<List<Goal>>() {
            @Override
            public void success(List<Goal> goals, Response response) {
                Log.d(TAG, "fetch Data success: ");
                // Data is fetched on every resume, so drop the previous results first
                inactvieGoalList.clear();
                if (!goals.isEmpty()) {
                    noDataTextView.setVisibility(View.GONE);
                    for (Goal goal : goals) {
                        // If several goals report as active, each one overwrites the previous one,
                        // so the last active goal in the response is the one shown.
                        if (goal.isActive()) {
                            activeMonthGoalViewModel = new GoalViewModel(goal);
                        } else {
                            inactvieGoalList.add(new GoalViewModel(goal));
                        }
                    }
                    setupViews();
                } else {
                    // An empty response only shows the no-data text; the card and the inactive
                    // list keep any content from an earlier fetch.
                    noDataTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Nothing on screen changes and no retry is made; the next attempt happens on the
                // next onResume.
                Crashlytics.logException(error);
            }
        });

    }
}
