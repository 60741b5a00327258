/*
 * Serializes a MapItem to an Android Parcel and rebuilds it. Every inherited Job field and the
 * item's own isCollected flag are written in one fixed order, and read must follow that order
 * exactly. write and read share an IdentityCollection with the nested Job, Badges,
 * StartConditions, Place and LocationsExcluded writers and readers. An object reached twice in one
 * graph is therefore stored once and referred to later by its integer key. The wrapper instance
 * holds a MapItem for writeToParcel and getParcel, while CREATOR calls read when Android unparcels
 * the wrapper.
 */
package pl.cytanix.buzzbee.maps;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import pl.cytanix.buzzbee.api.model.jobs.Badges;
import pl.cytanix.buzzbee.api.model.jobs.Badges$$Parcelable;
import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.api.model.jobs.Job$$PackageHelper;
import pl.cytanix.buzzbee.api.model.jobs.Job$$Parcelable;
import pl.cytanix.buzzbee.api.model.jobs.LocationsExcluded;
import pl.cytanix.buzzbee.api.model.jobs.LocationsExcluded$$Parcelable;
import pl.cytanix.buzzbee.api.model.jobs.Place;
import pl.cytanix.buzzbee.api.model.jobs.Place$$Parcelable;
import pl.cytanix.buzzbee.api.model.jobs.StartConditions;
import pl.cytanix.buzzbee.api.model.jobs.StartConditions$$Parcelable;

public class MapItem$$Parcelable
    implements Parcelable, ParcelWrapper<MapItem>
{

  /**
   * The wrapped item, taken as given by the constructor, written by writeToParcel and returned
   * unchanged by getParcel.
   */
  private MapItem mapItem$$43;
  /**
   * Android looks up this static field by name to unparcel the wrapper, so it must stay public and
   * static.
   */
  public final static Creator$$14 CREATOR = new Creator$$14();

  public MapItem$$Parcelable(MapItem mapItem$$44) {
    mapItem$$43 = mapItem$$44;
  }

  public int describeContents() {
    // Zero declares that the parcel holds no file descriptors.
    return  0;
  }

  public void writeToParcel(Parcel parcel$$45, int flags) {
    // A fresh IdentityCollection for each top-level write means identity keys are shared only
    // within this one item's graph.
    write(mapItem$$43, parcel$$45, flags, new IdentityCollection());
  }

  /**
   * Writes the item's identity key first. If the item is already in identityMap, only that key is
   * written; otherwise the key from put is followed by every field. Nullable numbers and booleans
   * are preceded by a presence int, -1 for null and 1 otherwise, and lists by their size or -1.
   * This lets read tell a null apart from a value.
   */
  public static void write(MapItem mapItem$$46, Parcel parcel$$47, int flags, IdentityCollection identityMap$$45) {
    int identity$$46 = identityMap$$45 .getKey(mapItem$$46);
    // Repeated or cyclic reference: only the key is written, and read returns the instance it
    // already built for that key.
    if (identity$$46 != -1) {
      parcel$$47 .writeInt(identity$$46);
    } else {
      // Registering the item before writing its fields lets nested objects that point back to it
      // be written as a key instead of recursing without end.
      parcel$$47 .writeInt(identityMap$$45 .put(mapItem$$46));
      parcel$$47 .writeString(Job$$PackageHelper.accessJob$FG$kind_name(mapItem$$46));
      parcel$$47 .writeString(Job$$PackageHelper.accessJob$FG$finish_at(mapItem$$46));
      // Example: marked null writes -1; marked true writes 1 then 1; marked false writes 1 then 0.
      if (Job$$PackageHelper.accessJob$FG$marked(mapItem$$46) == null) {
        parcel$$47 .writeInt(-1);
      } else {
        parcel$$47 .writeInt(1);
        parcel$$47 .writeInt((((Boolean) Job$$PackageHelper.accessJob$FG$marked(mapItem$$46))?1 : 0));
      }
      if (Job$$PackageHelper.accessJob$FG$mark_allowed(mapItem$$46) == null) {
        parcel$$47 .writeInt(-1);
      } else {
        parcel$$47 .writeInt(1);
        parcel$$47 .writeInt((((Boolean) Job$$PackageHelper.accessJob$FG$mark_allowed(mapItem$$46))?1 : 0));
      }
      if (Job$$PackageHelper.accessJob$FG$distance(mapItem$$46) == null) {
        parcel$$47 .writeInt(-1);
      } else {
        parcel$$47 .writeInt(1);
        parcel$$47 .writeDouble(((double) Job$$PackageHelper.accessJob$FG$distance(mapItem$$46)));
      }
      if (Job$$PackageHelper.accessJob$FG$inProgress(mapItem$$46) == null) {
        parcel$$47 .writeInt(-1);
      } else {
        parcel$$47 .writeInt(1);
        parcel$$47 .writeInt((((Boolean) Job$$PackageHelper.accessJob$FG$inProgress(mapItem$$46))?1 : 0));
      }
      parcel$$47 .writeString(Job$$PackageHelper.accessJob$FG$kind(mapItem$$46));
      parcel$$47 .writeString(Job$$PackageHelper.accessJob$FG$description(mapItem$$46));
      // A null list writes -1; a list of two jobs writes 2 followed by two Job records, and each
      // of those may itself be a bare key.
      if (Job$$PackageHelper.accessJob$FG$groupList(mapItem$$46) == null) {
        parcel$$47 .writeInt(-1);
      } else {
        parcel$$47 .writeInt(Job$$PackageHelper.accessJob$FG$groupList(mapItem$$46).size());
        for (Job job$$7 : (List<Job>) Job$$PackageHelper.accessJob$FG$groupList(mapItem$$46)) {
          Job$$Parcelable.write(job$$7, parcel$$47, flags, identityMap$$45);
        }
      }
      parcel$$47 .writeString(Job$$PackageHelper.accessJob$FG$title(mapItem$$46));
      if (Job$$PackageHelper.accessJob$FG$salary(mapItem$$46) == null) {
        parcel$$47 .writeInt(-1);
      } else {
        parcel$$47 .writeInt(1);
        parcel$$47 .writeDouble(((double) Job$$PackageHelper.accessJob$FG$salary(mapItem$$46)));
      }
      if (Job$$PackageHelper.accessJob$FG$points(mapItem$$46) == null) {
        parcel$$47 .writeInt(-1);
      } else {
        parcel$$47 .writeInt(1);
        // Integers use the same marker scheme as booleans, but the payload is the value itself
        // rather than 1 or 0.
        parcel$$47 .writeInt(((int) Job$$PackageHelper.accessJob$FG$points(mapItem$$46)));
      }
      if (Job$$PackageHelper.accessJob$FG$duration(mapItem$$46) == null) {
        parcel$$47 .writeInt(-1);
      } else {
        parcel$$47 .writeInt(1);
        parcel$$47 .writeInt(((int) Job$$PackageHelper.accessJob$FG$duration(mapItem$$46)));
      }
      // Nested objects share identityMap, so an instance already written here or elsewhere in the
      // graph becomes a key.
      Badges$$Parcelable.write(Job$$PackageHelper.accessJob$FG$badge(mapItem$$46), parcel$$47, flags, identityMap$$45);
      StartConditions$$Parcelable.write(Job$$PackageHelper.accessJob$FG$startConditions(mapItem$$46), parcel$$47, flags, identityMap$$45);
      parcel$$47 .writeString(Job$$PackageHelper.accessJob$FG$marked_at(mapItem$$46));
      parcel$$47 .writeString(Job$$PackageHelper.accessJob$FG$company_name(mapItem$$46));
      if (Job$$PackageHelper.accessJob$FG$verification_needed(mapItem$$46) == null) {
        parcel$$47 .writeInt(-1);
      } else {
        parcel$$47 .writeInt(1);
        parcel$$47 .writeInt((((Boolean) Job$$PackageHelper.accessJob$FG$verification_needed(mapItem$$46))?1 : 0));
      }
      parcel$$47 .writeString(Job$$PackageHelper.accessJob$FG$started_at(mapItem$$46));
      parcel$$47 .writeString(Job$$PackageHelper.accessJob$FG$startTime(mapItem$$46));
      if (Job$$PackageHelper.accessJob$FG$id(mapItem$$46) == null) {
        parcel$$47 .writeInt(-1);
      } else {
        parcel$$47 .writeInt(1);
        parcel$$47 .writeInt(((int) Job$$PackageHelper.accessJob$FG$id(mapItem$$46)));
      }
      Place$$Parcelable.write(Job$$PackageHelper.accessJob$FG$place(mapItem$$46), parcel$$47, flags, identityMap$$45);
      if (Job$$PackageHelper.accessJob$FG$locationsExcluded(mapItem$$46) == null) {
        parcel$$47 .writeInt(-1);
      } else {
        parcel$$47 .writeInt(Job$$PackageHelper.accessJob$FG$locationsExcluded(mapItem$$46).size());
        for (LocationsExcluded locationsExcluded$$9 : (List<LocationsExcluded>) Job$$PackageHelper.accessJob$FG$locationsExcluded(mapItem$$46)) {
          LocationsExcluded$$Parcelable.write(locationsExcluded$$9, parcel$$47, flags, identityMap$$45);
        }
      }
      // isCollected is read directly off MapItem rather than through Job$$PackageHelper, and it is
      // the last value written, so read takes it last.
      if (mapItem$$46 .isCollected == null) {
        parcel$$47 .writeInt(-1);
      } else {
        parcel$$47 .writeInt(1);
        parcel$$47 .writeInt((( mapItem$$46 .isCollected)?1 : 0));
      }
    }
  }

  public MapItem getParcel() {
    return mapItem$$43;
  }

  /**
   * Mirrors write step by step: the first int is an identity key, then each field is consumed in
   * the exact order write produced it. Changing one side without the other shifts every later
   * value.
   */
  public static MapItem read(Parcel parcel$$48, IdentityCollection identityMap$$46) {
    int identity$$47 = parcel$$48 .readInt();
    if (identityMap$$46 .containsKey(identity$$47)) {
      // A key still marked reserved means the reference loops back into an object that is not yet
      // available, so reading stops with an exception.
      if (identityMap$$46 .isReserved(identity$$47)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((MapItem) identityMap$$46 .get(identity$$47));
    } else {
      // The new item is stored under its key before any field is read, so nested records that
      // refer back to it resolve to this same instance.
      int key$$33 = identityMap$$46 .reserve();
      MapItem mapItem$$49 = new MapItem();
      identityMap$$46 .put(key$$33, mapItem$$49);
      Job$$PackageHelper.accessJob$FS$kind_name(mapItem$$49, parcel$$48 .readString());
      Job$$PackageHelper.accessJob$FS$finish_at(mapItem$$49, parcel$$48 .readString());
      Boolean marked$$43 = null;
      // Presence marker: write stores -1 for null and 1 otherwise, so any non-negative value means
      // a payload int follows, and a payload of 1 decodes to true.
      if (parcel$$48 .readInt() >= 0) {
        marked$$43 = (parcel$$48 .readInt() == 1);
      }
      Job$$PackageHelper.accessJob$FS$marked(mapItem$$49, marked$$43);
      Boolean markAllowed$$42 = null;
      if (parcel$$48 .readInt() >= 0) {
        markAllowed$$42 = (parcel$$48 .readInt() == 1);
      }
      Job$$PackageHelper.accessJob$FS$mark_allowed(mapItem$$49, markAllowed$$42);
      Double distance$$39 = null;
      if (parcel$$48 .readInt() >= 0) {
        distance$$39 = parcel$$48 .readDouble();
      }
      Job$$PackageHelper.accessJob$FS$distance(mapItem$$49, distance$$39);
      Boolean inProgress$$42 = null;
      if (parcel$$48 .readInt() >= 0) {
        inProgress$$42 = (parcel$$48 .readInt() == 1);
      }
      Job$$PackageHelper.accessJob$FS$inProgress(mapItem$$49, inProgress$$42);
      Job$$PackageHelper.accessJob$FS$kind(mapItem$$49, parcel$$48 .readString());
      Job$$PackageHelper.accessJob$FS$description(mapItem$$49, parcel$$48 .readString());
      List<Job> groupList$$9 = null;
      // Size -1 restores a null list, keeping null distinct from empty; size 0 sets an empty list.
      int groupListSize = parcel$$48 .readInt();
      if (groupListSize >= 0) {
        groupList$$9 = new ArrayList<Job>(groupListSize);
        for (int i$$23 = 0; i$$23<groupListSize; i$$23++) {
          Job job$$8 = null;
          job$$8 = Job$$Parcelable.read(parcel$$48, identityMap$$46);
          groupList$$9 .add(job$$8);
        }
      }
      Job$$PackageHelper.accessJob$FS$groupList(mapItem$$49, groupList$$9);
      Job$$PackageHelper.accessJob$FS$title(mapItem$$49, parcel$$48 .readString());
      Double salary$$38 = null;
      if (parcel$$48 .readInt() >= 0) {
        salary$$38 = parcel$$48 .readDouble();
      }
      Job$$PackageHelper.accessJob$FS$salary(mapItem$$49, salary$$38);
      Integer points$$25 = null;
      if (parcel$$48 .readInt() >= 0) {
        points$$25 = parcel$$48 .readInt();
      }
      Job$$PackageHelper.accessJob$FS$points(mapItem$$49, points$$25);
      Integer duration$$23 = null;
      if (parcel$$48 .readInt() >= 0) {
        duration$$23 = parcel$$48 .readInt();
      }
      Job$$PackageHelper.accessJob$FS$duration(mapItem$$49, duration$$23);
      Badges badge$$5 = Badges$$Parcelable.read(parcel$$48, identityMap$$46);
      Job$$PackageHelper.accessJob$FS$badge(mapItem$$49, badge$$5);
      StartConditions startConditions$$5 = StartConditions$$Parcelable.read(parcel$$48, identityMap$$46);
      Job$$PackageHelper.accessJob$FS$startConditions(mapItem$$49, startConditions$$5);
      Job$$PackageHelper.accessJob$FS$marked_at(mapItem$$49, parcel$$48 .readString());
      Job$$PackageHelper.accessJob$FS$company_name(mapItem$$49, parcel$$48 .readString());
      Boolean verificationNeeded$$9 = null;
      if (parcel$$48 .readInt() >= 0) {
        verificationNeeded$$9 = (parcel$$48 .readInt() == 1);
      }
      Job$$PackageHelper.accessJob$FS$verification_needed(mapItem$$49, verificationNeeded$$9);
      Job$$PackageHelper.accessJob$FS$started_at(mapItem$$49, parcel$$48 .readString());
      Job$$PackageHelper.accessJob$FS$startTime(mapItem$$49, parcel$$48 .readString());
      Integer id$$28 = null;
      if (parcel$$48 .readInt() >= 0) {
        id$$28 = parcel$$48 .readInt();
      }
      Job$$PackageHelper.accessJob$FS$id(mapItem$$49, id$$28);
      Place place$$5 = Place$$Parcelable.read(parcel$$48, identityMap$$46);
      Job$$PackageHelper.accessJob$FS$place(mapItem$$49, place$$5);
      List<LocationsExcluded> locationsExcluded$$11 = null;
      int locationsExcludedSize = parcel$$48 .readInt();
      if (locationsExcludedSize >= 0) {
        locationsExcluded$$11 = new ArrayList<LocationsExcluded>(locationsExcludedSize);
        for (int i$$24 = 0; i$$24<locationsExcludedSize; i$$24++) {
          LocationsExcluded locationsExcluded$$12 = null;
          locationsExcluded$$12 = LocationsExcluded$$Parcelable.read(parcel$$48, identityMap$$46);
          locationsExcluded$$11 .add(locationsExcluded$$12);
        }
      }
      Job$$PackageHelper.accessJob$FS$locationsExcluded(mapItem$$49, locationsExcluded$$11);
      Boolean isCollected$$42 = null;
      if (parcel$$48 .readInt() >= 0) {
        isCollected$$42 = (parcel$$48 .readInt() == 1);
      }
       // Set directly on the field, matching the direct read in write.
       mapItem$$49 .isCollected = isCollected$$42;
      return  mapItem$$49;
    }
  }

  public static final class Creator$$14
      implements android.os.Parcelable.Creator<MapItem$$Parcelable>
  {


    /**
     * Each unparcel starts a new IdentityCollection, matching the fresh one writeToParcel uses, so
     * keys from the write line up with this read.
     */
    public MapItem$$Parcelable createFromParcel(Parcel traveler) {
      return new MapItem$$Parcelable(read(traveler, new IdentityCollection()));
    }

    public MapItem$$Parcelable[] newArray(int size) {
      // Android uses this to size arrays of wrappers; the entries start as null.
      return new MapItem$$Parcelable[size] ;
    }

  }

}
