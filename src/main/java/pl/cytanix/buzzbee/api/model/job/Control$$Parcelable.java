/*
 * Writes a Control into an Android Parcel and reads it back. It uses Parceler's IdentityCollection
 * so that an instance already written appears again only as its key. Both fields are nullable, and
 * each is preceded by a presence flag. CREATOR reads with a fresh map, just as writeToParcel
 * writes with one.
 */
package pl.cytanix.buzzbee.api.model.job;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel layout: identity key, then id, iff. Nullable values are prefixed with -1 (null) or 1
 * (present). read must follow write's order exactly.
 */
public class Control$$Parcelable implements Parcelable, ParcelWrapper<Control> {

    public static final Creator$$1 CREATOR = new Creator$$1();
    private Control control;

    public Control$$Parcelable(Control control) {
        this.control = control;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(control, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already written in this parcel, null included (IdentityCollection holds null at
     * key 0), is written as its key alone.
     */
    public static void write(Control control, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means not yet written; any other key is written alone and is read back as the same
        // instance.
        int identity = identityMap.getKey(control);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put stores the control and returns its new key, which is written ahead of the
            // fields.
            parcel.writeInt(identityMap.put(control));
            if (control.id == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                // Example: id 12 writes 1 then 12, while null writes only -1.
                parcel.writeInt(control.id);
            }
            if (control.iff == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                // Example: iff false writes 1 then 0. read turns the 0 back into false, and a -1
                // flag into null.
                parcel.writeInt(control.iff ? 1 : 0);
            }
        }
    }

    @Override
    public Control getParcel() {
        return control;
    }

    public static Control read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known key, which includes 0 for null, ends the read with the stored instance and
        // consumes no further ints.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        } else {
            // The new control is stored before its fields are read, in the same order as write.
            int reservation = identityMap.reserve();
            Control control = new Control();
            identityMap.put(reservation, control);
            int idFlag = parcel.readInt();
            // The flag is read first, and the value only when the flag is not negative, mirroring
            // write.
            control.id = idFlag < 0 ? null : parcel.readInt();
            int iffFlag = parcel.readInt();
            control.iff = iffFlag < 0 ? null : parcel.readInt() == 1;
            return control;
        }
    }

    public static final class Creator$$1 implements Parcelable.Creator<Control$$Parcelable> {
        @Override
        public Control$$Parcelable createFromParcel(Parcel parcel) {
            return new Control$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Control$$Parcelable[] newArray(int size) {
            return new Control$$Parcelable[size];
        }
    }
}
