/*
 * Base fragment that holds the progress dialog its subclasses show and dismiss, and keeps the
 * context it was attached to. It turns validation results and failed Retrofit responses into
 * EditText errors or toasts. saveUserAndRedirect marks the user as logged in, stores them in App,
 * opens StartActivity and finishes the current activity. progressDialogShow dismisses any dialog
 * still showing before building a new cancelable one on the UI thread. dialogDismiss acts only
 * while the fragment is added.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobsandgeeks.saripaar.ValidationError;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.api.errors.ErrorModel;
import pl.cytanix.buzzbee.api.errors.RegisterError;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.ui.activity.StartActivity;
import pl.cytanix.buzzbee.utils.Constants;
import pl.cytanix.buzzbee.utils.SharedPreferencesManager;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getCanonicalName();

    protected ProgressDialog mDialog;
    /**
     * Kept from onAttach so saveUserAndRedirect can build its intent even when getActivity()
     * returns null.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    protected void showValidationErrors(List<ValidationError> errors) {
        // Iterate through validation errors and display them
        for (ValidationError error : errors) {
            if (error.getView() instanceof EditText) {
                // Each EditText error requests focus in turn, so after the loop the focus rests on
                // the last EditText in the list.
                error.getView().requestFocus();
                ((EditText) error.getView()).setError(error.getCollatedErrorMessage(getActivity()));
            } else {
                Toast.makeText(getActivity(), error.getCollatedErrorMessage(getActivity()), Toast.LENGTH_LONG).show();
            }
        }
    }

    protected void showRequestErrors(RetrofitError error, Map<String, EditText> elMap) {

        if (error.getResponse() == null) {
            Log.e(TAG, "showRequestErrors: ", error);
            return;
        }

        // Assumes the response body is a TypedByteArray.
        String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
        JsonParser parser = new JsonParser();
        // Expects {"data":{"errors":{field:[messages]}}}. Only the first message of each field is
        // shown, and keys missing from elMap are skipped. Non-object errors, and bodies of
        // another shape, show nothing.
        JsonElement messages;
        try {
            // The RuntimeException catch covers malformed JSON, a top level that is not an object
            // and a missing "data" key, which would throw NullPointerException.
            messages = parser.parse(json).getAsJsonObject().get(Constants.DATA).getAsJsonObject().get("errors");
        } catch (RuntimeException e) {
            Log.e(TAG, "showRequestErrors: ", e);
            return;
        }

        if (messages != null && messages.isJsonObject()) {
            Type type = new TypeToken<Map<String, List<String>>>() {
            }.getType();
            Map<String, List<String>> myMap = new Gson().fromJson(messages, type);
            Log.e(TAG, myMap.values().toString());

            EditText el;

            // For example, with {"email":["taken","invalid"],"nickname":["short"]} and an elMap
            // holding only "email", the email field shows "taken" and nickname is ignored.
            for (String s : myMap.keySet()) {
                el = elMap.get(s);
                if (el != null)
                    el.setError(myMap.get(s).get(0));
            }
        }
    }

    protected void showRegisterErrors(RetrofitError error, EditText username, EditText email) {
        RegisterError registerError = null;

        try {
            // If the body cannot be converted, registerError stays null and nothing is shown.
            registerError = (RegisterError) error.getBodyAs(RegisterError.class);
        } catch (RuntimeException ex) {
            Log.e(TAG, "showRegisterErrors: ", ex);
        }

        if (registerError != null) {

            try {

                // Only the first message of each list is used, and null or empty lists leave their
                // field unchanged.
                if (registerError.getData().getErrors().getNickname() != null &&
                        registerError.getData().getErrors().getNickname().size() > 0)
                    username.setError(registerError.getData().getErrors().getNickname().get(0));

                if (registerError.getData().getErrors().getEmail() != null &&
                        registerError.getData().getErrors().getEmail().size() > 0)
                    email.setError(registerError.getData().getErrors().getEmail().get(0));

            } catch (Exception ex) {

                Log.e(TAG, "showRegisterErrors: ", ex);

                try {
                    ErrorModel errorModel = (ErrorModel) error.getBodyAs(ErrorModel.class);
                    if (errorModel != null)
                        Toast.makeText(getActivity(), errorModel.getError(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.e(TAG, "showRegisterErrors: ", e);
                }
            }
        }
    }

    protected void showRequestErrors(RetrofitError error, EditText el) {
        Response r = error.getResponse();
        if(r != null) {
            TypedByteArray body = (TypedByteArray) r.getBody();
            if(body != null) {
                String json = new String(body.getBytes());

                // The "error" and "info" reads are independent, and each one only logs when its
                // key is missing. If both are present, "info" wins because it is set last: for
                // {"error":"a","info":"b"} the field shows "b".
                try {
                    String msg = new JsonParser().parse(json).getAsJsonObject().get(Constants.ERROR).getAsString();
                    el.setError(msg);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }

                try {
                    String info = new JsonParser().parse(json).getAsJsonObject().get("info").getAsString();
                    el.setError(info);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        // Printed whether or not any message was found.
        error.printStackTrace();
    }

    protected void showRequestErrors(String message, EditText el) {
        el.setError(message);
    }

    protected void saveUserAndRedirect(User response) {

        try {

            // The login flag and the user are stored before the activity starts, so StartActivity
            // can read them.
            SharedPreferencesManager.getInstance().setIsLogged(true);
            App.getInstance().setUser(response);

            Intent intent = new Intent(mContext != null ? mContext : getActivity(), StartActivity.class);
            startActivity(intent);
            // Finishing removes the login screen from the back stack. The catch covers a fragment
            // that is no longer attached when startActivity is called.
            if (getActivity() != null)
                getActivity().finish();

        } catch (NullPointerException | IllegalStateException e) {
            Log.e(TAG, "saveUserAndRedirect: ", e);
        }
    }

    /**
     * getActivity() is not checked here, so the fragment must be attached when this is called.
     */
    void progressDialogShow(final String msg) {
        // Dismisses any earlier dialog first, because mDialog is then replaced by the new one.
        dialogDismiss();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog = new ProgressDialog(getActivity());
                mDialog.setIndeterminate(true);
                mDialog.setCancelable(true);
                mDialog.setMessage(msg);
                mDialog.show();
            }
        });
    }

    void dialogDismiss() {
        // The isAdded check keeps a detached fragment from dismissing its dialog.
        if (mDialog != null && mDialog.isShowing() && isAdded())
            mDialog.dismiss();
    }

}
