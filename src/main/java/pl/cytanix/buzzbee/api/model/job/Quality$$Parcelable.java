/*
 * Writes a Quality into an Android Parcel and reads it back. An IdentityCollection makes an
 * instance seen earlier in the same parcel appear only as its key. The three values go straight
 * into the parcel as two ints and a double, with no presence flags.
 */
package pl.cytanix.buzzbee.api.model.job;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel layout: identity key, then width, height, compression. Nullable values are prefixed with
 * -1 (null) or 1 (present). read must follow write's order exactly.
 */
public class Quality$$Parcelable implements Parcelable, ParcelWrapper<Quality> {

    public static final Creator$$4 CREATOR = new Creator$$4();
    private Quality quality;

    public Quality$$Parcelable(Quality quality) {
        this.quality = quality;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(quality, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already written in this parcel, null included (IdentityCollection holds null at
     * key 0), is written as its key alone.
     */
    public static void write(Quality quality, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 from getKey marks an instance not yet in the map.
        int identity = identityMap.getKey(quality);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(quality));
            // No null flag precedes width, height or compression, so after the key read takes
            // exactly two ints and a double. For example, 1280, 720 and 0.8 come back in that
            // order.
            parcel.writeInt(quality.width);
            parcel.writeInt(quality.height);
            parcel.writeDouble(quality.compression);
        }
    }

    @Override
    public Quality getParcel() {
        return quality;
    }

    public static Quality read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // Any earlier key, 0 for null included, yields the stored instance with nothing more read.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        } else {
            // The instance is stored before its fields are read, in the same order as write.
            int reservation = identityMap.reserve();
            Quality quality = new Quality();
            identityMap.put(reservation, quality);
            quality.width = parcel.readInt();
            quality.height = parcel.readInt();
            quality.compression = parcel.readDouble();
            return quality;
        }
    }

    public static final class Creator$$4 implements Parcelable.Creator<Quality$$Parcelable> {
        @Override
        public Quality$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh map per parcel keeps keys from different parcels apart.
            return new Quality$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Quality$$Parcelable[] newArray(int size) {
            return new Quality$$Parcelable[size];
        }
    }
}
