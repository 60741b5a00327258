/*
 * Passes the result of a job cancel request to a BaseMapActivity: success calls onJobCancelled,
 * and failure logs the error message to Crashlytics before calling onJobCancelFailed.
 */
package pl.cytanix.buzzbee.utils;

import com.crashlytics.android.Crashlytics;

import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.ui.activity.BaseMapActivity;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class JobCancelCallback implements ApiListener {

    BaseMapActivity activity;

    public JobCancelCallback(BaseMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object realization, Response response) {
        activity.onJobCancelled();
    }

    @Override
    public void onFailure(RetrofitError error) {
        Crashlytics.log(error.getLocalizedMessage());
        activity.onJobCancelFailed();
    }

    @Override
    public void onFinish() {

    }
}
