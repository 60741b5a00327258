/*
 * Shows inactive goals in a RecyclerView. Each row has a title, the gathered percentage, the
 * points gathered over the past month and a progress bar. The list arrives later through
 * updateGoalList, which replaces the whole list and redraws every row.
 */
package pl.cytanix.buzzbee.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.models.GoalViewModel;

public class InactiveGoalsAdapter extends RecyclerView.Adapter<InactiveGoalsAdapter.GoalViewHolder> {

    private Context context;
    private List<GoalViewModel> goalList;

    /**
     * goalList stays null until updateGoalList is called; until then the adapter has no items.
     */
    public InactiveGoalsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and asks the RecyclerView to rebind all rows. Passing null
     * empties the adapter again, because getItemCount counts null as zero items.
     */
    public void updateGoalList(List<GoalViewModel> goalViewModels) {
        this.goalList = goalViewModels;
        notifyDataSetChanged();
    }

    @Override
    public GoalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.goal_inactive, parent, false);
        return new GoalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GoalViewHolder holder, int position) {
        // This runs only while getItemCount is above zero, so goalList is not null here.
        GoalViewModel goal = goalList.get(position);
        holder.title.setText(goal.getTitle());
        holder.percentage.setText(goal.getGatheredPercentageString());
        holder.points.setText(goal.getPastMonthGatheredPointsString());
        // The goal's percentage is used directly as the bar's progress value.
        holder.progressBar.setProgress(goal.getPercentage());
    }

    @Override
    public int getItemCount() {
        return goalList == null ? 0 : goalList.size();
    }

    static class GoalViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView percentage;
        TextView points;
        ProgressBar progressBar;

        GoalViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.goal_view_title);
            percentage = (TextView) itemView.findViewById(R.id.goal_view_gathered_percentage);
            points = (TextView) itemView.findViewById(R.id.goal_view_gathered_points);
            progressBar = (ProgressBar) itemView.findViewById(R.id.goal_view_progress_bar);
        }
    }
}
