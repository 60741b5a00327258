/*
 * Runs two database writes for a job on AsyncTask's background thread, then notifies a listener on
 * the main thread. All inputs are final and set at construction, so one task saves one fixed job.
 * An AsyncTask instance can be executed only once.
 */
package pl.cytanix.buzzbee.database;

import android.os.AsyncTask;

import pl.cytanix.buzzbee.api.model.job.Screens;
import pl.cytanix.buzzbee.api.model.jobs.Job;

/**
 * Saves a started job and its screens off the main thread.
 */
public class SaveJobAsyncTask extends AsyncTask<Void, Void, Void> {
    private final Job job;
    private final String username;
    private final Screens screens;
    private final SaveJobTaskInterface mListener;

    public SaveJobAsyncTask(Job job, String username, Screens screens, SaveJobTaskInterface listener) {
        this.job = job;
        this.username = username;
        this.screens = screens;
        this.mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The manager is created here so its Realm instance belongs to the background thread.
        DataBaseManager dataBaseManager = new DataBaseManager();
        // saveJobInProgress runs before saveScreens, and both calls go through the same manager on
        // the same thread.
        dataBaseManager.saveJobInProgress(job, username);
        dataBaseManager.saveScreens(screens, job);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after doInBackground returns; the listener is called without a
        // null check, so it must be set.
        mListener.onSaveJobDetailsFinish();
    }

    public interface SaveJobTaskInterface {
        void onSaveJobDetailsFinish();
    }
}
