/*
 * Deletes every job that is not in progress, together with its screens, on a background thread,
 * then tells the listener on the UI thread that it has finished.
 */
package pl.cytanix.buzzbee.database;

import android.os.AsyncTask;
import android.util.Log;

public class DeleteJobsNotInProgressTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "DeleteAllJobsTask";
    private SaveJobTaskInterface mListener;


    public DeleteJobsNotInProgressTask(SaveJobTaskInterface listener) {
        this.mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The manager is built here so that its Realm is opened on the worker thread that uses it.
        new DataBaseManager().removeDataForAllJobsNotInProgress();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        Log.d(TAG, "onPostExecute() called with: aVoid = [" + aVoid + "]");
        super.onPostExecute(aVoid);
        // The listener is called without a null check, so one must be passed in.
        mListener.onSaveJobDetailsFinish();

    }

    public interface SaveJobTaskInterface {
        public void onSaveJobDetailsFinish();
    }
}
