/*
 * Registration form. onCreateView binds the four fields and the two links, and creates a Saripaar
 * Validator over this fragment's annotated fields. The submit button only runs validation. The
 * validator's callbacks either show the errors or, if the network is up, send the trimmed values
 * with the device details once App supplies the device UDID. The reply is handed to ApiCallback,
 * built on this fragment, and comes back to onSuccess or onFailure. onSuccess flags a first run
 * and saves the user; onFailure tells a connection failure apart from server errors.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.model.Doer;
import pl.cytanix.buzzbee.api.model.RegisterData;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.api.service.ConnectionService;
import pl.cytanix.buzzbee.utils.GenericToast;
import pl.cytanix.buzzbee.utils.SharedPreferencesManager;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Creates an account from nickname, email and password; the new user is saved and the app moves
 * on as after a login.
 */
public class RegisterFragment extends AuthFragment implements Validator.ValidationListener {

    /**
     * Saripaar reads these annotations from the fields themselves, so each field must hold its
     * view before validate runs.
     */
    @NotEmpty(messageResId = R.string.required_msg)
    EditText nicknameField;

    @NotEmpty(messageResId = R.string.required_msg)
    @Email(messageResId = R.string.email_msg)
    EditText emailField;

    @NotEmpty(messageResId = R.string.required_msg)
    @Password(messageResId = R.string.password_min_length_msg, min = 8)
    EditText passwordField;

    @ConfirmPassword(messageResId = R.string.password_confirmation_msg)
    EditText passwordConfirmationField;

    private Validator validator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_start_register, container, false);
        nicknameField = (EditText) rootView.findViewById(R.id.registerNickname);
        emailField = (EditText) rootView.findViewById(R.id.registerEmail);
        passwordField = (EditText) rootView.findViewById(R.id.registerPassword);
        passwordConfirmationField = (EditText) rootView.findViewById(R.id.registerPasswordConfirmation);
        // The lambda reads validator only when the button is clicked, so creating the validator
        // further down is still in time.
        rootView.findViewById(R.id.registerSubmit).setOnClickListener(v -> validator.validate());
        rootView.findViewById(R.id.register_terms_link).setOnClickListener(v -> showRegulation(false));
        rootView.findViewById(R.id.register_privacy_link).setOnClickListener(v -> showRegulation(true));

        // The validator is built over this fragment: it checks the fragment's annotated fields and
        // calls its listener methods.
        validator = new Validator(this);
        validator.setValidationListener(this);
        return rootView;
    }

    /**
     * Opens the terms, or the privacy policy, over the form; Back returns to the form as filled in.
     */
    private void showRegulation(boolean privacy) {
        RegulationFragment regulation = new RegulationFragment();
        regulation.setPrivacy(privacy);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        // The first two animations play on the forward replace; the last two play when Back pops
        // the transaction.
        ft.setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right,
                R.anim.slide_in_right,
                R.anim.slide_out_left
        );
        // This commits even after the activity has saved its state, at the cost that such a change
        // may not be restored.
        ft.replace(R.id.container, regulation).commitAllowingStateLoss();
    }

    @Override
    public void onValidationSucceeded() {
        // Connectivity is checked before the progress dialog appears, so an offline attempt leaves
        // no dialog open.
        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), R.string.networkNeeded, Toast.LENGTH_LONG).show();
            return;
        }
        progressDialogShow(getString(R.string.register_progress));
        // Validation ran on the raw text; the values sent to the server are trimmed.
        final Doer doer = new Doer(new RegisterData(
                emailField.getText().toString().trim(),
                passwordField.getText().toString().trim(),
                passwordConfirmationField.getText().toString().trim(),
                nicknameField.getText().toString().trim()));
        // As with login, the request waits for the device UDID.
        App.getInstance().getDeviceID(deviceUdid -> new ApiClient().getApiService().registerAction(doer,
                App.getInstance().getSystemVersion(), App.getInstance().getDeviceName(), deviceUdid,
                new ApiCallback<>(RegisterFragment.this)));
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        showValidationErrors(errors);
    }

    @Override
    public void onSuccess(User user, Response response) {
        // Read by the map screen to start the tutorial for a new account.
        SharedPreferencesManager.getInstance().setFirstRun(true);
        saveUserAndRedirect(user);
    }

    @Override
    public void onFailure(RetrofitError error) {
        // The reply can come after the fragment has left the screen.
        if (!isAdded()) {
            return;
        }
        // Server errors are shown only when the failure isn't put down to the connection, and the
        // nickname and email fields are handed along.
        if (!ConnectionService.isOnline(error, getActivity())) {
            new GenericToast(getActivity()).showToast(getString(R.string.connection_error), Toast.LENGTH_LONG);
        } else {
            showRegisterErrors(error, nicknameField, emailField);
        }
    }
}
