package pl.cytanix.buzzbee.ui.activity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import pl.cytanix.buzzbee.App;

/**
 * Keeps one progress dialog per screen and tells App which activity is in front.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // ApiErrorHandler and DataProvider read the activity in front from App.
        App.getInstance().setCurrentActivity(this);
    }

    public void progressDialogShow(String message) {
        dialogDismiss();
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dialogDismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
