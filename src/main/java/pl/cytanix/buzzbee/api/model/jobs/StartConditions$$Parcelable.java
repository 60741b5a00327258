/*
 * Carries a StartConditions through an Android Parcel. writeToParcel and the CREATOR create an
 * IdentityCollection and hand off to the static write and read. Those methods accept the
 * collection as a parameter, so it can be shared with other objects in the same parcel. Both
 * fields are boxed and carry a presence flag, so null survives the round trip.
 */
package pl.cytanix.buzzbee.api.model.jobs;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel layout: identity key, then minPoints, locationsExclusive. Nullable values are prefixed
 * with -1 (null) or 1 (present). read must follow write's order exactly.
 */
public class StartConditions$$Parcelable implements Parcelable, ParcelWrapper<StartConditions> {

    /**
     * Android reads this field by the name CREATOR through reflection, so it must stay public and
     * static.
     */
    public static final Creator$$11 CREATOR = new Creator$$11();
    private StartConditions startConditions;

    public StartConditions$$Parcelable(StartConditions startConditions) {
        this.startConditions = startConditions;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per call means a repeated instance is only noticed within this
        // single write.
        write(startConditions, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already written in this parcel, null included (IdentityCollection holds null at
     * key 0), is written as its key alone.
     */
    public static void write(StartConditions startConditions, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(startConditions);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The key is written ahead of the fields so read can store the new object under the
            // same number before filling it.
            parcel.writeInt(identityMap.put(startConditions));
            if (startConditions.minPoints == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                // For example, minPoints 10 is written as 1, 10, and null is written as -1.
                parcel.writeInt(startConditions.minPoints);
            }
            // locationsExclusive has three states. null writes -1, TRUE writes 1 then 1, and FALSE
            // writes 1 then 0.
            if (startConditions.locationsExclusive == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(startConditions.locationsExclusive ? 1 : 0);
            }
        }
    }

    @Override
    public StartConditions getParcel() {
        return startConditions;
    }

    public static StartConditions read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        } else {
            // Reserving first marks the key as under construction; meeting it again before put
            // would trip the isReserved check above.
            int reservation = identityMap.reserve();
            StartConditions startConditions = new StartConditions();
            identityMap.put(reservation, startConditions);
            int minPointsFlag = parcel.readInt();
            startConditions.minPoints = minPointsFlag < 0 ? null : parcel.readInt();
            int locationsExclusiveFlag = parcel.readInt();
            // With flag 1 the next int decides the value: 1 gives TRUE and any other value gives
            // FALSE. A flag of -1 leaves the field null and reads nothing more.
            startConditions.locationsExclusive = locationsExclusiveFlag < 0 ? null : parcel.readInt() == 1;
            return startConditions;
        }
    }

    public static final class Creator$$11 implements Parcelable.Creator<StartConditions$$Parcelable> {
        @Override
        public StartConditions$$Parcelable createFromParcel(Parcel parcel) {
            // Reading starts with a new collection, matching writeToParcel.
            return new StartConditions$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public StartConditions$$Parcelable[] newArray(int size) {
            // Parcel calls this for arrays of these wrappers; every element starts as null.
            return new StartConditions$$Parcelable[size];
        }
    }
}
