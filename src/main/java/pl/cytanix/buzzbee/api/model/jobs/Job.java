/*
 * Holds one job's data in boxed fields, so an absent value stays null. A Job can be built empty,
 * copied from another Job, or converted from a database JobDB, and Job$$Parcelable and
 * Job$$PackageHelper read and write its package-private fields directly. Several getters unbox to
 * primitives, so id, salary and mark_allowed must be set before those getters, the copy
 * constructor, equals or getJobAndPlaceIdCombined are used. Equality rests on id and place alone.
 */
package pl.cytanix.buzzbee.api.model.jobs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.parceler.Parcel;

import pl.cytanix.buzzbee.database.ConverterList;
import pl.cytanix.buzzbee.database.JobDB;

@Parcel
public class Job implements Serializable {

    Integer duration;
    String kind_name;
    Boolean verification_needed;
    String started_at;
    String finish_at;
    /**
     * These defaults (false and empty lists) hold only for new Job(); the other constructors and
     * the parcel reader overwrite them, possibly with null.
     */
    public Boolean isCollected = false;
    List<LocationsExcluded> locationsExcluded = new ArrayList<>();
    List<Job> groupList = new ArrayList<>();
    Boolean inProgress = false;
    Integer points;
    String kind;
    String description;
    Place place;
    Integer id;
    Double salary;
    Double distance;
    Boolean marked;
    Boolean mark_allowed;
    String title;
    Badges badge;
    String company_name;
    String startTime;
    String marked_at;

    StartConditions startConditions;

    public Job() {
    }

    /**
     * Copies field by field through the getters, making a shallow copy: place, badge, start
     * conditions and both lists are the source's own objects, so changing them changes both jobs.
     * Because getKind maps null to "other", a source with no kind gives a copy whose kind is
     * "other". getId, getSalary and isMark_allowed unbox, so the source must have id, salary and
     * mark_allowed set or this throws NullPointerException.
     */
    public Job(Job job) {
        this.isCollected = job.getIsCollected();
        this.id = job.getId();
        this.duration = job.getDuration();
        this.points = job.getPoints();
        this.title = job.getTitle();
        this.kind = job.getKind();
        this.kind_name = job.getKind_name();
        this.company_name = job.getCompany_name();
        this.description = job.getDescription();
        this.place = job.getPlace() != null ? job.getPlace() : null;
        this.salary = job.getSalary();
        this.verification_needed = job.getVerification_needed();
        this.startConditions = job.getStartConditions();
        this.distance = job.getDistance();
        this.started_at = job.getStarted_at();
        this.finish_at = job.getFinish_at();
        this.marked = job.isMarked();
        this.mark_allowed = job.isMark_allowed();
        this.badge = job.getBadges() != null ? job.getBadges() : null;
        this.locationsExcluded = job.getLocationsExcluded() != null ? job.getLocationsExcluded() : null;
        this.groupList = job.getGroupList() != null ? job.getGroupList() : null;
        this.inProgress = job.getInProgress();
        this.startTime = job.getStartTime();
        this.marked_at = job.getMarked_at();

    }

    /**
     * Converts a database row. Place and badge are rebuilt as new objects when present, lists go
     * through ConverterList, and start conditions are always passed to a new StartConditions,
     * whatever the row holds.
     */
    public Job(JobDB job) {
        this.isCollected = job.getIsCollected();
        this.id = job.getId();
        this.duration = job.getDuration();
        this.points = job.getPoints();
        this.title = job.getTitle();
        this.kind = job.getKind();
        this.kind_name = job.getKind_name();
        this.company_name = job.getCompany_name();
        this.description = job.getDescription();
        this.place = job.getPlace() != null ? new Place(job.getPlace()) : null;
        this.salary = job.getSalary();
        this.verification_needed = job.getVerification_needed();
        this.startConditions = new StartConditions(job.getStartConditions());
        this.distance = job.getDistance();
        this.started_at = job.getStarted_at();
        this.finish_at = job.getFinish_at();
        this.marked = job.getMarked();
        this.mark_allowed = job.getMark_allowed();
        this.badge = job.getBadges() != null ? new Badges(job.getBadges()) : null;
        this.locationsExcluded = job.getLocationsExcluded() != null ? ConverterList.locationsExcludeDBToList(job.getLocationsExcluded()) : null;
        this.groupList = job.getGroupList() != null ? ConverterList.jobDBToList(job.getGroupList()) : null;
        this.inProgress = job.getInProgress();
        this.startTime = job.getStartTime();
        this.marked_at = job.getMarked_at();
    }

    /**
     * Adds the two ids; for example, job 12 with place 3 gives 15. It throws NullPointerException
     * when place or either id is null.
     */
    public int getJobAndPlaceIdCombined() {
        return getId() + getPlace().getId();
    }

    public String getFinish_at() {
        return finish_at;
    }

    public void setFinish_at(String finish_at) {
        this.finish_at = finish_at;
    }

    public List<LocationsExcluded> getLocationsExcluded() {
        return locationsExcluded;
    }

    public void setLocationsExcluded(List<LocationsExcluded> locationsExcluded) {
        this.locationsExcluded = locationsExcluded;
    }

    public Badges getBadges() {
        return badge;
    }

    public void setBadges(Badges badges) {
        this.badge = badges;
    }

    public List<Job> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<Job> groupList) {
        this.groupList = groupList;
    }

    /**
     * Unboxes id, so a job without one throws NullPointerException here.
     */
    public int getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getVerification_needed() {
        return verification_needed;
    }

    public void setVerification_needed(Boolean verification_needed) {
        this.verification_needed = verification_needed;
    }

    /**
     * A missing kind is reported as "other", but the field itself stays null, so the parcel,
     * toString and Job$$PackageHelper still see null.
     */
    public String getKind() {
        return kind == null ? "other" : kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getKind_name() {
        return kind_name;
    }

    public void setKind_name(String kind_name) {
        this.kind_name = kind_name;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    /**
     * Unboxes salary, so a null salary throws NullPointerException.
     */
    public double getSalary() {
        return salary;
    }

    public void setSalary(Double salary) {
        this.salary = salary;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public StartConditions getStartConditions() {
        return startConditions;
    }

    public void setStartConditions(StartConditions startConditions) {
        this.startConditions = startConditions;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    /**
     * Returns the Boolean as is, so null means unknown, unlike isMark_allowed, which unboxes.
     */
    public Boolean isMarked() {
        return this.marked;
    }

    public void setMarked(Boolean marked) {
        this.marked = marked;
    }

    public boolean isMark_allowed() {
        return this.mark_allowed;
    }

    public void setMark_allowed(Boolean mark_allowed) {
        this.mark_allowed = mark_allowed;
    }

    public Boolean getIsCollected() {
        return isCollected;
    }

    /**
     * setIsCollected and setCollected both write the same field.
     */
    public void setIsCollected(Boolean collected) {
        isCollected = collected;
    }

    public String getStarted_at() {
        return started_at;
    }

    public void setStarted_at(String started_at) {
        this.started_at = started_at;
    }

    public void setCollected(Boolean collected) {
        isCollected = collected;
    }

    public Boolean getInProgress() {
        return inProgress;
    }

    public void setInProgress(Boolean inProgress) {
        this.inProgress = inProgress;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getMarked_at() {
        return marked_at;
    }

    public void setMarked_at(String marked_at) {
        this.marked_at = marked_at;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Job) {
            Job job = (Job) obj;

            // Compares ids as ints, so a job lacking an id throws NullPointerException rather than
            // returning false.
            if (job.getId() != (getId()))
                return false;

            // Two jobs with the same id and no place are equal; for example, ids 7 and 7 with null
            // places return true.
            if (job.getPlace() == null && getPlace() == null)
                return true;

            // When the other job's place is null but this one's is not, the call throws, and the
            // catch turns that into false.
            try {
                return job.getPlace().equals(getPlace());
            } catch (NullPointerException e) {
                return false;
            }

        }
        return false;
    }

    /**
     * Agrees with equals: the id and the place, whose hash comes from its id.
     */
    @Override
    public int hashCode() {
        // Reads the fields directly, so unlike equals a null id or place does not throw;
        // Objects.hash treats a null as 0.
        return Objects.hash(id, place);
    }

    @Override
    public String toString() {
        // Prints only six fields and reads kind directly, so a missing kind shows as null, not
        // "other".
        return "Job{" +
                "id=" + id +
                ", duration=" + duration +
                ", points=" + points +
                ", title='" + title + '\'' +
                ", kind='" + kind + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

}
