/*
 * Lets the user ask for a password reset by email. A tap on submit runs Saripaar validation on
 * emailField (non-empty and a valid address). Only if that passes is a non-cancelable progress
 * dialog shown and resetPasswordAction sent with the trimmed email inside Doer and
 * ResetPasswordData. The reply comes back to this fragment: on success it swaps in LoginFragment
 * and shows a toast, and on failure it shows the server's error text on the email field. onFinish
 * closes the dialog.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.api.model.Doer;
import pl.cytanix.buzzbee.api.model.ResetPasswordData;
import pl.cytanix.buzzbee.utils.Constants;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Fragment resetowania hasła.
 */
public class PasswordResetFragment extends BaseFragment implements Validator.ValidationListener, ApiListener {
    /**
     * Tag dziennika.
     */
    private static final String TAG = "PasswordResetFragment";
    /**
     * Wskazywanie oczekiwania na przetworzenie żądani.
     */
    private ProgressDialog dialog;
    /**
     * Pole adresu email.
     */
    @Email(messageResId = R.string.email_msg)
    @NotEmpty(messageResId = R.string.required_msg)
    @InjectView(R.id.resetEmail)
    EditText emailField;
    /**
     * Validator.
     */
    private Validator validator;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_start_password_reset, container, false);
        ButterKnife.inject(this, rootView);
        // Validator reads the annotated emailField, so it is created after injection. It reports
        // back through onValidationSucceeded or onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);
        return rootView;
    }

    @OnClick(R.id.resetSubmit)
    public void resetSubmit() {
        // No request is sent from here. The request only starts once validation has passed.
        validator.validate();
    }

    @Override
    public void onSuccess(Object data, Response response) {
        // A reply that arrives after the fragment has left its activity is dropped.
        if (getActivity() == null)
            return;
        // LoginFragment replaces the reset screen, which stays on the back stack so Back returns
        // to it. commitAllowingStateLoss avoids an exception if the activity has already saved its
        // state, at the cost of the change possibly being lost.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        // The animations apply to this replace only because they are set before it.
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.replace(R.id.container, new LoginFragment()).commitAllowingStateLoss();
        Toast.makeText(getActivity(),
                R.string.reset_password_success_msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(RetrofitError error) {
        // Any problem reading the error throws and falls to the catch below, which shows a
        // connection toast instead. Examples are no response after a network failure, a body that
        // is not JSON, or missing data or errors keys.
        try {
            JsonParser parser = new JsonParser();
            String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
            JsonElement message = parser.parse(json).getAsJsonObject().get(Constants.DATA).getAsJsonObject().get("errors");
            // The errors value from the server's data object is shown against emailField.
            showRequestErrors(message.getAsString(), emailField);
        } catch (Exception ex) {
            Log.e(TAG, "onFailure: ", ex );
            if (getActivity() != null)
                Toast.makeText(getActivity(),
                        R.string.connection_problem, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFinish() {
        dismissDialog();
    }

    @Override
    public void onValidationSucceeded() {
        showDialog();
        ApiClient apiClient = new ApiClient();
        // The email is trimmed before sending, so surrounding spaces never reach the server.
        apiClient.getApiService().resetPasswordAction(
                new Doer(new ResetPasswordData(emailField.getText().toString().trim()))
                , new ApiCallback<>(this));
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        showValidationErrors(errors);
    }

    /**
     * Ukrycie okna oczekiwania na zakończenie przetwarzania żądania..
     */
    private void dismissDialog() {
        // This does nothing when no dialog was shown, for example because there was no activity,
        // or when the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Wyświetlenie okna oczekiwania na zakończenie przetwarzania żądania.
     */
    private void showDialog() {
        if (getActivity()!=null) {
            // The dialog is indeterminate and not cancelable, so it stays until onFinish closes
            // it.
            dialog = ProgressDialog.show(getActivity(),
                    getString(R.string.reset_password_progress_dialog_title),
                    getString(R.string.reset_password_progress_dialog_message), true, false);
        }
    }

}
