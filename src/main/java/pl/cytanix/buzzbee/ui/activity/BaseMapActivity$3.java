/*
 * Handles the server reply for a job on behalf of a BaseMapActivity. On success it saves the job,
 * the user's nickname and the activity's screens through SaveJobAsyncTask, then reloads the
 * answers once the save reports it has finished. On some failures it warns the user and fetches
 * jobs again. onFinish dismisses the activity's dialog.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.api.model.job.Screens;
import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.database.SaveJobAsyncTask;
import pl.cytanix.buzzbee.models.JobsSingleton;

import retrofit.RetrofitError;
import retrofit.client.Response;

class BaseMapActivity$3 implements ApiListener {
  final BaseMapActivity activity;
  final Job job;

  BaseMapActivity$3(BaseMapActivity baseMapActivity, Job job) {
    this.activity = baseMapActivity;
    this.job = job;
  }

  @Override public void onSuccess(Object o, Response r) {
    Screens screenArray = new Screens(this.activity.screenList);
    SaveJobAsyncTask saveJobAsyncTask = new SaveJobAsyncTask(this.job, this.activity.user.getNickname(), screenArray, new SaveJobAsyncTask.SaveJobTaskInterface() {
      @Override  public void onSaveJobDetailsFinish() {
        try {
          activity.getAnswersFromDatabase(job);
        } catch (OutOfMemoryError e) {
          Log.e(BaseMapActivity.TAG, "onSaveJobDetailsFinish: ", e);
          activity.answers = new HashMap<>();
        }
      }
    });
    saveJobAsyncTask.execute();
    // This runs as soon as execute returns, so if the task works in the background it logs the
    // answers from before the save callback runs.
    Log.d(BaseMapActivity.TAG, "answers " + this.activity.answers.toString());
  }

  @Override public void onFailure(RetrofitError error) {
    // A null error, or one for which isNotBadGatewayError returns false, shows the cancel alert
    // and reloads jobs for the stored location with the flag set to true; any other error is only
    // logged to Crashlytics.
    if (error == null || !this.activity.isNotBadGatewayError(error)) {
      this.activity.showAlertCancelRealization(this.activity.getResources().getString(R.string.start_job_problem), this.activity.getResources().getString(R.string.emptyErrorMessage));
      this.activity.getJobs(JobsSingleton.getLocation(), true);
      return;
    }
    Crashlytics.log(error.getLocalizedMessage());
  }

  @Override public void onFinish() {
    this.activity.dialogDismiss();
  }
}
