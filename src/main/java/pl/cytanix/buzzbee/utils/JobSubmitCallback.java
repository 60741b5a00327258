/*
 * Passes the result of a job submit request to a BaseMapActivity. On success the activity is told
 * first, then the response goes to DataProvider to merge any fresh user data, which needs
 * DataProvider already created. On failure the error message is logged and handed to the activity.
 */
package pl.cytanix.buzzbee.utils;

import com.crashlytics.android.Crashlytics;

import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.ui.activity.BaseMapActivity;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class JobSubmitCallback implements ApiListener {

    private BaseMapActivity activity;

    public JobSubmitCallback(BaseMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object realization, Response response) {
        activity.onJobSubmitted();
        DataProvider.getInstance().handleResponseAdditionalInfo(response);
    }

    @Override
    public void onFailure(RetrofitError error) {
        Crashlytics.log(error.getLocalizedMessage());
        activity.onJobSubmissionFailed(error.getLocalizedMessage());
    }

    @Override
    public void onFinish() {

    }
}
