/*
 * Writes a Block into an Android Parcel and reads it back with Parceler's IdentityCollection,
 * which lets one instance appear once in full and after that only as a key. write and read walk
 * the same field sequence. The nested Data is handed to Data$$Parcelable with the same identity
 * map, so the whole tree shares one map. writeToParcel and CREATOR each start with a fresh map,
 * which keeps keys from different parcels apart.
 */
package pl.cytanix.buzzbee.api.model.job;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel layout: identity key, then id, type, answerable, data, duration, required, isAnswered,
 * answer. Nullable values are prefixed with -1 (null) or 1 (present). read must follow write's
 * order exactly.
 */
public class Block$$Parcelable implements Parcelable, ParcelWrapper<Block> {

    public static final Creator$$0 CREATOR = new Creator$$0();
    private Block block;

    public Block$$Parcelable(Block block) {
        this.block = block;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(block, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already written in this parcel, null included (IdentityCollection holds null at
     * key 0), is written as its key alone.
     */
    public static void write(Block block, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet in the map, which selects the full write
        // below.
        int identity = identityMap.getKey(block);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put registers the block before its fields are written, so a reference back to it
            // from inside Data is written as a key rather than written again in full.
            parcel.writeInt(identityMap.put(block));
            if (block.id == null) {
                // Example: id 7 writes 1 then 7, while a null id writes only -1.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(block.id);
            }
            parcel.writeString(block.type);
            if (block.answerable == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                // The Boolean is stored as an int, 1 for true and 0 for false.
                parcel.writeInt(block.answerable ? 1 : 0);
            }
            Data$$Parcelable.write(block.data, parcel, flags, identityMap);
            if (block.duration == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(block.duration);
            }
            // required and isAnswered are primitives and so carry no null flag.
            parcel.writeInt(block.required ? 1 : 0);
            parcel.writeInt(block.isAnswered ? 1 : 0);
            parcel.writeString(block.answer);
        }
    }

    @Override
    public Block getParcel() {
        return block;
    }

    public static Block read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A key already seen in this parcel, the null entry included, returns the stored instance.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        } else {
            // The block is registered under its reservation before its fields are read, so a
            // nested read that refers back finds this same object.
            int reservation = identityMap.reserve();
            Block block = new Block();
            identityMap.put(reservation, block);
            int idFlag = parcel.readInt();
            // Any negative flag means null and no value int follows; the write side only uses -1
            // and 1.
            block.id = idFlag < 0 ? null : parcel.readInt();
            block.type = parcel.readString();
            int answerableFlag = parcel.readInt();
            block.answerable = answerableFlag < 0 ? null : parcel.readInt() == 1;
            block.data = Data$$Parcelable.read(parcel, identityMap);
            int durationFlag = parcel.readInt();
            block.duration = durationFlag < 0 ? null : parcel.readInt();
            block.required = parcel.readInt() == 1;
            block.isAnswered = parcel.readInt() == 1;
            block.answer = parcel.readString();
            return block;
        }
    }

    public static final class Creator$$0 implements Parcelable.Creator<Block$$Parcelable> {
        @Override
        public Block$$Parcelable createFromParcel(Parcel parcel) {
            return new Block$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Block$$Parcelable[] newArray(int size) {
            return new Block$$Parcelable[size];
        }
    }
}
