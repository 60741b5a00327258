/*
 * Logs a user in with Facebook and then registers them with the backend. facebookCallback receives
 * session state changes and, when a network is available, onSessionStateChange requests the "me"
 * user with the listed fields once for each new or changed opened session. facebookUserCallback
 * builds FacebookData from the email, a nickname derived from it, the user id, the session token
 * and the GCM id. It then shows a progress dialog and waits for App's device id before calling the
 * backend. The ApiCallback wraps this fragment as its listener: a user from onSuccess is saved
 * through BaseFragment, and onFinish dismisses the dialog.
 */
package pl.cytanix.buzzbee.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.DeviceUdidListener;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.api.model.Doer;
import pl.cytanix.buzzbee.api.model.FacebookData;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.utils.Constants;
import pl.cytanix.buzzbee.utils.SharedPreferencesManager;
import pl.cytanix.buzzbee.utils.Utils;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class AuthFragment extends BaseFragment implements ApiListener<User> {

    public static final String FIELDS = "fields";
    private static final String FACEBOOK_USER_FIELDS = "id,name,email,gender,birthday";
    /**
     * Static and read from the application context when the class loads, so a message set through
     * dialogShow(String) is also used by later dialogs in every instance.
     */
    private static String DIALOG_MSG = App.getAppContext().getString(R.string.dialog_login);
    private static final String TAG = AuthFragment.class.getCanonicalName();

    /**
     * The last opened session that triggered a user request. It lets repeated state callbacks for
     * the same session skip a second request.
     */
    private Session fSession;

    private Request.GraphUserCallback facebookUserCallback = new Request.GraphUserCallback() {
        @Override
        public void onCompleted(GraphUser user, Response response) {

            if (user != null) {
                // Returned user is not null
                // Register in Backend and do other stuff
                // Registration needs an email. A null or empty one shows an error toast and the
                // backend is not called.
                String email = (String) user.getProperty(Constants.EMAIL);

                if (email != null && !email.equals("")) {
                    // The access token is read into FacebookData here, before the logout below
                    // runs.
                    FacebookData facebookData = new FacebookData(email, getNicknameFromMail(email),
                            user.getId(), fSession.getAccessToken(), SharedPreferencesManager.getInstance().getGCMId());
                    final Doer facebookDoer = new Doer(facebookData);

                    dialogShow();
                    registerFacebookAction(facebookDoer);
                } else if(isVisible()){
                    Toast.makeText(getActivity(), R.string.facebook_register_email_error, Toast.LENGTH_LONG).show();
                }
            } else if(isVisible()){
                Toast.makeText(getActivity(), R.string.facebook_login_problem, Toast.LENGTH_LONG).show();
            }
            // Logout runs on every path, including the one that has just started registration,
            // which already holds its own copy of the token.
            Utils.callFacebookLogout(getActivity());
        }
    };
    protected Session.StatusCallback facebookCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // isNetworkAvailable throws NullPointerException when the fragment has no activity.
            // This catch turns a callback that arrives after detach into a log entry instead of a
            // crash.
            try {
                if (isNetworkAvailable()) {
                    onSessionStateChange(session, state);
                } else
                    Toast.makeText(getActivity(), R.string.networkNeeded, Toast.LENGTH_LONG).show();
            } catch (NullPointerException e) {
                Log.e(TAG, "call: ", e);
            }
        }
    };

    /**
     * getActivity() is null while the fragment is detached, which is where the declared
     * NullPointerException comes from.
     */
    protected boolean isNetworkAvailable() throws NullPointerException {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    protected void onSessionStateChange(Session session, SessionState state) {
        if (state.isOpened()) {
            // On the first opened state fSession is null, and the || stops there, so
            // isSessionChanged is never called with a null fSession.
            if (fSession == null || isSessionChanged(session)) {
                fSession = session;
                Bundle params = new Bundle();
                params.putString(FIELDS, FACEBOOK_USER_FIELDS);
                Request request = Request.newMeRequest(Session.getActiveSession(), facebookUserCallback);
                request.setParameters(params);
                request.executeAsync();
            }
        } else if (state.isClosed()) {
            Log.i(TAG, "Logged out...");
        }
    }

    private void registerFacebookAction(final Doer facebookDoer) {

        // The device id arrives through a listener, so the backend call is made only once that
        // listener fires.
        App.getInstance().getDeviceID(new DeviceUdidListener() {
            @Override
            public void onDeviceUdidGenerated(String deviceUdid) {
                new ApiClient().getApiService().registerFacebookAction(facebookDoer,
                        App.getInstance().getSystemVersion(), App.getInstance().getDeviceName(), deviceUdid,
                        new ApiCallback<>(AuthFragment.this));
            }
        });
    }

    /**
     * Creates nickname by deleting domain and @
     *
     * @param emailAddress user email adres
     * @return nickname that is used in app
     */
    private String getNicknameFromMail(String emailAddress) {
        String nickname;

        String[] tempStrings = emailAddress.split("@");
        nickname = tempStrings[0];

        return nickname;
    }

    /**
     * Reports a change when the state differs or the tokens differ. A null stored token counts as
     * changed only when the new token is non-null. Precondition: fSession is not null.
     */
    protected boolean isSessionChanged(Session session) {
        return fSession.getState() != session.getState() ||
                (fSession.getAccessToken() != null ?
                        !fSession.getAccessToken().equals(session.getAccessToken())
                        : session.getAccessToken() != null);
    }

    @Override
    public void onSuccess(User response, retrofit.client.Response responseBase) {
        saveUserAndRedirect(response);
    }

    @Override
    public void onFailure(RetrofitError error) {
        // A failure with no HTTP response, such as a network error, has no body to read, so only
        // the exception is logged.
        if (error.getResponse() == null) {
            Log.e(TAG, "onFailure: ", error);
            return;
        }
        // Assumes the response body is a TypedByteArray and decodes it with the platform default
        // charset.
        String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
        Log.e(TAG, json);
    }

    @Override
    public void onFinish() {
        dialogDismiss();
    }

    void dialogShow(String msg) {
        DIALOG_MSG = msg;
        dialogShow();
    }

    /**
     * The dialog is built on the UI thread because this can be called from network callbacks.
     * Unlike BaseFragment.progressDialogShow, it cannot be cancelled and is skipped when there is
     * no activity.
     */
    void dialogShow() {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog = new ProgressDialog(getActivity());
                    mDialog.setIndeterminate(true);
                    mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mDialog.setCancelable(false);
                    mDialog.setMessage(DIALOG_MSG);
                    mDialog.show();

                }
            });
    }

}
