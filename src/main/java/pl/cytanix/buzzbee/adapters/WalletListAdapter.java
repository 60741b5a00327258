/*
 * Shows wallet operations as list rows with a title, a time and a coloured amount, inflating the
 * layout id passed to the constructor and reusing rows the list offers back. Each row is filled
 * again from its WalletOperation on every getView call. As an Observer it redraws when told that
 * wallet operations changed.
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
import pl.cytanix.buzzbee.api.model.WalletOperation;
import pl.cytanix.buzzbee.utils.TimeUtils;

public class WalletListAdapter extends ArrayAdapter<WalletOperation> implements Observer {

    private int layoutResourceId;
    private static String TAG = WalletListAdapter.class.getSimpleName();

    public WalletListAdapter(Context context, int textViewResourceId, List<WalletOperation> objects) {
        super(context, textViewResourceId, objects);
        layoutResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }

        WalletOperation item = getItem(position);

        renderItemData(convertView, item);

        return convertView;
    }

    private void renderItemData(View convertView, WalletOperation item) {

        // title
        TextView titleText = (TextView) convertView.findViewById(R.id.walletOperationTitleText);

        // Every "(" gets a line break before it, so "Fee (card)" becomes "Fee" and "(card)" on two
        // lines.
        titleText.setText(item.getTitle().replace("(", "\n("));

        // date
        TextView timeText = (TextView) convertView.findViewById(R.id.walletOperationDateText);

        // A missing time clears the view so a reused row does not keep the previous operation's
        // date.
        if (item.getTime() == null) {
            timeText.setText(null);
        } else {
            timeText.setText(TimeUtils.getTimeAndDate(item.getTime()));
        }

        // amount
        TextView cashText = (TextView) convertView.findViewById(R.id.walletOpertaionAmountText);

        String cash = item.getAmountFormatted();

        cashText.setText(cash);

        // The null check comes first to avoid unboxing null. Only negative amounts get
        // main_color_strong; the others get the layout's light_green back.
        if (item.getAmount() != null && item.getAmount() < 0) {

            cashText.setTextColor(getContext().getResources().getColor(R.color.main_color_strong));
        } else {
            cashText.setTextColor(getContext().getResources().getColor(R.color.light_green));
        }
    }

    private static final String WALLET_OPERATIONS = "walletOperations";

    @Override
    public void update(Observable observable, Object data) {
        // Only a payload whose string form equals "walletOperations" triggers a redraw; anything
        // else is logged and ignored.
        if (data.toString().equals(WALLET_OPERATIONS)) {
            Log.i(TAG, "wallet observer update received");
            notifyDataSetChanged();
        } else {
            Log.i(TAG, "invalid wallet observer update received");
        }
    }
}
