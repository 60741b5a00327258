/*
 * Converts a User to and from an Android Parcel, one field at a time in a fixed order.
 * writeToParcel and Creator$$13.createFromParcel each open a fresh IdentityCollection and pass it
 * to the static write and read, which must agree exactly on order and encoding. Strings are
 * written directly, nullable numbers and booleans as a marker int followed by the value, the
 * modifier list as a count followed by its elements, and Date and Grade through Java
 * serialization.
 */
package pl.cytanix.buzzbee.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class User$$Parcelable
    implements Parcelable, ParcelWrapper<pl.cytanix.buzzbee.api.model.User>
{

  private pl.cytanix.buzzbee.api.model.User user$$3;
  /**
   * Android locates this field reflectively when rebuilding the object, so it must stay public,
   * static and named CREATOR.
   */
  public final static Creator$$13 CREATOR = new Creator$$13();

  public  User$$Parcelable(pl.cytanix.buzzbee.api.model.User user$$3) {
    this.user$$3 = user$$3;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Each call uses a new IdentityCollection, so ids are shared only within this one write, which
    // matches the new collection createFromParcel builds for reading.
    write(user$$3, parcel, flags, new IdentityCollection());
  }

  public static void write(pl.cytanix.buzzbee.api.model.User user$$4, Parcel parcel$$15, int flags$$14, IdentityCollection identity$$6) {
    // getKey returns -1 for a user not yet written in this pass; otherwise only the earlier id is
    // written and no fields follow it.
    int existingId$$15 = identity$$6 .getKey(user$$4);
    if (existingId$$15 != -1) {
      parcel$$15 .writeInt(existingId$$15);
    } else {
      // The user is registered first and its new id written, so read can detect a fresh record by
      // an id it has not seen.
      int id$$13 = identity$$6 .put(user$$4);
      parcel$$15 .writeInt(id$$13);
      // From here on the sequence must match read field for field; adding, dropping or reordering
      // a field on only one side shifts every later value and corrupts the rest of the record.
      parcel$$15 .writeString(user$$4 .zipCode);
      parcel$$15 .writeString(user$$4 .lastName);
      parcel$$15 .writeString(user$$4 .statusNote);
      // A nullable Integer is written as a marker, -1 for null or 1 for present, with the value
      // following only when present. For example occupation 3 writes 1 then 3, while null writes
      // just -1.
      if (user$$4 .occupation == null) {
        parcel$$15 .writeInt(-1);
      } else {
        parcel$$15 .writeInt(1);
        parcel$$15 .writeInt(user$$4 .occupation);
      }
      parcel$$15 .writeString(user$$4 .city);
      if (user$$4 .trend == null) {
        parcel$$15 .writeInt(-1);
      } else {
        parcel$$15 .writeInt(1);
        parcel$$15 .writeInt(user$$4 .trend);
      }
      if (user$$4 .citySize == null) {
        parcel$$15 .writeInt(-1);
      } else {
        parcel$$15 .writeInt(1);
        parcel$$15 .writeInt(user$$4 .citySize);
      }
      // fbLogged is a primitive boolean, so it gets no null marker, only a single 1 or 0.
      parcel$$15 .writeInt(user$$4 .fbLogged ? 1 : 0);
      // The list is written as its size, or -1 when null, followed by each Modifier through
      // writeSerializable. An empty list writes 0 and no elements, so it comes back empty rather
      // than null.
      if (user$$4 .modifiers == null) {
        parcel$$15 .writeInt(-1);
      } else {
        parcel$$15 .writeInt(user$$4 .modifiers.size());
        for (Modifier modifier$$6 : user$$4 .modifiers) {
          parcel$$15 .writeSerializable(modifier$$6);
        }
      }
      if (user$$4 .points == null) {
        parcel$$15 .writeInt(-1);
      } else {
        parcel$$15 .writeInt(1);
        parcel$$15 .writeInt(user$$4 .points);
      }
      if (user$$4 .balance == null) {
        parcel$$15 .writeInt(-1);
      } else {
        parcel$$15 .writeInt(1);
        // balance uses the same marker, but the value that follows is a double, which read must
        // take back with readDouble.
        parcel$$15 .writeDouble(user$$4 .balance);
      }
      if (user$$4 .groupMember == null) {
        parcel$$15 .writeInt(-1);
      } else {
        parcel$$15 .writeInt(1);
        // A nullable Boolean writes a second int after the marker, 1 for true and 0 for false, so
        // null, false and true all survive the round trip.
        parcel$$15 .writeInt(user$$4 .groupMember ? 1 : 0);
      }
      parcel$$15 .writeString(user$$4 .nickname);
      if (user$$4 .rank_points == null) {
        parcel$$15 .writeInt(-1);
      } else {
        parcel$$15 .writeInt(1);
        parcel$$15 .writeInt(user$$4 .rank_points);
      }
      if (user$$4 .banned == null) {
        parcel$$15 .writeInt(-1);
      } else {
        parcel$$15 .writeInt(1);
        parcel$$15 .writeInt(user$$4 .banned ? 1 : 0);
      }
      parcel$$15 .writeString(user$$4 .pesel);
      if (user$$4 .reservation_allowed == null) {
        parcel$$15 .writeInt(-1);
      } else {
        parcel$$15 .writeInt(1);
        parcel$$15 .writeInt(user$$4 .reservation_allowed ? 1 : 0);
      }
      parcel$$15 .writeString(user$$4 .email);
      if (user$$4 .sex == null) {
        parcel$$15 .writeInt(-1);
      } else {
        parcel$$15 .writeInt(1);
        parcel$$15 .writeInt(user$$4 .sex);
      }
      parcel$$15 .writeString(user$$4 .banEndDate);
      // birthDate and grade go through Java serialization, which records a null on its own, so
      // they need no marker.
      parcel$$15 .writeSerializable(user$$4 .birthDate);
      parcel$$15 .writeString(user$$4 .firstName);
      parcel$$15 .writeSerializable(user$$4 .grade);
      if (user$$4 .ranking == null) {
        parcel$$15 .writeInt(-1);
      } else {
        parcel$$15 .writeInt(1);
        parcel$$15 .writeInt(user$$4 .ranking);
      }
      parcel$$15 .writeString(user$$4 .auth_token);
      if (user$$4 .region == null) {
        parcel$$15 .writeInt(-1);
      } else {
        parcel$$15 .writeInt(1);
        parcel$$15 .writeInt(user$$4 .region);
      }
    }
  }

  @Override
  public pl.cytanix.buzzbee.api.model.User getParcel() {
    return user$$3;
  }

  /**
   * Reads one record in the layout write produces. If the leading id is already mapped in
   * identity$$7, that instance is returned and nothing more is read, which mirrors write sending
   * only the id for a user it has seen.
   */
  public static pl.cytanix.buzzbee.api.model.User read(Parcel parcel$$16, IdentityCollection identity$$7) {
    User user$$5;
    int id$$14 = parcel$$16 .readInt();
    if (identity$$7 .containsKey(id$$14)) {
      // A reserved id with no finished object means that object is still being built, so it cannot
      // be handed out and reading stops with ParcelerRuntimeException.
      if (identity$$7 .isReserved(id$$14)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      user$$5 = ((User) identity$$7 .get(id$$14));
    } else {
      // A slot is reserved and the new, still empty User is put into it immediately, so any later
      // reference to this id resolves to this same instance.
      int reservation$$6 = identity$$7 .reserve();
      user$$5 = new User();
      identity$$7 .put(reservation$$6, user$$5);
      user$$5 .zipCode = parcel$$16 .readString();
      user$$5 .lastName = parcel$$16 .readString();
      user$$5 .statusNote = parcel$$16 .readString();
      int int$$122;
      // Any non-negative marker counts as present, so write's 1 selects the branch and the next
      // int becomes the value, while -1 leaves the field null. The marker variable is reused to
      // hold that value.
      int$$122 = parcel$$16 .readInt();
      java.lang.Integer integer$$25 = null;
      if (int$$122 >= 0) {
        int$$122 = parcel$$16 .readInt();
        integer$$25 = ((java.lang.Integer) int$$122);
      }
      user$$5 .occupation = integer$$25;
      user$$5 .city = parcel$$16 .readString();
      int int$$123;
      int$$123 = parcel$$16 .readInt();
      // integer$$25 is reset to null before each nullable field, so a value from an earlier field
      // cannot carry over when the marker is -1.
      integer$$25 = null;
      if (int$$123 >= 0) {
        int$$123 = parcel$$16 .readInt();
        integer$$25 = ((java.lang.Integer) int$$123);
      }
      user$$5 .trend = integer$$25;
      int int$$124;
      int$$124 = parcel$$16 .readInt();
      integer$$25 = null;
      if (int$$124 >= 0) {
        int$$124 = parcel$$16 .readInt();
        integer$$25 = ((java.lang.Integer) int$$124);
      }
      user$$5 .citySize = integer$$25;
      user$$5 .fbLogged = ( parcel$$16 .readInt() == 1 );
      java.lang.Object list$$26 = null;
      int int$$125;
      int$$125 = parcel$$16 .readInt();
      // A negative count restores a null list, and a count of 0 gives an empty ArrayList.
      if (int$$125 < 0) {
        list$$26 = null;
      } else {
        list$$26 = new ArrayList(int$$125);
        for (int i$$14 = 0; i$$14 < int$$125; i$$14 ++) {
          // Each element is read back through Java deserialization and cast to Modifier, so the
          // count must equal the number of elements write emitted.
          Object modifier$$8 = parcel$$16 .readSerializable();
          ((List) list$$26).add(((Modifier) modifier$$8));
        }
      }
      user$$5 .modifiers = ((List) list$$26);
      int int$$126;
      int$$126 = parcel$$16 .readInt();
      java.lang.Integer integer$$27 = null;
      if (int$$126 >= 0) {
        int$$126 = parcel$$16 .readInt();
        integer$$27 = ((java.lang.Integer) int$$126);
      }
      user$$5 .points = integer$$27;
      int int$$127;
      int$$127 = parcel$$16 .readInt();
      Double double$$6 = null;
      if (int$$127 >= 0) {
        double double$$5;
        double$$5 = parcel$$16 .readDouble();
        double$$6 = ((java.lang.Double) double$$5);
      }
      user$$5 .balance = double$$6;
      int int$$128;
      int$$128 = parcel$$16 .readInt();
      java.lang.Boolean boolean$$5 = null;
      if (int$$128 >= 0) {
        int$$128 = parcel$$16 .readInt();
        boolean$$5 = ((java.lang.Boolean)( int$$128 == 1 ));
      }
      user$$5 .groupMember = boolean$$5;
      user$$5 .nickname = parcel$$16 .readString();
      int int$$129;
      int$$129 = parcel$$16 .readInt();
      integer$$27 = null;
      if (int$$129 >= 0) {
        int$$129 = parcel$$16 .readInt();
        integer$$27 = ((java.lang.Integer) int$$129);
      }
      user$$5 .rank_points = integer$$27;
      int int$$130;
      int$$130 = parcel$$16 .readInt();
      boolean$$5 = null;
      if (int$$130 >= 0) {
        int$$130 = parcel$$16 .readInt();
        boolean$$5 = ((java.lang.Boolean)( int$$130 == 1 ));
      }
      user$$5 .banned = boolean$$5;
      user$$5 .pesel = parcel$$16 .readString();
      int int$$131;
      int$$131 = parcel$$16 .readInt();
      boolean$$5 = null;
      if (int$$131 >= 0) {
        int$$131 = parcel$$16 .readInt();
        boolean$$5 = ((java.lang.Boolean)( int$$131 == 1 ));
      }
      user$$5 .reservation_allowed = boolean$$5;
      user$$5 .email = parcel$$16 .readString();
      int int$$132;
      int$$132 = parcel$$16 .readInt();
      integer$$27 = null;
      if (int$$132 >= 0) {
        int$$132 = parcel$$16 .readInt();
        integer$$27 = ((java.lang.Integer) int$$132);
      }
      user$$5 .sex = integer$$27;
      user$$5 .banEndDate = parcel$$16 .readString();
      Object date$$5 = parcel$$16 .readSerializable();
      user$$5 .birthDate = ((Date) date$$5);
      user$$5 .firstName = parcel$$16 .readString();
      Object grade$$8 = parcel$$16 .readSerializable();
      user$$5 .grade = ((Grade) grade$$8);
      int int$$133;
      int$$133 = parcel$$16 .readInt();
      integer$$27 = null;
      if (int$$133 >= 0) {
        int$$133 = parcel$$16 .readInt();
        integer$$27 = ((java.lang.Integer) int$$133);
      }
      user$$5 .ranking = integer$$27;
      user$$5 .auth_token = parcel$$16 .readString();
      int int$$134;
      int$$134 = parcel$$16 .readInt();
      integer$$27 = null;
      if (int$$134 >= 0) {
        int$$134 = parcel$$16 .readInt();
        integer$$27 = ((java.lang.Integer) int$$134);
      }
      user$$5 .region = integer$$27;
    }
    return user$$5;
  }

  public final static class Creator$$13 implements Parcelable.Creator<User$$Parcelable> {

    @Override
    public User$$Parcelable createFromParcel(Parcel parcel) {
      return new User$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public User$$Parcelable[] newArray(int size) {
      return new User$$Parcelable[size] ;
    }

  }

}
