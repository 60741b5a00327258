/*
 * Shows toasts through one static Toast shared by all instances, so a new message from any
 * instance cancels the one on screen. The two-argument form re-shows a long toast from a
 * CountDownTimer to keep it visible for a set time, and stopToastImmediately stops both.
 */
package pl.cytanix.buzzbee.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class GenericToast {
    private static Toast toast;
    private Context context;
    private CountDownTimer countDownTimer;

    public GenericToast(Context context) {
        this.context = context;
    }

    public void showToast(String message) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public void showToast(@StringRes int resId) {
        showToast(context.getString(resId));
    }

    @SuppressLint("ShowToast")
    public void showToast(String textToToast, int lenghtOfToast) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(context, textToToast, Toast.LENGTH_LONG);
        countDownTimer = new CountDownTimer(lenghtOfToast, 1000) {
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            public void onFinish() {
                toast.show();
            }

        }.start();
    }

    /**
     * Re-shows the last toast created, so some showToast call must have run first.
     */
    public void showToast() {
        toast.show();
    }

    /**
     * Cancels only this instance's timer, but the toast it cancels is the one shared by every
     * instance.
     */
    public void stopToastImmediately() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (toast != null) {
            toast.cancel();
        }
    }
}
