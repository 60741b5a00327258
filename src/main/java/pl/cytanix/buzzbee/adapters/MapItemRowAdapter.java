/*
 * Shows jobs in an expandable list: each job is a header row, and if its group list holds more
 * than one job, those jobs become its child rows. Each row uses one of two layouts, chosen by
 * comparing the job's minimum points with the current user's points. A recycled row is inflated
 * again when its holder records the other layout. setViewHolderData fills any row, header or
 * child, from a Job: the marker by kind, then address and distance, time, badge, salary and
 * points.
 */
package pl.cytanix.buzzbee.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.api.model.jobs.Badges;
import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.api.model.jobs.Place;
import pl.cytanix.buzzbee.models.MarkerType;
import pl.cytanix.buzzbee.utils.TimeUtils;
import pl.cytanix.buzzbee.utils.Utils;

public class MapItemRowAdapter extends BaseExpandableListAdapter {

    private static final String TAG = MapItemRowAdapter.class.getSimpleName();

    /**
     * Row kinds: disabled rows have their own layout, while active rows and rows with no group
     * both use the regular layout.
     */
    private static final int TYPE_DISABLED = 0;
    private static final int TYPE_ACTIVE = 1;
    private static final int TYPE_NO_GROUP = -1;

    /**
     * Maps a job kind string to its marker drawable, and is filled once for all instances.
     */
    private static HashMap<String, Integer> markersMap;
    private List<Job> jobs;

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * The current user, read once at construction; their points decide which jobs count as active.
     */
    private User user;

    static {
        markersMap = new HashMap<>();
        markersMap.put("poll", MarkerType.List.getMarkerId());
        markersMap.put("photo", MarkerType.Camera.getMarkerId());
        markersMap.put("other", MarkerType.Star.getMarkerId());
        markersMap.put("online", MarkerType.Mail.getMarkerId());
        markersMap.put("sale", MarkerType.Sale.getMarkerId());
    }

    public MapItemRowAdapter(Context context, List<Job> jobs) {
        // The caller's list is copied, so later changes to that list do not reach this adapter.
        this.jobs = new ArrayList<>(jobs);
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.user = App.getInstance().getCurrentUser();
    }

    /**
     * Returns the view type of a header row; when there are no jobs at all it returns
     * TYPE_NO_GROUP, which is drawn like an active row.
     */
    private int getItemViewType(int position) {
        int viewType;
        if (isGroupListEmpty()) {
            viewType = TYPE_NO_GROUP;
        } else {
            // Equal counts as active. For example, minPoints 50 and user points 50 gives
            // TYPE_ACTIVE, while 51 gives TYPE_DISABLED. A job without minimum points is active.
            Integer minPoints = jobs.get(position).getStartConditions().getMinPoints();
            viewType = minPoints == null || minPoints <= user.getPoints() ? TYPE_ACTIVE : TYPE_DISABLED;
        }
        return viewType;
    }

    @Override
    public int getGroupCount() {
        return jobs.size();
    }

    /**
     * Returns 0 for a group list of one job, so such a header cannot expand. A null or empty list
     * gives 0 and a list of three gives 3, which matches the more-than-one rule in
     * jobHaveListGroup.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<Job> groupList = jobs.get(groupPosition).getGroupList();
        int childrenCount = groupList == null ? 0 : groupList.size();
        if (childrenCount == 1) childrenCount = 0;
        return childrenCount;
    }

    @Override
    public Job getGroup(int groupPosition) {
        return jobs.get(groupPosition);
    }

    /**
     * Returns null when there are no jobs or when childPosition is past the end of the group list;
     * setViewHolderData then leaves the row unfilled.
     */
    @Override
    public Job getChild(int groupPosition, int childPosition) {
        Job child = null;
        if (!isGroupListEmpty()) {
            List<Job> group = jobs.get(groupPosition).getGroupList();
            if (group.size() > childPosition) {
                child = group.get(childPosition);
            }
        }
        return child;
    }

    /**
     * Ids are plain positions, which fits hasStableIds returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int type = getItemViewType(groupPosition);

        JobViewHolder holder;
        // A recycled row of the other layout (active or disabled) can't show this job.
        if (convertView == null || ((JobViewHolder) convertView.getTag()).layout != getLayoutResource(type)) {
            convertView = layoutInflater.inflate(getLayoutResource(type), parent, false);
            holder = new JobViewHolder(convertView, getLayoutResource(type));
            convertView.setTag(holder);
        } else {
            holder = (JobViewHolder) convertView.getTag();
        }

        Job item = jobs.get(groupPosition);
        // true marks a header row, which hides the child spacer and may show the group size in
        // place of the address.
        setViewHolderData(holder, item, true);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A child row takes its type from its own job in the group list, not from the header's
        // job, so one child may be disabled while another is active.
        int type = getViewType(groupPosition, childPosition);

        JobViewHolder holder;
        // A recycled row of the other layout (active or disabled) can't show this job.
        if (convertView == null || ((JobViewHolder) convertView.getTag()).layout != getLayoutResource(type)) {
            convertView = layoutInflater.inflate(getLayoutResource(type), parent, false);
            holder = new JobViewHolder(convertView, getLayoutResource(type));
            convertView.setTag(holder);
        } else {
            holder = (JobViewHolder) convertView.getTag();
        }

        // This can be null when childPosition is past the end of the group list.
        Job item = getChild(groupPosition, childPosition);
        setViewHolderData(holder, item, false);
        return convertView;
    }

    /**
     * Any type other than TYPE_DISABLED, TYPE_NO_GROUP included, maps to the regular layout.
     */
    private int getLayoutResource(int type) {
        return (type == TYPE_DISABLED) ? R.layout.map_list_item_disabled : R.layout.map_list_item;
    }

    private int getViewType(int groupPosition, int childPosition) {
        if (isChildListEmpty(groupPosition)) {
            return TYPE_NO_GROUP;
        }
        Integer minPoints = jobs.get(groupPosition)
                .getGroupList()
                .get(childPosition)
                .getStartConditions()
                .getMinPoints();
        return minPoints == null || minPoints <= user.getPoints() ? TYPE_ACTIVE : TYPE_DISABLED;
    }

    /**
     * Skips the row entirely when item is null. The order matters only in
     * setDistanceAndAddressData, where the group text replaces an address set just before it.
     */
    private void setViewHolderData(JobViewHolder holder, Job item, boolean isGroup) {
        if (item != null) {
            holder.marker.setImageDrawable(ContextCompat.getDrawable(context, getMarkerDrawable(item)));
            holder.name.setText(item.getTitle());
            setDistanceAndAddressData(holder, item, isGroup);
            // availableFrom and timeLayout are checked for null because findViewById returns null
            // when the inflated layout has no such view.
            if (holder.availableFrom != null && item.getStartConditions().getMinPoints() != null) {
                holder.availableFrom.setText(String.format(context.getString(R.string.job_list_points), item.getStartConditions().getMinPoints()));
            }
            setTimeLayout(holder, item);
            setBadge(holder, item);
            setSalaryAndPoints(holder, item);
            toggleSpaceForChild(holder, isGroup);
        }
    }

    private boolean isGroupListEmpty() {
        return jobs.isEmpty();
    }

    private boolean isChildListEmpty(int groupPosition) {
        return isGroupListEmpty() || jobs.get(groupPosition).getGroupList().isEmpty();
    }

    /**
     * A booked job shows its remaining booking time. Otherwise a job with a duration, given in
     * seconds, shows it as hours and minutes. With neither, the time row is hidden.
     */
    private void setTimeLayout(JobViewHolder holder, Job item) {
        if (holder.timeLayout != null) {
            if (item.isMarked()) {
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.time.setText(String.format(context.getString(R.string.job_list_book_time_left), TimeUtils.getRemainingBookingTime(item)));
            } else if (item.getDuration() != null) {
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.time.setText(String.format(context.getString(R.string.job_list_duration), TimeUtils.getHourMinuteFromSeconds(item.getDuration())));
            } else {
                holder.timeLayout.setVisibility(View.GONE);
            }}
    }

    /**
     * Child rows show the spacer view to set them apart from headers, and header rows hide it.
     */
    private void toggleSpaceForChild(JobViewHolder holder, boolean isGroup) {
        if (isGroup) {
            holder.spaceForChild.setVisibility(View.GONE);
        } else {
            holder.spaceForChild.setVisibility(View.VISIBLE);
        }
    }

    private void hideSalaryAndPoints(JobViewHolder holder) {
        holder.salary.setVisibility(View.GONE);
        holder.salary.setVisibility(View.GONE);
    }

    /**
     * Salary is always set, while points may be cleared; Utils formats the salary as an amount in
     * PLN.
     */
    private void setSalaryAndPoints(JobViewHolder holder, Job item) {
        setSalary(holder, item);
        setPoints(holder, item);
    }

    private void setSalary(JobViewHolder holder, Job item) {
        holder.salary.setText(Utils.getSalaryFormattedInPln(item.getSalary()));
    }

    /**
     * The text is cleared when there are no points, because a recycled row may still show another
     * job's value.
     */
    private void setPoints(JobViewHolder holder, Job item) {
        if (item.getPoints() != null) {
            holder.points.setText(String.format(context.getString(R.string.job_list_points), item.getPoints()));
        } else {
            holder.points.setText("");
        }
    }

    private int getMarkerDrawable(Job job) {
        // A null kind or one missing from markersMap gets the star marker.
        return markersMap.containsKey(job.getKind()) ? markersMap.get(job.getKind()) : MarkerType.Star.getMarkerId();
    }

    /**
     * Fills in address and distance, and uses the everywhere text when the job has no place. For a
     * header whose job groups more than one job, the address becomes the group size and the
     * distance views turn invisible, which keeps their space in the layout.
     */
    private void setDistanceAndAddressData(JobViewHolder holder, Job item, boolean isGroup) {
        if (item.getPlace() != null) {
            // Made visible again first, because a recycled row may have hidden them.
            holder.distanceLabel.setVisibility(View.VISIBLE);
            holder.distance.setVisibility(View.VISIBLE);
            holder.address.setText((item.getPlace().getAddress() == null) ? "" : item.getPlace().getAddress());
            // A distance of 0 or less hides the distance label and leaves the distance empty.
            if (item.getPlace().getDistance() > 0) {
                holder.distance.setText(String.valueOf(getDistanceFormatted(item.getPlace())));
            } else {
                holder.distanceLabel.setVisibility(View.GONE);
                holder.distance.setText("");
            }
        } else {
            holder.address.setText(context.getString(R.string.job_list_location_everywhere));
            holder.distanceLabel.setVisibility(View.GONE);
            holder.distance.setText("");
        }
        if (jobHaveListGroup(item) && isGroup) {
            holder.address.setText(String.format(context.getString(R.string.job_list_show_location_group), item.getGroupList().size()));
            holder.distanceLabel.setVisibility(View.INVISIBLE);
            holder.distance.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The badge follows this priority: in progress, then booked, then the job's own badge with its
     * color. With none of these, the badge is hidden.
     */
    private void setBadge(JobViewHolder holder, Job item) {
        Badges badges = item.getBadges();
        boolean isMarked = item.isMarked();
        boolean inProgress = item.getInProgress();

        // Reset to visible because a recycled row may have had its badge hidden.
        holder.badge.setVisibility(View.VISIBLE);

        if (inProgress) {
            holder.badge.setText(context.getString(R.string.job_badge_inProgress));
            setupBackground(context.getString(R.string.job_badge_inProgress_color), holder.badge);
        } else if(isMarked) {
            holder.badge.setText(context.getString(R.string.job_badge_booked));
            holder.badge.setBackgroundResource(R.drawable.map_list_item_badges_book);
        }
        else if (badges != null) {
            holder.badge.setText(badges.getName());
            setupBackground(badges.getColor(), holder.badge);
        }
        else {
            holder.badge.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Tints the badge background with a color string parsed by Color.parseColor, such as
     * "#FF0000". If parsing throws, the drawable is loaded again and used without the tint.
     */
    private void setupBackground(String color, TextView badge) {
        Drawable bgDrawable = ContextCompat.getDrawable(context, R.drawable.map_list_item_badges_book);
        try {
            bgDrawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
        }
        catch ( Exception e ) {
            bgDrawable = ContextCompat.getDrawable(context, R.drawable.map_list_item_badges_book);
        }

        // setBackground exists from API 16, Jelly Bean, and older devices use
        // setBackgroundDrawable instead.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            badge.setBackground(bgDrawable);
        } else {
            badge.setBackgroundDrawable(bgDrawable);
        }
    }

    /**
     * True only for a group list of two or more jobs, the same threshold at which getChildrenCount
     * reports children.
     */
    private boolean jobHaveListGroup(Job job) {
        return job.getGroupList() != null && job.getGroupList().size() > 1;
    }

    private static class JobViewHolder {
        ImageView marker;
        TextView name;
        TextView address;
        TextView distance;
        TextView salary;
        TextView points;
        TextView distanceLabel;
        TextView time;
        View spaceForChild;
        View childLayout;
        TextView badge;
        TextView availableFrom;
        LinearLayout timeLayout;
        /**
         * The layout resource this holder was built from; getGroupView and getChildView compare it
         * to decide whether a recycled row can be reused.
         */
        int layout;

        JobViewHolder(View itemView, int layout) {
            this.layout = layout;
            marker = (ImageView) itemView.findViewById(R.id.map_item_marker);
            name = (TextView) itemView.findViewById(R.id.map_item_name);
            address = (TextView) itemView.findViewById(R.id.map_item_address);
            distance = (TextView) itemView.findViewById(R.id.map_item_distance);
            salary = (TextView) itemView.findViewById(R.id.map_item_salary);
            points = (TextView) itemView.findViewById(R.id.map_item_pkt);
            distanceLabel = (TextView) itemView.findViewById(R.id.map_item_distance_label);
            time = (TextView) itemView.findViewById(R.id.map_item_time);
            spaceForChild = itemView.findViewById(R.id.space_for_child);
            childLayout = itemView.findViewById(R.id.child_layout);
            badge = (TextView) itemView.findViewById(R.id.map_item_badge);
            availableFrom = (TextView) itemView.findViewById(R.id.available_from_points);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.time_layout);
        }
    }

    /**
     * Distances are in meters. Above 3000 they round to whole kilometers, so 3400 gives "3 km".
     * Above 950 they keep one decimal, so 1234 becomes 12.34, rounds to 12 and gives "1.2 km".
     * Anything else is shown in meters as given.
     */
    private String getDistanceFormatted(Place place) {
        return (place.getDistance() > 3000) ? String.format("%s km", Math.round(place.getDistance() / 1000.0)) :
                (place.getDistance() > 950) ? String.format("%s km", Math.round(place.getDistance() / 100f) / 10.0) :
                        String.format("%s m", place.getDistance());
    }

    /**
     * Returns the adapter's own copy of the jobs, not the list passed to the constructor.
     */
    public List<Job> getJobs() {
        return (jobs != null) ? jobs : Collections.<Job>emptyList();
    }
}
