/*
 * Date picker dialog: callers set the date and the listener before showing it, and onCreateDialog
 * opens the dialog on that date.
 */
package pl.cytanix.buzzbee.ui.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker dialog opened on the given date; the picked date goes to the listener.
 */
public class DatePickerFragment extends DialogFragment {

    private Date date;
    /**
     * The listener is kept only in memory, like date, so a recreated fragment's dialog has no
     * listener to receive the picked date.
     */
    private DatePickerDialog.OnDateSetListener listener;

    public void setDate(Date date) {
        this.date = date;
    }

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // A fragment the system recreated has lost its date and opens on today.
        if (date != null) {
            calendar.setTime(date);
        }
        // Calendar months count from 0, as DatePickerDialog expects, so the month passes through
        // unchanged.
        return new DatePickerDialog(getActivity(), listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
