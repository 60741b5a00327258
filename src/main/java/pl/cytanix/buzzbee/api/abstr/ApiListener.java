/*
 * Receives an API call's outcome; ApiCallback calls onFinish after either of the other two
 * methods.
 */
package pl.cytanix.buzzbee.api.abstr;

import retrofit.RetrofitError;
import retrofit.client.Response;

public interface ApiListener<T> {
    void onSuccess(T t, Response response);

    void onFailure(RetrofitError error);

    void onFinish();
}
