/*
 * Shows finished job realizations as list rows with title, place, status, points and cash,
 * inflating the layout id passed to the constructor. getView reuses rows and re-reads every widget
 * through findViewById each time. As an Observer it redraws the whole list when told that
 * realizations changed, so the caller must update the backing list before notifying.
 */
package pl.cytanix.buzzbee.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.Realization;
import pl.cytanix.buzzbee.api.model.jobs.Place;
import pl.cytanix.buzzbee.utils.StringUtils;

public class TaskDoneListAdapter extends ArrayAdapter<Realization> implements Observer {

    /**
     * The id handed to the super constructor as a text view resource is also used here as the
     * whole row layout.
     */
    private int layoutResourceId;
    private static String TAG = TaskDoneListAdapter.class.getSimpleName();

    public TaskDoneListAdapter(Context context, int textViewResourceId, List<Realization> objects) {
        super(context, textViewResourceId, objects);
        layoutResourceId = textViewResourceId;
    }

    private static final String NULL_STRING = "null";

    private static boolean isBlankOrNull(String text) {
        // True for null, for text that is empty after trimming, and for the literal text "null"; "
        // " and "null" both give true.
        return text == null || "".equals(text.trim()) || text.equals(NULL_STRING);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast requires the adapter to be built with an Activity context; any other
            // Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }

        Realization item = getItem(position);

        renderItemData(convertView, item);

        return convertView;
    }

    private void renderItemData(View convertView, Realization item) {

        // title
        TextView titleText = (TextView) convertView.findViewById(R.id.taskDoneTitle);
        titleText.setText(item.getTitle());

        // place
        TextView placeText = (TextView) convertView.findViewById(R.id.taskDonePlaceText);

        // Clearing the text when there is no place keeps a reused row from showing the previous
        // item's place.
        if (item.getPlace() == null) {
            placeText.setText(null);
        } else {
            placeText.setText(getFullName(item.getPlace()));
        }

        // status, points and cash

        TextView statusText = (TextView) convertView.findViewById(R.id.taskDoneStatusText);

        TextView pointsText = (TextView) convertView.findViewById(R.id.taskDonePointsText);

        TextView cashText = (TextView) convertView.findViewById(R.id.taskDoneCashText);

        statusText.setText(StringUtils.getJobDoneStatus(item));
        // A null formatted value hides its view; an empty string is still shown, as empty text.
        determineTextViewVisibility(cashText, item.getCashFormatted());
        determineTextViewVisibility(pointsText, item.getPointsFormatted());
    }

    private void determineTextViewVisibility(TextView textView, String text) {
        if (text == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private static final String REALIZATIONS = "realizations";

    @Override
    public void update(Observable observable, Object data) {
        // Only a payload whose string form equals "realizations" triggers a redraw; any other
        // payload is logged and ignored.
        if (data.toString().equals(REALIZATIONS)) {
            Log.i(TAG, "realizations observer update received");
            notifyDataSetChanged();
        } else {
            Log.i(TAG, "invalid realizations observer update received");
        }
    }

    private String getFullName(Place place) {
        // An address "Main 1" with name "Shop" gives "Main 1 (Shop)"; a null part appears as the
        // text "null".
        return place.getAddress() + " (" + place.getName() + ")";
    }

}
