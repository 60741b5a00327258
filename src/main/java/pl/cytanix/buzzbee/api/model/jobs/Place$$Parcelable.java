/*
 * Carries a Place through an Android Parcel. writeToParcel and the CREATOR each create an
 * IdentityCollection and call the static write and read. Those methods take the collection as a
 * parameter, so it can be shared across several objects in one parcel. Each instance gets a key
 * that is written first, so a repeated instance is stored once and read back as the same object.
 * The four Integer fields each carry a presence flag, the two doubles are written raw, and
 * geofence is written as an int.
 */
package pl.cytanix.buzzbee.api.model.jobs;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel layout: identity key, then id, lat, lng, distance, radius, address, name, geofence,
 * geofenceRadius. Nullable values are prefixed with -1 (null) or 1 (present). read must follow
 * write's order exactly.
 */
public class Place$$Parcelable implements Parcelable, ParcelWrapper<Place> {

    public static final Creator$$10 CREATOR = new Creator$$10();
    private Place place;

    public Place$$Parcelable(Place place) {
        this.place = place;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh collection means shared instances are recognised only within this one write.
        write(place, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already written in this parcel, null included (IdentityCollection holds null at
     * key 0), is written as its key alone.
     */
    public static void write(Place place, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(place);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The new key goes out before the fields, so read can register the object under the
            // same number before filling it.
            parcel.writeInt(identityMap.put(place));
            // id, distance, radius and geofenceRadius are Integer and may be null, so each one
            // gets a flag. For example, distance 120 is written as 1, 120, and a null radius is
            // written as -1 alone.
            if (place.id == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(place.id);
            }
            parcel.writeDouble(place.lat);
            parcel.writeDouble(place.lng);
            if (place.distance == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(place.distance);
            }
            if (place.radius == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(place.radius);
            }
            parcel.writeString(place.address);
            parcel.writeString(place.name);
            // geofence is a primitive boolean, so it is always written as 1 or 0 with no flag.
            parcel.writeInt(place.geofence ? 1 : 0);
            if (place.geofenceRadius == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(place.geofenceRadius);
            }
        }
    }

    @Override
    public Place getParcel() {
        return place;
    }

    public static Place read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        } else {
            // The reservation marks the key as under construction until put fills it; the
            // isReserved check throws if that key is reached again first.
            int reservation = identityMap.reserve();
            Place place = new Place();
            // The object is registered before any field is read, so a later repeat of this key in
            // the same parcel resolves to this object.
            identityMap.put(reservation, place);
            int idFlag = parcel.readInt();
            place.id = idFlag < 0 ? null : parcel.readInt();
            place.lat = parcel.readDouble();
            place.lng = parcel.readDouble();
            int distanceFlag = parcel.readInt();
            // Worked example: if the ints after lng are -1, 1, 50, then distance becomes null and
            // reads nothing more, and the next flag 1 gives radius 50.
            place.distance = distanceFlag < 0 ? null : parcel.readInt();
            int radiusFlag = parcel.readInt();
            place.radius = radiusFlag < 0 ? null : parcel.readInt();
            place.address = parcel.readString();
            place.name = parcel.readString();
            // Any value other than 1 reads as false.
            place.geofence = parcel.readInt() == 1;
            int geofenceRadiusFlag = parcel.readInt();
            place.geofenceRadius = geofenceRadiusFlag < 0 ? null : parcel.readInt();
            return place;
        }
    }

    public static final class Creator$$10 implements Parcelable.Creator<Place$$Parcelable> {
        @Override
        public Place$$Parcelable createFromParcel(Parcel parcel) {
            // Reading always starts with a new collection, matching the new one that writeToParcel
            // uses.
            return new Place$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Place$$Parcelable[] newArray(int size) {
            // Used by Parcel for arrays of these wrappers; every slot starts as null.
            return new Place$$Parcelable[size];
        }
    }
}
