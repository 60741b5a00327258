/*
 * Stores the screen list of one job in Realm, keyed by the job id, with the screens converted from
 * the API Screens model.
 */
package pl.cytanix.buzzbee.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import pl.cytanix.buzzbee.api.model.job.Screens;

public class ScreensDB extends RealmObject {

    @PrimaryKey
    private Integer jobId;
    private RealmList<ScreenDB> screenList;

    public ScreensDB() {
    }

    /**
     * The key is passed in by the caller rather than read from screens, so the row for a job id
     * holds that job's converted screens.
     */
    public ScreensDB(Screens screens, Integer jobId) {
        this.jobId = jobId;
        this.screenList = ConverterList.screenDBsListToDB(screens.getScreenList());
    }

    public void setScreenList(RealmList<ScreenDB> screenList) {
        this.screenList = screenList;
    }

    public RealmList<ScreenDB> getScreenList() {
        return screenList;
    }

    public Integer getJobId() {
        return jobId;
    }

    public void setJobId(Integer jobId) {
        this.jobId = jobId;
    }
}
