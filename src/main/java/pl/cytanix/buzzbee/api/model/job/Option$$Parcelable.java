/*
 * Writes an Option into an Android Parcel and reads it back. An IdentityCollection makes an
 * instance repeated in one parcel appear in full once and then by key. key and value go as
 * strings, which carry their own null, so only checked needs a presence flag.
 */
package pl.cytanix.buzzbee.api.model.job;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel layout: identity key, then key, value, checked. Nullable values are prefixed with -1
 * (null) or 1 (present). read must follow write's order exactly.
 */
public class Option$$Parcelable implements Parcelable, ParcelWrapper<Option> {

    public static final Creator$$3 CREATOR = new Creator$$3();
    private Option option;

    public Option$$Parcelable(Option option) {
        this.option = option;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(option, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already written in this parcel, null included (IdentityCollection holds null at
     * key 0), is written as its key alone.
     */
    public static void write(Option option, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A key other than -1 means this option, or null, was already written, so only that key is
        // written.
        int identity = identityMap.getKey(option);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(option));
            // writeString and readString handle null themselves, so no flag precedes these
            // strings.
            parcel.writeString(option.key);
            parcel.writeString(option.value);
            if (option.checked == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                // Example: checked true writes 1 then 1, checked false writes 1 then 0, and
                // checked null writes only -1.
                parcel.writeInt(option.checked ? 1 : 0);
            }
        }
    }

    @Override
    public Option getParcel() {
        return option;
    }

    public static Option read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A repeated key returns the instance read earlier without reading any fields.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        } else {
            // The option is stored under its reservation before its fields are read, so later
            // references to it in the same parcel resolve to this object.
            int reservation = identityMap.reserve();
            Option option = new Option();
            identityMap.put(reservation, option);
            option.key = parcel.readString();
            option.value = parcel.readString();
            int checkedFlag = parcel.readInt();
            // The read order of key, value, flag and checked must match write exactly; a missing
            // or extra int shifts every later value.
            option.checked = checkedFlag < 0 ? null : parcel.readInt() == 1;
            return option;
        }
    }

    public static final class Creator$$3 implements Parcelable.Creator<Option$$Parcelable> {
        @Override
        public Option$$Parcelable createFromParcel(Parcel parcel) {
            return new Option$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Option$$Parcelable[] newArray(int size) {
            return new Option$$Parcelable[size];
        }
    }
}
