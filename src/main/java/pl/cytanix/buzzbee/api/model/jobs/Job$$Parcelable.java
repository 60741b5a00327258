/*
 * Flattens a Job into an Android Parcel and rebuilds it, wrapped as a Parcelable, together with
 * its nested jobs, badge, start conditions, place and excluded locations. write and read walk the
 * fields in one fixed order that must stay identical in both, because the parcel holds no field
 * names. Both share an IdentityCollection for one top-level operation. Each Job gets a key on
 * first sight, and later sightings emit only that key, so shared or self-referring jobs come back
 * as the same object rather than as duplicates. writeToParcel and CREATOR each start a fresh
 * collection, so keys never carry over between parcels.
 */
package pl.cytanix.buzzbee.api.model.jobs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Job$$Parcelable implements Parcelable, ParcelWrapper<pl.cytanix.buzzbee.api.model.jobs.Job> {

    /**
     * The wrapped instance is held by reference, not copied, and getParcel returns this same
     * object.
     */
    private pl.cytanix.buzzbee.api.model.jobs.Job job;

    public Job$$Parcelable(pl.cytanix.buzzbee.api.model.jobs.Job job) {
        this.job = job;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(job, parcel, flags, new IdentityCollection());
    }

    // Nullable values are prefixed with -1 (null) or 1 (present); lists with -1 or their size
    public static void write(pl.cytanix.buzzbee.api.model.jobs.Job job, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey yields -1 for a job not yet written in this operation. Any other value means the
        // full record is already in the parcel, so only the key is written.
        int identity = identityMap.getKey(job);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put registers the job and returns its new key, which is written before any field so
            // read can register the instance under the same key before reading its children.
            parcel.writeInt(identityMap.put(job));
            parcel.writeString(job.kind_name);
            parcel.writeString(job.finish_at);
            // Each Boolean takes two ints: true is written as 1 then 1, false as 1 then 0, and
            // null as -1 alone.
            if (job.marked == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(job.marked
                        ? 1 : 0);
            }
            if (job.mark_allowed == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(job.mark_allowed
                        ? 1 : 0);
            }
            if (job.distance == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(job.distance);
            }
            if (job.inProgress == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(job.inProgress
                        ? 1 : 0);
            }
            parcel.writeString(job.kind);
            parcel.writeString(job.description);
            // A null list writes -1 and an empty one 0, which read keeps apart. Elements are
            // written recursively through the same identityMap, so a group that lists its own
            // parent emits only the parent's key.
            if (job.groupList == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(job.groupList.size());
                for (pl.cytanix.buzzbee.api.model.jobs.Job groupJob : job.groupList) {
                    write(groupJob, parcel, flags, identityMap);
                }
            }
            parcel.writeString(job.title);
            if (job.salary == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(job.salary);
            }
            if (job.points == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(job.points);
            }
            if (job.duration == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(job.duration);
            }
            // Nested objects go to their own writers with the same flags and identityMap, so
            // shared references stay shared across types.
            Badges$$Parcelable.write(job.badge, parcel, flags, identityMap);
            StartConditions$$Parcelable.write(job.startConditions, parcel, flags, identityMap);
            parcel.writeString(job.marked_at);
            parcel.writeString(job.company_name);
            if (job.verification_needed == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(job.verification_needed
                        ? 1 : 0);
            }
            parcel.writeString(job.started_at);
            parcel.writeString(job.startTime);
            if (job.id == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(job.id);
            }
            Place$$Parcelable.write(job.place, parcel, flags, identityMap);
            if (job.locationsExcluded == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(job.locationsExcluded.size());
                for (LocationsExcluded locationExcluded : job.locationsExcluded) {
                    LocationsExcluded$$Parcelable.write(locationExcluded, parcel, flags, identityMap);
                }
            }
            // Any field added here must be read at the matching position in read, or every value
            // after it is misread.
            if (job.isCollected == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(job.isCollected
                        ? 1 : 0);
            }
        }
    }

    @Override
    public pl.cytanix.buzzbee.api.model.jobs.Job getParcel() {
        return job;
    }

    /**
     * Android looks up this static CREATOR field to rebuild Job$$Parcelable from a parcel.
     */
    public static final Creator$$8 CREATOR = new Creator$$8();

    public static pl.cytanix.buzzbee.api.model.jobs.Job read(Parcel parcel, IdentityCollection identityMap) {
        // The first int is always the identity key written by write.
        int identity = parcel.readInt();
        // A key already in the map refers to an instance built earlier in this read, so that
        // object is returned and shared references survive the round trip.
        if (identityMap.containsKey(identity)) {
            // A key that is only reserved has no finished instance to hand back, so reading stops
            // with ParcelerRuntimeException.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (pl.cytanix.buzzbee.api.model.jobs.Job) identityMap.get(identity);
        } else {
            // The empty Job is stored under its key before any field is read. A nested groupList
            // entry that points back to this job was written as a bare key, so it then resolves to
            // this partly filled object instead of recursing forever.
            int reservation = identityMap.reserve();
            pl.cytanix.buzzbee.api.model.jobs.Job job = new pl.cytanix.buzzbee.api.model.jobs.Job();
            identityMap.put(reservation, job);
            job.kind_name = parcel.readString();
            job.finish_at = parcel.readString();
            int markedFlag = parcel.readInt();
            // A flag below 0 means null; otherwise the next int holds the value, and only 1 reads
            // as true.
            job.marked = markedFlag < 0 ? null : parcel.readInt() == 1;
            int markAllowedFlag = parcel.readInt();
            job.mark_allowed = markAllowedFlag < 0 ? null : parcel.readInt() == 1;
            int distanceFlag = parcel.readInt();
            job.distance = distanceFlag < 0 ? null : parcel.readDouble();
            int inProgressFlag = parcel.readInt();
            job.inProgress = inProgressFlag < 0 ? null : parcel.readInt() == 1;
            job.kind = parcel.readString();
            job.description = parcel.readString();
            // A size of -1 restores null and 0 restores an empty ArrayList, matching how write
            // told them apart; a positive size reads that many jobs recursively.
            int groupListSize = parcel.readInt();
            java.util.ArrayList<pl.cytanix.buzzbee.api.model.jobs.Job> groupList;
            if (groupListSize < 0) {
                groupList = null;
            } else {
                groupList = new java.util.ArrayList<pl.cytanix.buzzbee.api.model.jobs.Job>(groupListSize);
                for (int i = 0; i < groupListSize; i++) {
                    pl.cytanix.buzzbee.api.model.jobs.Job groupJob;
                    groupJob = read(parcel, identityMap);
                    groupList.add(groupJob);
                }
            }
            job.groupList = groupList;
            job.title = parcel.readString();
            int salaryFlag = parcel.readInt();
            job.salary = salaryFlag < 0 ? null : parcel.readDouble();
            int pointsFlag = parcel.readInt();
            job.points = pointsFlag < 0 ? null : parcel.readInt();
            int durationFlag = parcel.readInt();
            job.duration = durationFlag < 0 ? null : parcel.readInt();
            pl.cytanix.buzzbee.api.model.jobs.Badges badge;
            // Nested objects are read at the same points where write emitted them: badge and start
            // conditions after duration, and place after id.
            badge = Badges$$Parcelable.read(parcel, identityMap);
            job.badge = badge;
            pl.cytanix.buzzbee.api.model.jobs.StartConditions startConditions;
            startConditions = StartConditions$$Parcelable.read(parcel, identityMap);
            job.startConditions = startConditions;
            job.marked_at = parcel.readString();
            job.company_name = parcel.readString();
            int verificationNeededFlag = parcel.readInt();
            job.verification_needed = verificationNeededFlag < 0 ? null : parcel.readInt() == 1;
            job.started_at = parcel.readString();
            job.startTime = parcel.readString();
            int idFlag = parcel.readInt();
            job.id = idFlag < 0 ? null : parcel.readInt();
            pl.cytanix.buzzbee.api.model.jobs.Place place;
            place = Place$$Parcelable.read(parcel, identityMap);
            job.place = place;
            int locationsExcludedSize = parcel.readInt();
            java.util.ArrayList<pl.cytanix.buzzbee.api.model.jobs.LocationsExcluded> locationsExcluded;
            if (locationsExcludedSize < 0) {
                locationsExcluded = null;
            } else {
                locationsExcluded = new java.util.ArrayList<pl.cytanix.buzzbee.api.model.jobs.LocationsExcluded>(locationsExcludedSize);
                for (int i = 0; i < locationsExcludedSize; i++) {
                    pl.cytanix.buzzbee.api.model.jobs.LocationsExcluded locationExcluded;
                    locationExcluded = LocationsExcluded$$Parcelable.read(parcel, identityMap);
                    locationsExcluded.add(locationExcluded);
                }
            }
            job.locationsExcluded = locationsExcluded;
            int isCollectedFlag = parcel.readInt();
            // The Job was built with new Job(), so any value read as null replaces the
            // constructor's default; for example, isCollected starts as false but becomes null
            // when -1 was written.
            job.isCollected = isCollectedFlag < 0 ? null : parcel.readInt() == 1;
            return job;
        }
    }

    public static final class Creator$$8 implements Parcelable.Creator<Job$$Parcelable> {
        @Override
        public Job$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection per top-level read mirrors writeToParcel, so keys from
            // one parcel never resolve against another.
            return new Job$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Job$$Parcelable[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Creator contract expects.
            return new Job$$Parcelable[size];
        }
    }

}
