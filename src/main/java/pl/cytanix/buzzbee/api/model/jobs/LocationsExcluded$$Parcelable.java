/*
 * Carries a LocationsExcluded through an Android Parcel. The public entry points, writeToParcel
 * and the CREATOR, create an IdentityCollection and call the static write and read, which take
 * that collection as a parameter. Every instance receives a key, so the same object written twice
 * in one parcel is stored once and comes back as one shared object.
 */
package pl.cytanix.buzzbee.api.model.jobs;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel layout: identity key, then lat, lng, address. Nullable values are prefixed with -1 (null)
 * or 1 (present). read must follow write's order exactly.
 */
public class LocationsExcluded$$Parcelable implements Parcelable, ParcelWrapper<LocationsExcluded> {

    /**
     * Found by Android through reflection under the name CREATOR, so renaming it or dropping
     * static stops unparceling.
     */
    public static final Creator$$9 CREATOR = new Creator$$9();
    private LocationsExcluded locationsExcluded;

    public LocationsExcluded$$Parcelable(LocationsExcluded locationsExcluded) {
        this.locationsExcluded = locationsExcluded;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The collection is new for each call, so duplicates are only detected inside this single
        // write.
        write(locationsExcluded, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already written in this parcel, null included (IdentityCollection holds null at
     * key 0), is written as its key alone.
     */
    public static void write(LocationsExcluded locationsExcluded, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(locationsExcluded);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(locationsExcluded));
            // lat and lng are primitive doubles, so they need no null flag and always take one
            // double slot each.
            parcel.writeDouble(locationsExcluded.lat);
            parcel.writeDouble(locationsExcluded.lng);
            // Parcel.writeString encodes a null string itself, so address needs no -1/1 flag.
            parcel.writeString(locationsExcluded.address);
        }
    }

    @Override
    public LocationsExcluded getParcel() {
        return locationsExcluded;
    }

    public static LocationsExcluded read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        } else {
            // The key is reserved before the object is built, so the isReserved check above can
            // throw if a read loops back to an object that is still unfinished.
            int reservation = identityMap.reserve();
            LocationsExcluded locationsExcluded = new LocationsExcluded();
            identityMap.put(reservation, locationsExcluded);
            // Swapping the two readDouble calls would raise no error, because both values are
            // doubles; latitude and longitude would simply be exchanged.
            locationsExcluded.lat = parcel.readDouble();
            locationsExcluded.lng = parcel.readDouble();
            locationsExcluded.address = parcel.readString();
            return locationsExcluded;
        }
    }

    public static final class Creator$$9 implements Parcelable.Creator<LocationsExcluded$$Parcelable> {
        @Override
        public LocationsExcluded$$Parcelable createFromParcel(Parcel parcel) {
            return new LocationsExcluded$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public LocationsExcluded$$Parcelable[] newArray(int size) {
            // Called by Parcel when it reads an array of these wrappers; every slot starts as
            // null.
            return new LocationsExcluded$$Parcelable[size];
        }
    }
}
