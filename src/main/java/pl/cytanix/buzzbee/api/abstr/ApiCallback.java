/*
 * Adapts a Retrofit Callback to an ApiListener. A successful call invokes onSuccess and then
 * onFinish, and a failed call invokes onFailure and then onFinish, so onFinish follows either
 * outcome.
 */
package pl.cytanix.buzzbee.api.abstr;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApiCallback<T> implements Callback<T> {
    protected ApiListener<T> listener;

    public ApiCallback(ApiListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void success(T t, Response response) {
        listener.onSuccess(t, response);
        listener.onFinish();
    }

    @Override
    public void failure(RetrofitError error) {
        listener.onFailure(error);
        listener.onFinish();
    }
}
