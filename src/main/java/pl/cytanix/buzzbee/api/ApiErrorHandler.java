/*
 * Turns failed API calls into messages for the user while returning the original error unchanged.
 * A 401 whose body carries an error text asks the current map activity to show a token-expired
 * dialog; a 400 carrying coded errors shows a cancel-realization alert for the last of them; any
 * other body with an error text becomes a plain alert. When none of these apply, the HTTP status
 * is mapped to a string resource and shown as a long toast on the main thread. Any exception while
 * inspecting the response is logged and ends handling with no message shown.
 */
package pl.cytanix.buzzbee.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.internal.LinkedTreeMap;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.errors.ErrorWithCode;
import pl.cytanix.buzzbee.api.errors.ErrorWithCodeList;
import pl.cytanix.buzzbee.ui.activity.BaseMapActivity;
import pl.cytanix.buzzbee.utils.Constants;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApiErrorHandler implements ErrorHandler {
    /**
     * Cast to App later on, so it must be the application context.
     */
    private Context context;

    public ApiErrorHandler(Context context) {
        this.context = context;
    }

    public static final int ERROR_400 = 400;

    public static final int ERROR_401 = 401;

    @Override
    public Throwable handleError(RetrofitError cause) {

        // A missing response, a body that is not a map, or a current activity that is not a
        // BaseMapActivity each throw here and are caught below.
        try {
            if (cause.getResponse().getStatus() == ERROR_401) {
                // The body is read as the generic map the JSON converter builds, and its error key
                // holds the message text.
                LinkedTreeMap<?, ?> treeMap = (LinkedTreeMap<?, ?>) cause.getBody();
                String errMsg = (String) treeMap.get(Constants.ERROR);
                if (errMsg != null) {
                    App app = ((App) context);
                    BaseMapActivity current = (BaseMapActivity) app.getCurrentActivity();
                    current.showUserTokenExpired(errMsg, "Błąd");
                    return cause;
                }
            }

            // Reached when a 401 carries no error text, though this check only matches 400.
            if (cause.getResponse().getStatus() == ERROR_400) {
                ErrorWithCodeList errorsWithCode = (ErrorWithCodeList) cause
                        .getBodyAs(ErrorWithCodeList.class);
                if (errorsWithCode != null) {
                    App app = ((App) context);
                    BaseMapActivity current = (BaseMapActivity) app.getCurrentActivity();
                    // With several coded errors only the last one is shown; with none, no alert is
                    // shown and handling moves on.
                    ErrorWithCode error = getErrorWithCode(errorsWithCode);
                    if (isErrorWithCode(current, error)) {
                        return cause;
                    }
                }
            }
            // Fallback for any status: an error text in the body wins over the generic per-status
            // messages below.
            LinkedTreeMap<?, ?> treeMap = (LinkedTreeMap<?, ?>) cause.getBody();
            String errMsg = (String) treeMap.get(Constants.ERROR);
            if (errMsg != null) {
                App app = ((App) context);
                BaseMapActivity current = (BaseMapActivity) app.getCurrentActivity();
                current.showAlert(errMsg, app.getString(R.string.error_label));
                return cause;
            }

        } catch (Exception e) {
            Log.i("ERROR", "ERROR -------" + e.toString());
            // Supress
            return cause;
        }

        // Reached only when no earlier branch showed something and nothing threw.
        Response response = cause.getResponse();
        if (response != null) {
            String resp;
            // Statuses outside the listed cases, such as 405 or 504, fall back to
            // general_server_down.
            switch (response.getStatus()) {
                case 304:
                    resp = context.getResources().getString(R.string.http_error_304);
                    break;
                case 400:
                    resp = context.getResources().getString(R.string.http_error_400);
                    break;
                case 401:
                    resp = context.getResources().getString(R.string.http_error_401);
                    break;
                case 402:
                    resp = context.getResources().getString(R.string.http_error_402);
                    break;
                case 403:
                    resp = context.getResources().getString(R.string.http_error_403);
                    break;
                case 404:
                    resp = context.getResources().getString(R.string.http_error_404);
                    break;
                case 500:
                    resp = context.getResources().getString(R.string.http_error_500);
                    break;
                case 502:
                    resp = context.getResources().getString(R.string.http_error_502);
                    break;
                case 503:
                    resp = context.getResources().getString(R.string.http_error_503);
                    break;
                default:
                    resp = context.getResources().getString(R.string.general_server_down);
                    break;
            }
            final String finalResp = resp;
            // Toast needs a thread with a Looper, so the message is posted to the main looper
            // whatever thread handleError runs on.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "ERROR: " + finalResp, Toast.LENGTH_LONG).show();
                }
            });
        }
        // Every path returns the same RetrofitError it received; this handler only adds UI side
        // effects.
        return cause;
    }

    private boolean isErrorWithCode(BaseMapActivity baseActivity, ErrorWithCode error) {
        boolean isErrorWithCode = false;
        if (error != null) {
            isErrorWithCode = true;
            baseActivity.showAlertCancelRealization(error.getError(), baseActivity.getResources()
                    .getString(R.string.emptyErrorMessage));
        }
        return isErrorWithCode;
    }

    private ErrorWithCode getErrorWithCode(ErrorWithCodeList errorsWithCode) {
        ErrorWithCode result = null;
        // Walks the whole list and keeps the last element, so three errors yield the third and an
        // empty list yields null.
        for (ErrorWithCode error : errorsWithCode.getErrorsWithCode()) {
            result = error;
        }
        return result;
    }
}
