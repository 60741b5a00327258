/*
 * Flattens a Job into one Realm row. The nested badges, place and start conditions each become
 * their own DB object. Excluded locations arrive as a list already built by the caller. The row is
 * keyed by the value Utils.getJobUniqueId gives for the job. Fields are boxed, so a row made by
 * the no-argument constructor that Realm needs holds nulls. Apart from marked, nothing can be
 * changed after construction.
 */
package pl.cytanix.buzzbee.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.utils.Utils;

/**
 * Local Realm copy of a Job, with the user it was saved for and its position in the list it came
 * in.
 */
public class JobDB extends RealmObject {

    private Integer id;
    private String title;
    private String username;
    private BadgesDB badges;
    private String description;
    private PlaceDB place;
    /**
     * The caller's list is stored as given, not rebuilt, so each entry must already be a
     * LocationsExcludedDB.
     */
    private RealmList<LocationsExcludedDB> locationsExcluded;
    private Integer duration;
    private String kind_name;
    private String company_name;
    private Integer points;
    private Double salary;
    /**
     * Passed in by the caller rather than read from the job.
     */
    private Integer position_on_list;
    /**
     * Stored as a Double, unlike the Integer distance kept inside PlaceDB.
     */
    private Double distance;
    private StartConditionsDB startConditions;
    private String kind;
    private Boolean marked;
    private Boolean inProgress;
    private Boolean verification_needed;
    private String startTime;
    private String finish_at;
    private String marked_at;
    private Boolean mark_allowed;
    private String started_at;
    private RealmList<JobDB> groupList;
    private Boolean isCollected;
    /**
     * The key DataBaseManager looks jobs up by, so one row is kept per job and place.
     */
    @PrimaryKey
    private Integer jobAndPlaceIdCombined;

    public JobDB() {
    }

    /**
     * The group list is left empty: it is rebuilt from the job list on the client and holds the
     * job itself, which a copy would follow without end.
     */
    public JobDB(Job job, String username, RealmList<LocationsExcludedDB> locationsExcluded, int positionOnList) {
        this.id = job.getId();
        this.title = job.getTitle();
        this.username = username;
        // Each nested object is converted only when present, so a job without badges, place or
        // start conditions stores null here instead of throwing.
        this.badges = job.getBadges() != null ? new BadgesDB(job.getBadges()) : null;
        this.description = job.getDescription();
        this.place = job.getPlace() != null ? new PlaceDB(job.getPlace()) : null;
        // Stored by reference; the caller decides which locations go in and in what order.
        this.locationsExcluded = locationsExcluded;
        this.duration = job.getDuration();
        this.kind_name = job.getKind_name();
        this.company_name = job.getCompany_name();
        this.points = job.getPoints();
        this.salary = job.getSalary();
        // Comes from the constructor argument, not the job, so the same job saved from two lists
        // gets whichever position the caller passes.
        this.position_on_list = positionOnList;
        this.distance = job.getDistance();
        this.startConditions = job.getStartConditions() != null ? new StartConditionsDB(job.getStartConditions()) : null;
        this.kind = job.getKind();
        this.marked = job.isMarked();
        this.inProgress = job.getInProgress();
        this.verification_needed = job.getVerification_needed();
        this.startTime = job.getStartTime();
        this.finish_at = job.getFinish_at();
        this.marked_at = job.getMarked_at();
        this.mark_allowed = job.isMark_allowed();
        this.started_at = job.getStarted_at();
        this.groupList = new RealmList<>();
        this.isCollected = job.getIsCollected();
        // Computed once at construction; the row keeps this key even if the Job's ids change
        // later.
        this.jobAndPlaceIdCombined = Utils.getJobUniqueId(job);
    }

    /**
     * The getters return boxed values, which can be null in a row built by the no-argument
     * constructor or copied from a job with missing data.
     */
    public Integer getId() { return id; }

    public String getTitle() { return title; }

    public BadgesDB getBadges() { return badges; }

    public String getDescription() { return description; }

    public PlaceDB getPlace() { return place; }

    public RealmList<LocationsExcludedDB> getLocationsExcluded() { return locationsExcluded; }

    public Integer getDuration() { return duration; }

    public String getKind_name() { return kind_name; }

    public String getCompany_name() { return company_name; }

    public Integer getPoints() { return points; }

    public Double getSalary() { return salary; }

    public Double getDistance() { return distance; }

    public StartConditionsDB getStartConditions() { return startConditions; }

    public String getKind() { return kind; }

    public Boolean getMarked() { return marked; }

    /**
     * This is the only setter, so marked is the one field that can change after construction; on a
     * managed row it must run inside a Realm write transaction.
     */
    public void setMarked(Boolean marked) { this.marked = marked; }

    public Boolean getInProgress() { return inProgress; }

    public Boolean getVerification_needed() { return verification_needed; }

    public String getStartTime() { return startTime; }

    public String getFinish_at() { return finish_at; }

    public String getMarked_at() { return marked_at; }

    public Boolean getMark_allowed() { return mark_allowed; }

    public String getStarted_at() { return started_at; }

    public RealmList<JobDB> getGroupList() { return groupList; }

    public Boolean getIsCollected() { return isCollected; }

    public Integer getJobAndPlaceIdCombined() { return jobAndPlaceIdCombined; }

}
