/*
 * Binds a list of Message objects to list rows, inflating msglist_item only when no recycled row
 * is offered and caching its title and date widgets in a holder kept in the row's tag. getView
 * fills each row from the message at that position and sets its text style from the message
 * status, so a reused row is restyled on every call.
 */
package pl.cytanix.buzzbee.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.models.Message;
import pl.cytanix.buzzbee.utils.TimeUtils;

public class MessagesAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so getCount and getView read whatever it holds at
     * the moment they are called.
     */
    private ArrayList<Message> messages;
    private LayoutInflater msgInf;

    public MessagesAdapter(Context context, ArrayList<Message> theMessages) {
        this.messages = theMessages;
        msgInf = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the message's own id, not its position, so an id stays with its
        // message when the list order changes.
        return messages.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in its tag, so inflation and widget lookup
        // happen only for new rows.
        if (convertView == null) {
            // Inflate layout
            convertView = msgInf.inflate(R.layout.msglist_item, parent, false);

            // Initializes view holder that will be attached to current view
            MessagesViewHolder viewHolder = new MessagesViewHolder(convertView);

            // Stores references to UI widgets
            convertView.setTag(viewHolder);
        }

        // Gets view holder attached to the row View
        MessagesViewHolder holder = (MessagesViewHolder) convertView.getTag();

        Message currentMsg = messages.get(position);
        holder.titleView.setText(currentMsg.getTitle());
        holder.dateView.setText(TimeUtils.getDateAndTime(currentMsg.getCreatedAt()));

        // Only messages with status NEW get a bold title and date; a recycled row loses its bold.
        if (currentMsg.getStatus() == Message.Status.NEW) {
            boldTitleAndDate(holder);
        } else {
            // Typeface.create keeps the family of the current face and only resets its style to
            // NORMAL.
            holder.titleView.setTypeface(Typeface.create(holder.titleView.getTypeface(), Typeface.NORMAL));
            holder.dateView.setTypeface(Typeface.create(holder.dateView.getTypeface(), Typeface.NORMAL));
        }

        return convertView;
    }

    private void boldTitleAndDate(MessagesViewHolder holder) {
        boldTextView(holder.titleView);
        boldTextView(holder.dateView);
    }

    private void boldTextView(TextView textView) {
        // The two-argument setTypeface applies BOLD on top of the current face's family instead of
        // replacing the face.
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }

    /**
     * Static, so it holds no reference to the adapter; its two widget lookups run once per
     * inflated row.
     */
    private static class MessagesViewHolder {
        TextView titleView;
        TextView dateView;

        MessagesViewHolder(View theInflatedView) {
            titleView = (TextView) theInflatedView.findViewById(R.id.msgTitle);
            dateView = (TextView) theInflatedView.findViewById(R.id.msgDate);
        }
    }
}
