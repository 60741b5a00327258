/*
 * Lets any caller read and write the 23 package-private fields of Job through one static getter
 * and one static setter per field, each taking the target Job as its first argument. The methods
 * hold no state and touch only the field itself, so they skip Job's own getters and setters and
 * whatever those add. isCollected, which Job declares public, has no pair here.
 */
package pl.cytanix.buzzbee.api.model.jobs;

import java.util.List;

// Field accessors for the package-private fields of Job
public class Job$$PackageHelper {

    public static Boolean accessJob$FG$inProgress(Job job) {
        return job.inProgress;
    }

    /**
     * Returns the raw Integer, so a job without an id yields null here, whereas Job.getId()
     * unboxes to int and throws NullPointerException.
     */
    public static Integer accessJob$FG$id(Job job) {
        return job.id;
    }

    /**
     * May return null, while Job.isMark_allowed() unboxes the same field to boolean and throws
     * NullPointerException when it is null.
     */
    public static Boolean accessJob$FG$mark_allowed(Job job) {
        return job.mark_allowed;
    }

    /**
     * Returns the field as stored: a null kind stays null here, while Job.getKind() reports it as
     * "other".
     */
    public static String accessJob$FG$kind(Job job) {
        return job.kind;
    }

    /**
     * The List is raw, so callers receive an unchecked list even though Job declares it as
     * List<Job>.
     */
    public static List accessJob$FG$groupList(Job job) {
        return job.groupList;
    }

    public static Integer accessJob$FG$points(Job job) {
        return job.points;
    }

    public static Double accessJob$FG$distance(Job job) {
        return job.distance;
    }

    public static Integer accessJob$FG$duration(Job job) {
        return job.duration;
    }

    public static Boolean accessJob$FG$marked(Job job) {
        return job.marked;
    }

    public static String accessJob$FG$startTime(Job job) {
        return job.startTime;
    }

    public static String accessJob$FG$description(Job job) {
        return job.description;
    }

    public static Place accessJob$FG$place(Job job) {
        return job.place;
    }

    /**
     * Returns the Double as is, while Job.getSalary() unboxes it and throws on null.
     */
    public static Double accessJob$FG$salary(Job job) {
        return job.salary;
    }

    public static String accessJob$FG$company_name(Job job) {
        return job.company_name;
    }

    public static StartConditions accessJob$FG$startConditions(Job job) {
        return job.startConditions;
    }

    public static String accessJob$FG$title(Job job) {
        return job.title;
    }

    public static Boolean accessJob$FG$verification_needed(Job job) {
        return job.verification_needed;
    }

    public static List accessJob$FG$locationsExcluded(Job job) {
        return job.locationsExcluded;
    }

    public static String accessJob$FG$kind_name(Job job) {
        return job.kind_name;
    }

    public static Badges accessJob$FG$badge(Job job) {
        return job.badge;
    }

    public static String accessJob$FG$finish_at(Job job) {
        return job.finish_at;
    }

    public static String accessJob$FG$marked_at(Job job) {
        return job.marked_at;
    }

    public static String accessJob$FG$started_at(Job job) {
        return job.started_at;
    }

    /**
     * Setters assign the given reference directly, with no null check and no copy, so later
     * changes to a passed list or object show up in the job.
     */
    public static void accessJob$FS$inProgress(Job job, Boolean value) {
        job.inProgress = value;
    }

    /**
     * Accepts null; after that, getId(), equals and getJobAndPlaceIdCombined on this job throw
     * NullPointerException, though hashCode does not.
     */
    public static void accessJob$FS$id(Job job, Integer value) {
        job.id = value;
    }

    public static void accessJob$FS$mark_allowed(Job job, Boolean value) {
        job.mark_allowed = value;
    }

    public static void accessJob$FS$kind(Job job, String value) {
        job.kind = value;
    }

    /**
     * The raw parameter accepts a list of any element type, but Job$$Parcelable.write iterates
     * groupList as Job, so every element must be a Job or writing fails with ClassCastException.
     */
    public static void accessJob$FS$groupList(Job job, List value) {
        job.groupList = value;
    }

    public static void accessJob$FS$points(Job job, Integer value) {
        job.points = value;
    }

    public static void accessJob$FS$distance(Job job, Double value) {
        job.distance = value;
    }

    public static void accessJob$FS$duration(Job job, Integer value) {
        job.duration = value;
    }

    public static void accessJob$FS$marked(Job job, Boolean value) {
        job.marked = value;
    }

    public static void accessJob$FS$startTime(Job job, String value) {
        job.startTime = value;
    }

    public static void accessJob$FS$description(Job job, String value) {
        job.description = value;
    }

    public static void accessJob$FS$place(Job job, Place value) {
        job.place = value;
    }

    public static void accessJob$FS$salary(Job job, Double value) {
        job.salary = value;
    }

    public static void accessJob$FS$company_name(Job job, String value) {
        job.company_name = value;
    }

    public static void accessJob$FS$startConditions(Job job, StartConditions value) {
        job.startConditions = value;
    }

    public static void accessJob$FS$title(Job job, String value) {
        job.title = value;
    }

    public static void accessJob$FS$verification_needed(Job job, Boolean value) {
        job.verification_needed = value;
    }

    /**
     * Same rule as groupList: Job$$Parcelable.write reads each element as LocationsExcluded.
     */
    public static void accessJob$FS$locationsExcluded(Job job, List value) {
        job.locationsExcluded = value;
    }

    public static void accessJob$FS$kind_name(Job job, String value) {
        job.kind_name = value;
    }

    public static void accessJob$FS$badge(Job job, Badges value) {
        job.badge = value;
    }

    public static void accessJob$FS$finish_at(Job job, String value) {
        job.finish_at = value;
    }

    public static void accessJob$FS$marked_at(Job job, String value) {
        job.marked_at = value;
    }

    public static void accessJob$FS$started_at(Job job, String value) {
        job.started_at = value;
    }

}
