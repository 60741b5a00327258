/*
 * Renders ranking entries as rows showing a nickname, a trend marker and a position, reusing
 * inflated rank_list_item rows through a holder stored in the view tag. The trend integer is
 * compared with TREND_BASELINE by two helpers, one picking the marker string and one the colour
 * resource, so both must keep the same three cases for any given value.
 */
package pl.cytanix.buzzbee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.Position;
import pl.cytanix.buzzbee.ui.controls.CRTextView;

public class RankAdapter extends BaseAdapter {

    private ArrayList<Position> rankArray;
    /**
     * Used both to inflate rows and to read strings and colours, so it must stay valid for as long
     * as the adapter does.
     */
    private Context context;

    public RankAdapter(Context c, ArrayList<Position> theRank) {
        rankArray = theRank;
        context = c;
    }

    @Override
    public int getCount() {
        return rankArray.size();
    }

    @Override
    public Object getItem(int position) {
        return rankArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot rather than the ranking entry when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflate layout
            convertView = LayoutInflater.from(context).inflate(R.layout.rank_list_item, parent,
                    false);
            // Initializes view holder that will be attached to current view
            ViewHolder holder = new ViewHolder(convertView);

            // Stores references to UI widgets
            convertView.setTag(holder);
        }

        // Gets view holder attached to the row View
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        Position rankingPosition = (Position) getItem(position);
        // Each field is set only when its value is present; when the trend or position is null
        // that view is left as it was.
        if (rankingPosition != null) {
            viewHolder.rankNickname.setText(rankingPosition.getNickname());
            if (rankingPosition.getTrend() != null) {
                viewHolder.rankPoints.setText(getUserRankTrend(rankingPosition.getTrend()));
                viewHolder.rankPoints
                        .setTextColor(context.getResources().getColor(
                                getUserRankColor(rankingPosition.getTrend())));
            }

            if (rankingPosition.getPosition() != null) {
                // For a position of 3 the text is "3" followed by the dot string resource.
                String positionValue = rankingPosition.getPosition().toString()
                        + context.getString(R.string.dot);
                viewHolder.rankPosition.setText(positionValue);
            }
        }
        return convertView;
    }

    /**
     * Values above it count as a rising trend, values below it as a falling one.
     */
    public static final int TREND_BASELINE = 0;

    /**
     * A trend of 2 gives arrow_up, -1 gives arrow_down and 0 gives minus.
     */
    private String getUserRankTrend(int trendValue) {
        if (trendValue > TREND_BASELINE) {
            return context.getString(R.string.arrow_up);
        } else if (trendValue < TREND_BASELINE) {
            return context.getString(R.string.arrow_down);
        } else {
            return context.getString(R.string.minus);
        }
    }

    private int getUserRankColor(int trendValue) {
        if (trendValue > TREND_BASELINE) {
            return R.color.light_green;
        } else if (trendValue < TREND_BASELINE) {
            return R.color.red;
        } else {
            return R.color.input_black;
        }
    }

    private static class ViewHolder {
        CRTextView rankNickname;
        CRTextView rankPoints;
        CRTextView rankPosition;

        ViewHolder(View theInflatedView) {
            rankNickname = (CRTextView) theInflatedView.findViewById(R.id.rank_name);
            rankPoints = (CRTextView) theInflatedView.findViewById(R.id.rank_points);
            rankPosition = (CRTextView) theInflatedView.findViewById(R.id.rank_position);
        }
    }
}
