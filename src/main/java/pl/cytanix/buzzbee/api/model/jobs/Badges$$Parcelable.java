/*
 * Carries a Badges instance through an Android Parcel. writeToParcel and the CREATOR each start a
 * fresh IdentityCollection and hand off to the static write and read. Those two methods take the
 * collection as a parameter, so one collection can span several objects written to the same
 * parcel. The collection gives every instance a key, so an instance met twice is written once and
 * read back as one object.
 */
package pl.cytanix.buzzbee.api.model.jobs;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel layout: identity key, then id, name, color. Nullable values are prefixed with -1 (null)
 * or 1 (present). read must follow write's order exactly.
 */
public class Badges$$Parcelable implements Parcelable, ParcelWrapper<Badges> {

    /**
     * Android looks this field up by the name CREATOR through reflection when unparceling, so it
     * must stay public, static and named this way.
     */
    public static final Creator$$7 CREATOR = new Creator$$7();
    private Badges badges;

    public Badges$$Parcelable(Badges badges) {
        this.badges = badges;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new collection per call means repeated instances are only recognised within this one
        // write.
        write(badges, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already written in this parcel, null included (IdentityCollection holds null at
     * key 0), is written as its key alone.
     */
    public static void write(Badges badges, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(badges);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put hands out the next free key, and that key is written before the fields so that
            // read can register the new object under the same number.
            parcel.writeInt(identityMap.put(badges));
            if (badges.id == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                // An id of 5 is written as 1 then 5, while a null id is written as -1 alone, one
                // int shorter.
                parcel.writeInt(badges.id);
            }
            parcel.writeString(badges.name);
            parcel.writeString(badges.color);
        }
    }

    @Override
    public Badges getParcel() {
        return badges;
    }

    public static Badges read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        } else {
            // Reserving the key before the object exists marks it as under construction;
            // isReserved above throws if a read reaches a key still in that state.
            int reservation = identityMap.reserve();
            Badges badges = new Badges();
            identityMap.put(reservation, badges);
            int idFlag = parcel.readInt();
            // The second int is read only when the flag is not negative, so the reader consumes
            // exactly the one or two ints that write produced.
            badges.id = idFlag < 0 ? null : parcel.readInt();
            badges.name = parcel.readString();
            badges.color = parcel.readString();
            return badges;
        }
    }

    public static final class Creator$$7 implements Parcelable.Creator<Badges$$Parcelable> {
        @Override
        public Badges$$Parcelable createFromParcel(Parcel parcel) {
            return new Badges$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Badges$$Parcelable[] newArray(int size) {
            return new Badges$$Parcelable[size];
        }
    }
}
