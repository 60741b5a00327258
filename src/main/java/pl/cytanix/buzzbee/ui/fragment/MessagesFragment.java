/*
 * Shows the current user's messages in a list and handles the server replies for them.
 * onCreateView binds the list and requests the messages, and the reply returns to this fragment
 * through ApiCallback. onSuccess parses the body, drops messages older than the cutoff, stores the
 * list in App and builds a new adapter. Tapping an item opens the message in a dialog and marks it
 * read. Two confirmation dialogs mark all new messages read or delete all messages, one request
 * per message. Each request reports to a MessageUpdateListener or MessageDeleteListener, which
 * holds its Message and changes the messageList, adapter and textView fields it shares with the
 * fragment.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.adapters.MessagesAdapter;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.api.service.ConnectionService;
import pl.cytanix.buzzbee.models.Message;
import pl.cytanix.buzzbee.utils.Constants;
import pl.cytanix.buzzbee.utils.GenericToast;
import pl.cytanix.buzzbee.utils.TimeUtils;
import pl.cytanix.buzzbee.utils.Utils;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Fragment wyświetlający komunikaty.
 */
public class MessagesFragment extends BaseFragment implements ApiListener {
    /**
     * Tag dziennika.
     */
    public static final String TAG = MessagesFragment.class.getSimpleName();
    /**
     * Lista wszystkich komunikatów.
     */
    private ArrayList<Message> messageList;
    /**
     * Adapter wyświetlający komunikaty.
     */
    private MessagesAdapter adapter;
    /**
     * Lista wyświetlająca komunikatu.
     */
    @InjectView(R.id.messagesList)
    ListView messagesList;
    /**
     * Tekst informujący o braku komunikatów lub błędzie ich pobierania.
     */
    private TextView textView;

    /**
     * Wyświetlenie okna dialogowego z zapytaniem o usunięcie komunikatów.
     */
    public void showAlertDelete() {
        // Only the positive button does anything: it starts deleteAllMessage and then closes the
        // dialog.
        new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.dialog_title_delete)
                .setMessage(R.string.dialog_message_delete)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    deleteAllMessage();
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Wyświetlenie okna dialogowego z zapytaniem o oznaczenie komunikatów jako przeczytanych.
     */
    public void showAlertUncheck() {
        // Closing the dialog comes before the read requests are sent. Their results arrive later,
        // one by one, through MessageUpdateListener.
        new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.dialog_title_uncheck)
                .setMessage(R.string.dialog_message_uncheck)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    dialog.dismiss();
                    updateAllMessage();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        // Injection has to come first, because the click listener below uses messagesList.
        ButterKnife.inject(this, rootView);
        // The list starts empty, so messageList is never null before onSuccess replaces it with
        // the parsed list.
        messageList = new ArrayList<>();
        getMessages();
        // The text view is looked up in the activity's layout, not in rootView, so the host
        // activity must contain it. Hiding it clears any earlier empty-list or error text.
        textView = (TextView) getActivity().findViewById(R.id.textView8);
        textView.setVisibility(View.GONE);

        // position indexes messageList. That index matches the adapter because onSuccess and both
        // listeners always build the adapter from messageList itself.
        messagesList.setOnItemClickListener((parent, view, position, id) -> {
            Message msg = messageList.get(position);
            // A read request goes out on every tap, even for a message that is already READ. The
            // dialog opens at once and does not wait for the reply.
            updateMessage(msg.getId(), position);
            // The dialog body is the content, then Constants.LINE_SEPERATOR, then the creation
            // time formatted by TimeUtils.
            String formattedMessage = msg.getContent() + Constants.LINE_SEPERATOR + TimeUtils.getDateAndTime(msg.getCreatedAt());
            new AlertDialog.Builder(getActivity())
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(msg.getTitle())
                    .setMessage(formattedMessage)
                    .setPositiveButton(R.string.close, (dialog, which) -> dialog.dismiss())
                    .show();
        });

        return rootView;
    }

    /**
     * Wysłanie żądania o udostępnienie komunikatów.
     */
    private void getMessages() {
        // Nothing is sent, and no progress dialog is shown, unless the fragment has an activity
        // and getCurrentUser returns a user.
        if (getActivity() != null && App.getInstance().getCurrentUser() != null) {
            // This progress dialog is closed in onFinish, not in onSuccess or onFailure.
            progressDialogShow(getString(R.string.message_downloading));
            ApiClient apiClient = new ApiClient();
            // ApiCallback passes the reply to this fragment's onSuccess, onFailure and onFinish.
            apiClient.getApiService().getMessages(new ApiCallback<>(this));
        }
    }

    /**
     * Oznaczenie komunikatu jako przczytanego.
     *
     * @param id       msg id.
     * @param position pozycja komunikatud
     */
    private void updateMessage(Long id, final int position) {
        if (getActivity() != null && App.getInstance().getCurrentUser() != null) {
            ApiClient apiClient = new ApiClient();
            // The listener keeps the message, not the position, which shifts as deletions complete.
            apiClient.getApiService().readMessages(id, new ApiCallback<>(new MessageUpdateListener(messageList.get(position))));
        }
    }

    /**
     * Oznaczenie wszystkich komunikatów jako przeczytane.
     */
    private void updateAllMessage() {
        if (getActivity() != null && App.getInstance().getCurrentUser() != null) {
            for (int i = 0; i < messagesList.getCount(); i++) {
                final Message msg = messageList.get(i);
                // Only messages still NEW get a request, so running this again sends nothing for
                // messages already READ.
                if (msg.getStatus().equals(Message.Status.NEW)) {
                    ApiClient apiClient = new ApiClient();
                    apiClient.getApiService().readMessages(msg.getId(), new ApiCallback<>(new MessageUpdateListener(msg)));
                }
            }
        }
    }

    /**
     * Skasowanie wszystkich wiadomości.
     */
    private void deleteAllMessage() {
        if (getActivity() != null && App.getInstance().getCurrentUser() != null) {
            for (int i = 0; i < messagesList.getCount(); i++) {
                // messageList is not changed inside this loop, because removing each message is
                // left to its MessageDeleteListener. The indices therefore stay valid while the
                // loop runs.
                final Message msg = messageList.get(i);
                ApiClient apiClient = new ApiClient();
                apiClient.getApiService().deleteNotifications(msg.getId(), new ApiCallback<>(new MessageDeleteListener(msg)));
            }
        }
    }

    @Override
    public void onSuccess(Object data, Response response) {
        // Any earlier empty-list or error text is hidden before the new result is shown.
        textView.setVisibility(View.GONE);
        // This empties the old list object before messageList is pointed at the newly parsed one.
        messageList.clear();
        // Get JSON and parse it
        String json = new String(((TypedByteArray) response.getBody()).getBytes());
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(json);
        // The reply must be a JSON object. The array under the Constants.MESSAGES key becomes the
        // message list, and the data argument is not used.
        JsonElement messagesArray = jsonElement.getAsJsonObject().get(Constants.MESSAGES);
        // The trailing Z is read as UTC, whatever the device's time zone.
        Gson gson = Utils.gson();
        // The anonymous TypeToken subclass keeps the ArrayList<Message> element type, which a
        // plain class literal would lose to erasure.
        messageList = gson.fromJson(messagesArray, new TypeToken<ArrayList<Message>>() {
        }.getType());
        // Old messages are dropped before the list is stored in App and shown, so neither App nor
        // the adapter sees them.
        removeMessagesOlderThan(TimeUtils.getTwoMonthsBeforeToday());
        App.getInstance().setMessageList(messageList);
        // The adapter is given the activity, so it is only rebuilt while one is attached.
        if (getActivity() != null) {
            adapter = new MessagesAdapter(getActivity(), messageList);
            messagesList.setAdapter(adapter);
        }
        // An empty result shows the empty-list text, including the case where every message was
        // older than the cutoff.
        if (messageList.isEmpty()) {
            if (getActivity() != null) {
                textView.setText(getActivity().getString(R.string.message_list_empty));
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes entries in place through the iterator, which avoids the
     * ConcurrentModificationException that list.remove would raise inside a for-each loop. before
     * is strict, so a message created exactly at the cutoff is kept. For example, with a noon
     * cutoff, 11:59 is removed and 12:00 stays.
     */
    private void removeMessagesOlderThan(Date date) {
        Iterator<Message> iterator = messageList.iterator();
        while (iterator.hasNext()) {
            Message message = iterator.next();
            if (message.getCreatedAt().before(date)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onFailure(RetrofitError error) {
        // A failure keeps the previous list and adapter and only shows the error text.
        if (isAdded() && getActivity() != null) {
            textView.setText(getActivity().getString(R.string.error_while_display_message));
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinish() {
        // This pairs with progressDialogShow in getMessages. Only the list request reports here,
        // since the per-message requests use their own listeners.
        dialogDismiss();
    }

    /**
     * Nasłuchiwacz usuwania wiadomości.
     */
    private class MessageDeleteListener implements ApiListener {
        /**
         * Wiadomość do skasowania.
         */
        Message msg;

        /**
         * Konstruktor.
         *
         * @param msg wiadomość do skasowania.
         */
        private MessageDeleteListener(Message msg) {
            this.msg = msg;
        }


        @Override
        public void onSuccess(Object data, Response response) {
            // A reply that arrives after the fragment is detached changes nothing, not even
            // messageList.
            if (getActivity() != null && isAdded()) {
                // Removal is by object, not by index, so it still finds the message after other
                // deletions have shifted the list.
                messageList.remove(msg);
                App.getInstance().setMessageList(messageList);
                // A new adapter is built after each deletion, so the list view shows the shorter
                // list.
                adapter = new MessagesAdapter(getActivity(), messageList);
                messagesList.setAdapter(adapter);
                if (messageList.isEmpty()) {
                    textView.setText(getActivity().getString(R.string.message_list_empty));
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailure(RetrofitError error) {
            if (isAdded()) {
                // The toast appears only when the device is found to be offline. Any other failure
                // leaves the message in the list without notice.
                if (!ConnectionService.isOnline(null, getActivity())) {
                    GenericToast toast = new GenericToast(getActivity());
                    toast.showToast(getString(R.string.connection_error), Toast.LENGTH_LONG);
                }
            }
        }

        /**
         * This is left empty, so per-message requests never touch the progress dialog.
         */
        @Override
        public void onFinish() {

        }
    }

    /**
     * Nasłuchiwacz modyfikacji wiadomości.
     */
    private class MessageUpdateListener implements ApiListener {
        Message msg;

        private MessageUpdateListener(Message msg) {
            this.msg = msg;
        }

        @Override
        public void onSuccess(Object data, Response response) {
            if (getActivity() != null && isAdded()) {
                // msg is the object taken from messageList when the request was sent. Unless the
                // list has been reloaded since then, setting READ here changes the entry the
                // adapter shows, and only after the server has confirmed.
                msg.setStatus(Message.Status.READ);
                adapter = new MessagesAdapter(getActivity(), messageList);
                messagesList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }


        @Override
        public void onFailure(RetrofitError error) {
            if (isAdded()) {
                // As in MessageDeleteListener, only an offline device produces a toast. The
                // message then stays NEW.
                if (!ConnectionService.isOnline(null, getActivity())) {
                    GenericToast toast = new GenericToast(getActivity());
                    toast.showToast(getString(R.string.connection_error), Toast.LENGTH_LONG);
                }
            }
        }


        @Override
        public void onFinish() {

        }
    }

}
