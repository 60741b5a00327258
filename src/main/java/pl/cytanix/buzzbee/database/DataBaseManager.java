/*
 * Stores and reads jobs, their screens and their block answers in the default Realm of the thread
 * that builds the manager. Jobs are looked up by the combined job-and-place id from
 * Utils.getJobUniqueId, and ScreensDB rows point back to a job through the same value in jobId, so
 * clearing a job's data means clearing both. Each write opens and commits its own transaction, and
 * Realm does not allow one transaction to nest inside another. Reading in-progress jobs also
 * purges those whose duration has run out.
 */
package pl.cytanix.buzzbee.database;

import android.support.annotation.Nullable;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pl.cytanix.buzzbee.api.model.job.Block;
import pl.cytanix.buzzbee.api.model.job.Option;
import pl.cytanix.buzzbee.api.model.job.Screens;
import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.api.model.jobs.LocationsExcluded;
import pl.cytanix.buzzbee.utils.TimeUtils;
import pl.cytanix.buzzbee.utils.Utils;

public class DataBaseManager {

    private static final String TAG = DataBaseManager.class.getSimpleName();
    /**
     * Field names of the Realm models, used as query keys; they must match the JobDB and ScreensDB
     * field names or the queries fail at runtime.
     */
    private static final String JOB_AND_PLACE_ID_COMBINED = "jobAndPlaceIdCombined";
    private static final String JOB_ID = "jobId";
    private static final String IN_PROGRESS = "inProgress";
    private static final String USERNAME = "username";
    /**
     * Opened once for each manager, so the instance belongs to the thread that constructs it, and
     * every method must run on that same thread.
     */
    private Realm realm = Realm.getDefaultInstance();

    /**
     * Returns null when no stored job has that combined id; otherwise it returns a Job copied from
     * the first match.
     */
    public Job getJobByJobPlaceCombined(Integer jobAndPlaceIdCombined) {
        JobDB first = realm.where(JobDB.class).equalTo(JOB_AND_PLACE_ID_COMBINED, jobAndPlaceIdCombined).findFirst();
        return first == null ? null : new Job(first);
    }

    /**
     * Marks the job as started now and upserts it with list position 0. The Job argument itself is
     * changed, so the caller sees inProgress and the start time that isTimeLeft later reads.
     */
    public void saveJobInProgress(Job job, String username) {
        Log.d(TAG, "saveJobInProgress() called with: " + "job = [" + job + "], username = [" + username + "]");
        job.setInProgress(true);
        job.setStartTime(TimeUtils.getCurrentTimeFormatted());
        JobDB jobDB = new JobDB(job, username, convertLocationExToDB(job.getLocationsExcluded()), 0);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(jobDB);
        realm.commitTransaction();
    }

    /**
     * Upserts all jobs in one transaction and stores each job's index as its list position, so
     * getJobsNotInProgressForUser returns them in the same order. Rows with an existing primary
     * key are overwritten.
     */
    public void saveJobsList(@Nullable List<Job> jobs, String username) {
        Log.d(TAG, "saveJobsList() called with: jobs = " + jobs);

        if (jobs == null || jobs.isEmpty()) {
            Log.d(TAG, "saveJobsList: list == null or is empty, returning");
            return;
        }

        List<JobDB> jobDBs = new ArrayList<>();

        for (int i = 0, jobsSize = jobs.size(); i < jobsSize; i++) {
            Job job = jobs.get(i);
            jobDBs.add(new JobDB(job, username, convertLocationExToDB(job.getLocationsExcluded()), i));
        }

        Log.d(TAG, "saveJobsList: saving: " + jobDBs);

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(jobDBs);
        realm.commitTransaction();
    }

    public List<Job> getJobsNotInProgressForUser(String nickname) {
        Log.d(TAG, "getJobsNotInProgressForUser() called with: " + "nickname = [" + nickname + "]");

        // position_on_list holds the index written by saveJobsList, so a saved list [A, B, C]
        // comes back as A, B, C.
        RealmResults<JobDB> jobs = realm.where(JobDB.class).equalTo(USERNAME, nickname).equalTo(IN_PROGRESS, false).findAllSorted("position_on_list", Sort.ASCENDING);

        List<Job> result = new ArrayList<>();
        for (int i = 0; i < jobs.size(); i++) {
            result.add(new Job(jobs.get(i)));
        }
        Log.d(TAG, "getJobsNotInProgressForUser() returned: " + result);
        return result;
    }

    /**
     * Returns this user's in-progress jobs after deleting those whose time has run out. An
     * IllegalStateException raised while using the Realm, such as one from a thread other than the
     * opening thread, yields an empty list instead.
     */
    public List<Job> getJobsInProgressForUser(String nickname) {
        try {
            Log.d(TAG, "getJobsInProgressForUser() called with: " + "nickname = [" + nickname + "]");

            RealmResults<JobDB> jobs = realm.where(JobDB.class).equalTo(USERNAME, nickname).equalTo(IN_PROGRESS, true).findAll();
            // Expired ids are collected first and the rows are deleted in a second pass, so the
            // scan over jobs is not changed while it runs.
            List<Integer> jobsToRemove = new ArrayList<>();

            for (int i = 0; i < jobs.size(); i++) {
                if (!isTimeLeft(jobs.get(i))) {
                    jobsToRemove.add(jobs.get(i).getId());
                }
            }

            for (int i = 0; i < jobsToRemove.size(); i++) {
                JobDB jobToRemove = null;
                for (JobDB job : jobs) {
                    if (job.getId().equals(jobsToRemove.get(i))) {
                        jobToRemove = job;
                        break;
                    }
                }
                // Each expired job is deleted in its own transaction.
                if (jobToRemove != null) {
                    realm.beginTransaction();
                    Log.d(TAG, "removing job :" + jobToRemove.getId());
                    jobToRemove.deleteFromRealm();
                    realm.commitTransaction();
                }
            }
            List<Job> result = new ArrayList<>();
            for (int i = 0; i < jobs.size(); i++) {
                // Rows deleted above are no longer valid, so the isValid check keeps them out of
                // the result.
                if (jobs.get(i).isValid()) {
                    Log.d(TAG, "job is valid, adding");
                    result.add(new Job(jobs.get(i)));
                } else {
                    Log.d(TAG, "job is not valid, not adding");
                }
            }

            Log.d(TAG, "getJobsInProgressForUser() returned: " + result);

            return result;
        } catch (IllegalStateException e) {
            Log.e(TAG, "getJobsInProgressForUser: ", e);
            return Collections.emptyList();
        }
    }

    /**
     * Deletes the job rows together with all their screens, screen lists, blocks and next and prev
     * lists, all in one transaction. A null job does nothing.
     */
    public void removeDataForJob(@Nullable Job job) {
        Log.d(TAG, "removeDataForJob() called with: " + "job = [" + job + "]");
        if (job != null) {
            realm.beginTransaction();

            RealmResults<JobDB> all = realm.where(JobDB.class).equalTo(JOB_AND_PLACE_ID_COMBINED, Utils.getJobUniqueId(job)).findAll();
            // Both queries use the same unique id, which JobDB stores as jobAndPlaceIdCombined and
            // ScreensDB stores as jobId.
            RealmResults<ScreensDB> screensDBs = realm.where(ScreensDB.class).equalTo(JOB_ID, Utils.getJobUniqueId(job)).findAll();

            all.deleteAllFromRealm();
            for (ScreensDB screensDB : screensDBs) {
                for (ScreenDB screenDB : screensDB.getScreenList()) {
                    screenDB.getBlocks().deleteAllFromRealm();
                    screenDB.getNext().deleteAllFromRealm();
                    screenDB.getPrev().deleteAllFromRealm();
                }
                screensDB.getScreenList().deleteAllFromRealm();
            }

            screensDBs.deleteAllFromRealm();
            realm.commitTransaction();
        }
    }

    /**
     * Calls removeScreensForJob for each job before opening its own transaction. That method
     * begins and commits a transaction itself, and a call made inside an open transaction would
     * try to nest one.
     */
    public void removeDataForAllJobsNotInProgress() {
        Log.d(TAG, "removeDataForJobsNotInProgress");
        RealmResults<JobDB> all = realm.where(JobDB.class).equalTo(IN_PROGRESS, false).findAll();
        for (JobDB jobDB : all) {
            removeScreensForJob(jobDB.getJobAndPlaceIdCombined());
        }
        realm.beginTransaction();
        all.deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Needs no open transaction on entry, since it begins and commits its own.
     */
    public void removeScreensForJob(@Nullable Integer jobId) {
        Log.d(TAG, "removeScreensForJob() called with: " + "jobId = [" + jobId + "]");
        if (jobId == null) {
            Log.d(TAG, "removeScreensForJob: jobid = null, returning");
            return;
        }
        RealmResults<ScreensDB> allScreens = realm.where(ScreensDB.class).equalTo(JOB_ID, jobId).findAll();
        realm.beginTransaction();
        // Realm does not cascade deletes: the nested lists go first, as in removeDataForJob.
        for (ScreensDB screensDB : allScreens) {
            for (ScreenDB screenDB : screensDB.getScreenList()) {
                screenDB.getBlocks().deleteAllFromRealm();
                screenDB.getNext().deleteAllFromRealm();
                screenDB.getPrev().deleteAllFromRealm();
            }
            screensDB.getScreenList().deleteAllFromRealm();
        }
        allScreens.deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Maps each block id to its saved answer for every answerable block on all screens of the
     * job's first ScreensDB. A false or null answerable flag skips the block, and a later screen's
     * block overwrites an earlier one with the same id. For example, block 4 (answerable, "yes")
     * and block 5 (not answerable) give {4="yes"}, and no stored screens gives an empty map.
     */
    public HashMap<Integer, String> getAnswersForJob(Job job) throws OutOfMemoryError {
        Log.d(TAG, "getAnswersForJob() called with: " + "job = [" + job + "]");
        HashMap<Integer, String> answers = new HashMap<>();
        ScreensDB screens = realm.where(ScreensDB.class).equalTo(JOB_ID, Utils.getJobUniqueId(job)).findFirst();

        if (screens != null) {
            RealmList<ScreenDB> screenList = screens.getScreenList();

            for (int i = 0; i < screenList.size(); i++) {
                for (BlockDB block : screenList.get(i).getBlocks()) {
                    if (Boolean.TRUE.equals(block.isAnswerable())) {
                        answers.put(block.getId(), block.getAnswer());
                        Log.d(TAG, "getAnswersForJob: putting answer for blockId =[" + block.getId() + "] with answer =[" + block.getAnswer() + "]");
                    }
                }
            }
            Log.d(TAG, "getAnswersForJob() returned: " + answers);
        }

        return answers;
    }

    /**
     * Upserts the screens under the job's unique id, which updateAnswer, getAnswersForJob and
     * removeDataForJob later query by.
     */
    public void saveScreens(Screens screens, Job job) {
        Log.d(TAG, "saveScreens() called with: " + "screens = [" + screens + "], job = [" + job + "]");
        ScreensDB screensDB = new ScreensDB(screens, Utils.getJobUniqueId(job));
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(screensDB);
        realm.commitTransaction();
    }

    public Screens getScreensForJob(Job job) throws NullPointerException {
        Log.d(TAG, "getScreensForJob() called with: " + "job = [" + job + "]");
        ScreensDB screens;

        // When no screens are stored for the job, findFirst gives null, and that null is passed to
        // the Screens constructor.
        screens = realm.where(ScreensDB.class).equalTo(JOB_ID, Utils.getJobUniqueId(job)).findFirst();
        Screens result = new Screens(screens);
        Log.d(TAG, "getScreensForJob() returned: " + result);

        return result;
    }

    /**
     * Writes the answer, the answerable and answered flags and the option states into each stored
     * block whose id matches, using one transaction per match. Nothing is written if the block,
     * the job or its stored screens are missing.
     */
    public void updateAnswer(Block blockToUpdate, String answer, Job job) {
        if (blockToUpdate == null || job == null) {
            Log.d(TAG, "updateAnswer: blockToUpdate == null, returning");
            return;
        }
        Log.d(TAG, "updateAnswer() called with: blockToUpdate = [" + blockToUpdate.getId() + "], answer = [" + answer + "], job= [" + job + "]");
        ScreensDB screens = realm.where(ScreensDB.class).equalTo(JOB_ID, Utils.getJobUniqueId(job)).findFirst();

        if (screens == null) {
            Log.d(TAG, "updateAnswer: screens == null, returning");
            return;
        }

        RealmList<ScreenDB> screenList = screens.getScreenList();
        for (ScreenDB screen : screenList) {
            for (BlockDB block : screen.getBlocks()) {
                // break ends only the scan of this screen's blocks, so a block with the same id on
                // a later screen is updated too.
                if (block.getId().intValue() == blockToUpdate.getId()) {
                    realm.beginTransaction();
                    block.setAnswerable(blockToUpdate.getAnswerable());
                    DataDB data = block.getData();
                    // Options are copied by index. If the incoming block has fewer options, the
                    // index error is caught once the earlier ones are copied: with 3 stored and 2
                    // incoming, only indexes 0 and 1 change. A null data or options list is caught
                    // the same way, and the answer and commit below still run.
                    try {
                        for (int i = 0; i < data.getOptions().size(); i++) {
                            data.getOptions().get(i).setChecked(blockToUpdate.getData().getOptions().get(i).isChecked());
                            data.getOptions().get(i).setKey(blockToUpdate.getData().getOptions().get(i).getKey());
                            data.getOptions().get(i).setValue(blockToUpdate.getData().getOptions().get(i).getValue());
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "updateAnswer: ", ex);
                    }
                    block.setAnswer(answer);
                    // A continued job's pages count their blocks answered from this.
                    block.setIsAnswered(blockToUpdate.isAnswered());
                    realm.commitTransaction();
                    break;
                }
            }
        }

    }

    /**
     * True while fewer seconds have passed since the stored start time than the job's duration,
     * which is read as seconds. A job started 90 s ago with duration 60 gives false and is purged
     * by getJobsInProgressForUser.
     */
    private boolean isTimeLeft(JobDB job) {
        Log.d(TAG, "isTimeLeft() called with: " + "job = [" + job + "] + startTime = [" + job.getStartTime() + "]");
        Date jobStart = TimeUtils.getDateFromString(job.getStartTime());
        // seconds elapsed since the job was started
        long elapsedSeconds = (new Date().getTime() - jobStart.getTime()) / 1000;
        Log.d(TAG, "isTimeLeft: time left-> " + elapsedSeconds + " duration-> " + job.getDuration());
        return elapsedSeconds < job.getDuration();
    }

    /**
     * A null list stays null, so the JobDB is built without excluded locations.
     */
    private RealmList<LocationsExcludedDB> convertLocationExToDB(List<LocationsExcluded> locationsExcluded) {
        return locationsExcluded != null ? ConverterList.locationsExcludeListToDB(locationsExcluded) : null;
    }


    /**
     * Sets the marked flag on the first stored job with this unique id, in its own transaction.
     */
    public void setJobMarked(Job job) {
        JobDB jobDB = realm.where(JobDB.class).equalTo(JOB_AND_PLACE_ID_COMBINED, Utils.getJobUniqueId(job)).findFirst();
        realm.beginTransaction();
        jobDB.setMarked(true);
        realm.commitTransaction();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        realm = null;
    }
}
