/*
 * Decides whether a failed Retrofit call should be handled as an offline case.
 */
package pl.cytanix.buzzbee.api.service;

import android.content.Context;

import pl.cytanix.buzzbee.utils.Utils;

import retrofit.RetrofitError;

public class ConnectionService {

    /**
     * False when the request failed for lack of a network (a NETWORK error carries no response
     * to read) or when the device has no connection now; error may be null.
     */
    public static boolean isOnline(RetrofitError error, Context context) {
        if (error != null && error.getKind() == RetrofitError.Kind.NETWORK)
            return false;
        // Any other error kind (HTTP, CONVERSION, UNEXPECTED), or no error at all, falls back to
        // the device's current network state.
        return Utils.isNetworkEnabled(context);
    }
}
