/*
 * Copies a Screens list into an Android Parcel and rebuilds it. After its own identity key it
 * writes the list size and hands each Screen to Screen$$Parcelable with the same
 * IdentityCollection. A Screen listed twice is then written once and read back as one shared
 * instance. write and read must keep the same order.
 */
package pl.cytanix.buzzbee.api.model.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Screens$$Parcelable
        implements Parcelable, ParcelWrapper<Screens>
{

    /**
     * Android reads this static field to rebuild the wrapper from a parcel.
     */
    public static final Screens$$Parcelable.Creator$$6 CREATOR = new Screens$$Parcelable.Creator$$6();
    private Screens screens;

    public Screens$$Parcelable(Screens screens$$0)
    {
        screens = screens$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        Screens screens$$0 = screens;
        // A new identity map per top-level write, so keys number only this parcel's objects.
        IdentityCollection identityCollection$$0 = new IdentityCollection();
        write(screens$$0, parcel, flags, identityCollection$$0);
    }
    public static void write(Screens screens, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // -1 means not yet written. Otherwise just the key is written and read returns the earlier
        // instance.
        int key = identityMap.getKey(screens);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            // The key is assigned before the screens are written, so a nested reference back to
            // this object is written as its key.
            key = identityMap.put(screens);
            parcel.writeInt(key);
            int size;
            // -1 marks a null list, kept apart from an empty list written as 0.
            if(screens.screenList == null)
            {
                size = -1;
                parcel.writeInt(size);
            } else
            {
                size = screens.screenList.size();
                parcel.writeInt(size);
                // Each Screen shares this identity map. A Screen that appears a second time is
                // written as its key only.
                for(Screen screen : screens.screenList)
                    Screen$$Parcelable.write(screen, parcel, flags, identityMap);

            }
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public Screens getParcel()
    {
        return screens;
    }


    public static Screens read(Parcel parcel, IdentityCollection identityMap)
    {
        Screens screens = null;
        int id = parcel.readInt();
        // A known key returns the instance already built earlier in this parcel.
        if (identityMap.containsKey(id))
        {
            // The key is reserved but not yet filled, so reading throws instead of looping.
            if (identityMap.isReserved(id))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            screens = (Screens) identityMap.get(id);
        } else
        {
            // Screens is registered before its list is read, so nested objects that point back get
            // this instance.
            screens = new Screens();
            int reservation = identityMap.reserve();
            identityMap.put(reservation, screens);

            int count;
            ArrayList<Screen> list;
            int index;
            Screen screen;
            count = parcel.readInt();
            // A negative count restores null; a count of 3 reads three Screens in order.
            if(count < 0)
            {
                list = null;
            } else
            {
                list = new ArrayList<>(count);
                index = 0;
                while(index < count)
                {
                    screen = Screen$$Parcelable.read(parcel, identityMap);
                    list.add(screen);
                    index++;
                }
            }
            screens.screenList = list;
        }
        return screens;
    }

    public static final class Creator$$6
            implements android.os.Parcelable.Creator<Screens$$Parcelable>
    {

        public Screens$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each rebuild uses a new identity map, matching the one used on write.
            return new Screens$$Parcelable(Screens$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Screens$$Parcelable[] newArray(int size)
        {
            return new Screens$$Parcelable[size];
        }
    }
}
