/*
 * Copies a Screen into an Android Parcel and rebuilds it. The order is: identity key, next
 * controls, blocks, previous controls, id with a presence flag, then title. The IdentityCollection
 * is passed on to the Control and Block writers and readers. A Control listed in both next and
 * prev is therefore written once and comes back as one shared instance. write and read must keep
 * this order in step.
 */
package pl.cytanix.buzzbee.api.model.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Screen$$Parcelable
        implements Parcelable, ParcelWrapper<Screen>
{

    /**
     * Android looks up this static field to create the wrapper from a parcel.
     */
    public static final Screen$$Parcelable.Creator$$5 CREATOR = new Screen$$Parcelable.Creator$$5();
    private Screen screen;

    public Screen$$Parcelable(Screen screen$$0)
    {
        screen = screen$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        Screen screen$$0 = screen;
        // A new identity map per top-level write keeps keys local to this parcel.
        IdentityCollection identityCollection$$0 = new IdentityCollection();
        write(screen$$0, parcel, flags, identityCollection$$0);
    }
    public static void write(Screen screen, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // -1 means not yet written. Otherwise only the key is written and read maps it back to the
        // existing Screen.
        int key = identityMap.getKey(screen);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            // The Screen gets its key before its children are written, so a child that reaches it
            // again writes just the key.
            key = identityMap.put(screen);
            parcel.writeInt(key);
            int size;
            int value;

            // -1 marks a null list, kept apart from an empty list written as 0.
            if(screen.next == null)
            {
                size = -1;
                parcel.writeInt(size);
            } else
            {
                size = screen.next.size();
                parcel.writeInt(size);
                for(Control control : screen.next)
                    Control$$Parcelable.write(control, parcel, flags, identityMap);

            }
            if(screen.blocks == null)
            {
                size = -1;
                parcel.writeInt(size);
            } else
            {
                size = screen.blocks.size();
                parcel.writeInt(size);
                for(Block block : screen.blocks)
                    Block$$Parcelable.write(block, parcel, flags, identityMap);

            }
            if(screen.prev == null)
            {
                size = -1;
                parcel.writeInt(size);
            } else
            {
                size = screen.prev.size();
                parcel.writeInt(size);
                for(Control control : screen.prev)
                    Control$$Parcelable.write(control, parcel, flags, identityMap);

            }
            // The nullable id is written as a flag and a value. A null id gives the single int -1,
            // and id 7 gives the ints 1 then 7.
            if(screen.id == null)
            {
                value = -1;
                parcel.writeInt(value);
            } else
            {
                value = 1;
                parcel.writeInt(value);
                value = screen.id.intValue();
                parcel.writeInt(value);
            }
            // Title is written last, matching the last string read in read.
            parcel.writeString(screen.title);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public Screen getParcel()
    {
        return screen;
    }


    public static Screen read(Parcel parcel, IdentityCollection identityMap)
    {
        Screen screen = null;
        int id = parcel.readInt();
        // A known key means this Screen was already built from the parcel, so that instance is
        // returned.
        if (identityMap.containsKey(id))
        {
            // The key is reserved but not yet filled, so reading throws instead of looping.
            if (identityMap.isReserved(id))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            screen = (Screen) identityMap.get(id);
        } else
        {
            // The Screen is registered before reading children, so Controls or Blocks that point
            // back to it share this instance.
            screen = new Screen();
            int reservation = identityMap.reserve();
            identityMap.put(reservation, screen);

            Control control;
            int idFlag;
            int prevCount;
            int idValue;
            // The next controls come first, in the same position write used.
            int nextCount = parcel.readInt();
            ArrayList<Control> nextList;
            Block block;
            // A negative count restores null; a count of 3 reads three Controls in order.
            if(nextCount < 0)
            {
                nextList = null;
            } else
            {
                nextList = new ArrayList<>(nextCount);
                int index = 0;
                while(index < nextCount)
                {
                    control = Control$$Parcelable.read(parcel, identityMap);
                    nextList.add(control);
                    index++;
                }
            }
            screen.next = nextList;

            // The block list is second; -1 again means null.
            int blockCount = parcel.readInt();
            ArrayList<Block> blockList;
            if(blockCount < 0)
            {
                blockList = null;
            } else
            {
                blockList = new ArrayList<>(blockCount);
                int index = 0;
                while(index < blockCount)
                {
                    block = Block$$Parcelable.read(parcel, identityMap);
                    blockList.add(block);
                    index++;
                }
            }
            screen.blocks = blockList;

                // The previous controls are third, read the same way as next.
                prevCount = parcel.readInt();
                ArrayList<Control> prevList;
                if(prevCount < 0)
                {
                    prevList = null;
                } else
                {
                    prevList = new ArrayList<>(prevCount);
                    int index = 0;
                    while(index < prevCount)
                    {
                        control = Control$$Parcelable.read(parcel, identityMap);
                        prevList.add(control);
                        index++;
                    }
                }
                screen.prev = prevList;
                // A negative flag means the id was null. Otherwise the following int is the value,
                // so the ints 1 then 7 give Integer 7.
                idFlag = parcel.readInt();
                Integer integer;
                if(idFlag < 0)
                {
                    integer = null;
                } else
                {
                    idValue = parcel.readInt();
                    integer = Integer.valueOf(idValue);
                }
                screen.id = integer;


                // Title last, mirroring write.
                screen.title = parcel.readString();
        }
        return screen;
    }

    public static final class Creator$$5
            implements android.os.Parcelable.Creator<Screen$$Parcelable>
    {

        public Screen$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each rebuild starts a new identity map, matching the one used when the parcel was
            // written.
            return new Screen$$Parcelable(Screen$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Screen$$Parcelable[] newArray(int size)
        {
            return new Screen$$Parcelable[size];
        }
    }
}
