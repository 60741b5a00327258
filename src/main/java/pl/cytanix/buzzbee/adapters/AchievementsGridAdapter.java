/*
 * Binds a list of Achievement objects to RecyclerView grid cells, each showing a name, a progress
 * bar and an icon. onCreateViewHolder inflates a cell and gives its holder the single listener
 * passed to the adapter; the holder reports taps by adapter position. onBindViewHolder fills the
 * cell from the list entry at that position, setting the bar's value and colour and then loading
 * the icon with Picasso. The adapter keeps the given list itself, so the item count follows that
 * list and changes to it need notify calls.
 */
package pl.cytanix.buzzbee.adapters;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.Achievement;

public class AchievementsGridAdapter extends RecyclerView.Adapter<AchievementsGridAdapter.BadgeViewHolder> {

    static class BadgeViewHolder extends RecyclerView.ViewHolder {
        ImageView badgeImage;
        ProgressBar progressBar;
        TextView badgeTitle;
        interface BadgeListener{
            void onBadgeClick(int position);
        };
        BadgeViewHolder(View v, BadgeListener listener){
            super(v);
            badgeImage = (ImageView) v.findViewById(R.id.badgeImage);
            progressBar = (ProgressBar) v.findViewById(R.id.badgeProgressBar);
            badgeTitle = (TextView) v.findViewById(R.id.badgeInformation);
            // The position is read at tap time, so it may be RecyclerView.NO_POSITION (-1) if the
            // item is being removed; listeners should check it before indexing.
            v.setOnClickListener(view -> listener.onBadgeClick(getAdapterPosition()));
        }
    }
    private List<Achievement> achievementList;
    /**
     * One listener shared by every holder this adapter creates.
     */
    private BadgeViewHolder.BadgeListener listener;
    public AchievementsGridAdapter(List<Achievement> achievementList, BadgeViewHolder.BadgeListener listener){
        this.achievementList = achievementList;
        this.listener = listener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BadgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.badges_gridview_item, parent, false);
        return new BadgeViewHolder(itemView, listener);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(BadgeViewHolder holder, int position) {
        Achievement achievement = achievementList.get(position);
        holder.badgeTitle.setText(achievement.getName());

        setHolderProgressBar(holder, achievement);
        setBadgeImage(holder, achievement);
    }

    private void setBadgeImage(BadgeViewHolder holder, Achievement achievement) {
        // With no award the placeholder is set directly; with one, Picasso shows the placeholder
        // while loading and keeps it if loading fails.
        if(achievement.getAward() != null)
            Picasso.with(holder.badgeImage.getContext()).load(achievement.getAward().getIcon())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.badgeImage);
        else
            holder.badgeImage.setImageResource(R.drawable.placeholder);
    }

    private void setHolderProgressBar(BadgeViewHolder holder, Achievement achievement){
        // getProgressToNext must be non-null and is truncated by intValue, so a value of 99.9
        // shows as 99.
        holder.progressBar.setProgress(achievement.getProgressToNext().intValue());
        // Only an exactly full bar gets the orange tint, for example progress 100 when the bar's
        // max is 100.
        if(achievement.getProgressToNext().intValue() == holder.progressBar.getMax()) {
            holder.progressBar.getProgressDrawable()
                    .setColorFilter(ContextCompat.getColor(holder.progressBar.getContext(),
                            R.color.orange), PorterDuff.Mode.SRC_IN);
        }
        else
            holder.progressBar.setProgressDrawable(ContextCompat
                    .getDrawable(holder.progressBar.getContext(), R.drawable.progress_bar_style));


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return achievementList.size();
    }
}
