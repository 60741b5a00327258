/*
 * Binds a list of experience point entries to RecyclerView rows, each showing the entry's date,
 * its title and its signed points text. The points text is green when it starts with a plus sign
 * and takes the accent color otherwise, which tells gains from other entries.
 */
package pl.cytanix.buzzbee.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.Experience;
import pl.cytanix.buzzbee.ui.controls.CRTextView;
import pl.cytanix.buzzbee.utils.TimeUtils;

public class ExperiencePointsAccordionAdapter extends RecyclerView.Adapter<ExperiencePointsAccordionAdapter.ExperiencePointViewHolder> {

    /**
     * The sign compared against the first character of the points string.
     */
    private static final char PLUS = '+';
    private static final int FIRST_CHAR = 0;
    private List<Experience> experiencePointsList;
    private Context context;

    /**
     * The constructor is package-private, so only classes in this package create the adapter; the
     * list is stored as given and not copied.
     */
    ExperiencePointsAccordionAdapter(List<Experience> experiencePointsList, Context context) {
        this.experiencePointsList = experiencePointsList;
        this.context = context;
    }

    @NonNull
    @Override
    public ExperiencePointViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ExperiencePointViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.experience_point_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ExperiencePointViewHolder experiencePointViewHolder, int position) {
        Experience item = experiencePointsList.get(position);
        // TimeUtils turns the creation time into a single date-and-time text.
        experiencePointViewHolder.date.setText(TimeUtils.getDateAndTime(item.getCreatedAt()));
        experiencePointViewHolder.title.setText(item.getTitle());
        // The points value is a string that already carries its sign, and it is shown unchanged.
        experiencePointViewHolder.points.setText(item.getPoint());
        setPointsLabelColor(experiencePointViewHolder, item);
    }

    private void setPointsLabelColor(ExperiencePointViewHolder experiencePointViewHolder, Experience item) {
        // The points string must not be empty, because its first character is read. For example,
        // "+5" turns green, while "-5" or "5" gets the accent color.
        if (item.getPoint().charAt(FIRST_CHAR) == PLUS) {
            experiencePointViewHolder.points.setTextColor(context.getResources().getColor(R.color.light_green));
        } else {
            experiencePointViewHolder.points.setTextColor(context.getResources().getColor(R.color.accent));
        }
    }

    @Override
    public int getItemCount() {
        return experiencePointsList.size();
    }

    /**
     * Holds the three text views of a row, found once when the row is inflated.
     */
    static class ExperiencePointViewHolder extends RecyclerView.ViewHolder {
        private CRTextView date;
        private CRTextView title;
        private CRTextView points;

        ExperiencePointViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.dateTextView);
            title = itemView.findViewById(R.id.titleTextView);
            points = itemView.findViewById(R.id.pointsTextView);
        }
    }

}
