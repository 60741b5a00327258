/*
 * Opens the messages screen for the signed-in session and checks the list it builds from the
 * server's messages: which messages are kept, how opening one changes its status, how recycled
 * rows are styled, and how dates are shown. Each test waits for the adapter to appear before
 * reading rows, and the time-zone test restores the default zone in finally.
 */
package pl.cytanix.buzzbee.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.models.Message;
import pl.cytanix.buzzbee.ui.activity.MessagesActivity;
import pl.cytanix.buzzbee.utils.TimeUtils;

public class MessagesTest extends SignedInTestCase {

    @Test
    public void listsRecentMessagesAndOpeningOneMarksItRead() {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.messagesList);
        // The adapter is set once the messages reply arrives.
        waitFor("the messages", () -> list.getAdapter() != null);

        // The 90-day-old welcome is past the two-month cut.
        assertEquals(2, list.getAdapter().getCount());
        // -1 means that no row contains the text.
        assertEquals(-1, shadowOf(list).findIndexOfItemContainingText("Witamy w BuzzBee"));
        int fresh = shadowOf(list).findIndexOfItemContainingText("Nowe zadania w okolicy");
        // Before it is opened, the new message's status is NEW.
        assertEquals(Message.Status.NEW, ((Message) list.getAdapter().getItem(fresh)).getStatus());

        // Tapping the row shows an alert with the message's title and the start of its body.
        shadowOf(list).performItemClick(fresh);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nowe zadania w okolicy", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("W pobliżu pojawiły się nowe ankiety."));

        // The status turns READ only after the server replies, so it is polled.
        waitFor("the read reply", () -> ((Message) list.getAdapter().getItem(fresh)).getStatus() == Message.Status.READ);
    }

    @Test
    public void aReadMessageInTheRowOfANewOneIsNotBold() {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.messagesList);
        waitFor("the messages", () -> list.getAdapter() != null);
        int fresh = shadowOf(list).findIndexOfItemContainingText("Nowe zadania w okolicy");

        // A fresh row for the new message is bold.
        View row = list.getAdapter().getView(fresh, null, list);
        assertEquals(Typeface.BOLD, ((TextView) row.findViewById(R.id.msgTitle)).getTypeface().getStyle());
        // With two rows, 1 - fresh picks the other one (0 gives 1, 1 gives 0). The bold row is
        // passed as convertView, so the adapter must reset the typeface for the read message.
        row = list.getAdapter().getView(1 - fresh, row, list);
        assertEquals("Wypłata zrealizowana", ((TextView) row.findViewById(R.id.msgTitle)).getText().toString());
        assertEquals(Typeface.NORMAL, ((TextView) row.findViewById(R.id.msgTitle)).getTypeface().getStyle());
    }

    @Test
    public void aMessagesDateIsTheServersUtcTimeOnAPhoneAwayFromUtc() throws ParseException {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.messagesList);
            waitFor("the messages", () -> list.getAdapter() != null);

            // The stand-in sent it a day before its reset, which was a moment ago; the list shows Warsaw time.
            int fresh = shadowOf(list).findIndexOfItemContainingText("Nowe zadania w okolicy");
            TextView date = list.getAdapter().getView(fresh, null, list).findViewById(R.id.msgDate);
            // The shown date is parsed back as Warsaw time, so any offset error between UTC, the
            // phone's zone and Warsaw would show as hours off the expected age.
            SimpleDateFormat warsaw = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            warsaw.setTimeZone(TimeUtils.getWarsawTimezone());
            long age = System.currentTimeMillis() - warsaw.parse(date.getText().toString()).getTime();
            // The expected age is one day (86,400,000 ms), with five minutes of tolerance for the
            // time the test takes.
            assertTrue("sent " + date.getText(), Math.abs(age - 24 * 3600_000L) < 5 * 60_000L);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
