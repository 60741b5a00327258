/*
 * Shows rankings as an expandable list: each Ranking is a header row and its entries are the child
 * rows, numbered from 1 in list order. Rows are inflated once and then reused through holders kept
 * in each view's tag. When a header's expanded state changes, its arrow turns in a short rotation
 * animation. The child row for the current user, matched by the email read at construction, is
 * drawn with inverted colors.
 */
package pl.cytanix.buzzbee.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.Ranking;
import pl.cytanix.buzzbee.api.model.RankingEntry;

public class ExpandableRankAdapter extends BaseExpandableListAdapter {

    /**
     * Angles in degrees and the duration in milliseconds for the header arrow; the arrow sits at 0
     * when collapsed and at 180 when expanded.
     */
    private static final int DEGREES_0 = 0;
    private static final int DEGREES_ANIMATION = 180;
    private static final int ANIMATION_TIME = 200;
    /**
     * Name of the View property that ObjectAnimator drives, which it sets through setRotation.
     */
    private static final String PROPERTY_ROTATION = "rotation";
    private List<Ranking> rankingList;
    private Context context;
    /**
     * Email of the signed-in user, read once in the constructor, so a later change of user is not
     * seen by this adapter.
     */
    private String userEmail;

    public ExpandableRankAdapter(Context context, List<Ranking> rankingList) {
        this.rankingList = rankingList;
        this.context = context;
        this.userEmail = App.getInstance().getCurrentUser().getEmail();
    }


    @Override
    public int getGroupCount() {
        return rankingList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return rankingList.get(groupPosition).getRankingEntries().size();
    }

    @Override
    public Ranking getGroup(int groupPosition) {
        return rankingList.get(groupPosition);
    }

    @Override
    public RankingEntry getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getRankingEntries().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getRankingEntries().get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Each header shows only the ranking's title; the entries themselves are bound in
        // getChildView.
        Ranking ranking = getGroup(groupPosition);

        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rank_list_header, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Group views are requested on every layout: only a change of the header's state turns
        // its arrow 0→180 (or back).
        if (holder.expanded != isExpanded) {
            holder.expanded = isExpanded;
            animateIndicator(isExpanded, holder.indicator);
        }
        holder.rankingTitle.setText(ranking.getTitle());

        return convertView;
    }

    /**
     * Picks the direction of the turn: expanding goes from 0 to 180 and collapsing from 180 back
     * to 0.
     */
    private void animateIndicator(boolean isExpanded, View indicator) {
        if (isExpanded) {
            animateExpand(indicator);
        } else {
            animateCollapse(indicator);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RankingEntry rankingEntry = getChild(groupPosition, childPosition);

        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rank_list_item, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The rank shown is the 1-based index in the entry list, so entry 0 shows "1" and entry 4
        // shows "5"; the entries must already be in rank order.
        holder.rankPosition.setText(String.valueOf(childPosition + 1));
        // The current user's row gets white text on the primary color, and every other row gets
        // the regular text color on light gray.
        if (rankingEntry.getEmail().equals(userEmail)) {
            setDataForChildView(holder, rankingEntry, R.color.white, R.color.primary_color);
        } else {
            setDataForChildView(holder, rankingEntry, R.color.color_text, R.color.light_gray);
        }
        return convertView;
    }

    /**
     * Colors are set on every bind, not only on inflation, because a recycled row may still carry
     * the highlight of another entry. Both colors are resource ids, resolved through
     * ContextCompat.
     */
    private void setDataForChildView(ChildViewHolder holder, RankingEntry rankingEntry, int textColorResId, int backgroundColorResId) {
        holder.background.setBackgroundColor(ContextCompat.getColor(context, backgroundColorResId));
        holder.rankName.setTextColor(ContextCompat.getColor(context, textColorResId));
        holder.rankPosition.setTextColor(ContextCompat.getColor(context, textColorResId));
        holder.rankPoints.setTextColor(ContextCompat.getColor(context, textColorResId));
        holder.rankName.setText(rankingEntry.getName());
        holder.rankPoints.setText(String.valueOf(rankingEntry.getPoints()));
    }

    /**
     * Child rows do not respond to taps.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private void animateExpand(View v) {
        // Each call starts a new animator at its start angle, whatever the arrow's current angle,
        // and runs it for 200 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, PROPERTY_ROTATION, DEGREES_0, DEGREES_ANIMATION);
        anim.setDuration(ANIMATION_TIME);
        anim.start();
    }

    private void animateCollapse(View v) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, PROPERTY_ROTATION, DEGREES_ANIMATION, DEGREES_0);
        anim.setDuration(ANIMATION_TIME);
        anim.start();
    }

    /**
     * Caches the four views of a ranking row, so findViewById runs only once for each inflated
     * row.
     */
    private static class ChildViewHolder {
        TextView rankPosition;
        TextView rankName;
        TextView rankPoints;
        RelativeLayout background;

        ChildViewHolder(View view) {
            rankPosition = (TextView) view.findViewById(R.id.rank_position);
            rankName = (TextView) view.findViewById(R.id.rank_name);
            rankPoints = (TextView) view.findViewById(R.id.rank_points);
            background = (RelativeLayout) view.findViewById(R.id.rank_list_item_background);
        }
    }

    private static class GroupViewHolder {
        TextView rankingTitle;
        ImageView indicator;
        /**
         * The expanded state this header was last drawn with. It starts false, so a header that is
         * first drawn expanded animates from 0 to 180.
         */
        boolean expanded;

        GroupViewHolder(View view) {
            rankingTitle = (TextView) view.findViewById(R.id.ranking_header_title);
            indicator = (ImageView) view.findViewById(R.id.ranking_header_indicator);
        }
    }
}
