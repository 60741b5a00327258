/*
 * Obtains the device's Firebase messaging token and reports it to the server, then checks the
 * server's reply for a ban. begin must be called first: it stores the context, reads any cached
 * registration id and starts an AsyncTask that asks Firebase for the instance id. When that
 * request succeeds, the token replaces regid and refreshFCMToken sends it, but only while a user
 * is present. The reply comes back through onSuccess, which bans the user if the server flags it.
 */
package pl.cytanix.buzzbee.fcm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.internal.LinkedTreeMap;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.utils.Constants;
import pl.cytanix.buzzbee.utils.SharedPreferencesManager;

import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressWarnings("unchecked")
public class FCM implements ApiListener<LinkedTreeMap<String, LinkedTreeMap>> {

    static final String TAG = FCM.class.getSimpleName();
    FirebaseMessaging fcm;

    String regid;

    private Context context;

    /**
     * Returns the installed build's versionCode. A lookup failure is rethrown unchecked, so it
     * propagates out of begin.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void begin(Context context) {
        setContext(context);
        fcm = FirebaseMessaging.getInstance();
        regid = getRegistrationId(App.getAppContext());
        registerInBackground();
    }

    /**
     * Returns the stored id only when it was saved under the current build. An empty stored id
     * yields an empty string, and so does a stored version of 12 against a current version of 13.
     */
    private String getRegistrationId(Context context) {
        String registrationId = SharedPreferencesManager.getInstance().getGCMId();
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        int registeredVersion = SharedPreferencesManager.getInstance().getGcmRegisteredVersion();
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                if (fcm == null) {
                    fcm = FirebaseMessaging.getInstance();
                }

                // The listener runs once the Task completes, after doInBackground has already
                // returned. A failed task leaves regid and the server untouched.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(task -> {
                            if (!task.isSuccessful()) {
                                return;
                            }

                            // Get new Instance ID token
                            regid = task.getResult().getToken();
                            refreshFCMToken(regid);
                        });

                return "Device registered, registration ID=" + regid;
            }

            @Override
            protected void onPostExecute(String msg) {
                Log.e(TAG, msg);
            }
        }.execute(null, null, null);
    }


    /**
     * Sends the token through the API only when a user exists. ApiCallback routes the reply to
     * this object's listener methods.
     */
    final void refreshFCMToken(String regid) {
        if (App.getInstance().isUserNotNull()) {
            new ApiClient().getApiService().gcmUpdate(regid, new ApiCallback(this));
        }
    }

    @Override
    public void onSuccess(LinkedTreeMap<String, LinkedTreeMap> resultMap, Response response) {
        try {
            // A missing doer info map or banned entry, or a value of the wrong type, throws here
            // and is only logged by the catch. A banned value of false changes nothing.
            LinkedTreeMap doer_info = resultMap.get(Constants.DOER_INFO);
            Boolean banned = (Boolean) doer_info.get("banned");
            if (banned) {
                App.getInstance().banUser((String) doer_info.get(Constants.BAN_END_DATE));
            }
        } catch (Exception e) {
            Log.d(TAG, "err: " + e);
        }
    }

    @Override
    public void onFailure(RetrofitError error) {

    }

    @Override
    public void onFinish() {

    }

}
