/*
 * Copies a Data object into an Android Parcel and rebuilds it. write and read keep the same order:
 * identity key, options list, caption, then quality. One IdentityCollection is handed down to the
 * Option and Quality writers and readers. An instance met a second time is then written only as
 * its key and read back as the same object. Any change to the field order must be made in write
 * and read together.
 */
package pl.cytanix.buzzbee.api.model.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Data$$Parcelable
        implements Parcelable, ParcelWrapper<Data>
{

    /**
     * Android finds this static field by name to rebuild the wrapper from a parcel.
     */
    public static final Data$$Parcelable.Creator$$2 CREATOR = new Data$$Parcelable.Creator$$2();
    private Data data;

    public Data$$Parcelable(Data data$$0)
    {
        data = data$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        Data data$$0 = data;
        // Each top-level write starts a new identity map, so keys count only the objects in this
        // one parcel.
        IdentityCollection identityCollection$$0 = new IdentityCollection();
        write(data$$0, parcel, flags, identityCollection$$0);
    }
    public static void write(Data data, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // -1 means this Data has not been written yet. Any other key means it already is, so only
        // that key goes out and read resolves it back to the earlier instance.
        int key = identityMap.getKey(data);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            key = identityMap.put(data);
            parcel.writeInt(key);
            int size;
            // A size of -1 marks a null list, which read keeps apart from an empty list written as
            // 0.
            if(data.options == null)
            {
                size = -1;
                parcel.writeInt(size);
            } else
            {
                size = data.options.size();
                parcel.writeInt(size);
                for(Option option : data.options)
                    Option$$Parcelable.write(option, parcel, flags, identityMap);

            }
            // The caption must come after the options, because read takes the string at this
            // position.
            parcel.writeString(data.caption);
            Quality$$Parcelable.write(data.quality, parcel, flags, identityMap);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public Data getParcel()
    {
        return data;
    }


    public static Data read(Parcel parcel, IdentityCollection identityMap)
    {
        Data data = null;
        int id = parcel.readInt();
        // A key already in the map means this Data was read earlier in the parcel, so that
        // instance is reused instead of reading fields.
        if (identityMap.containsKey(id))
        {
            // The key is reserved but holds no built object yet, so reading stops with an
            // exception instead of looping.
            if (identityMap.isReserved(id))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            data = (Data) identityMap.get(id);
        } else
        {
            // The new Data is registered before its options and quality are read. A nested object
            // that points back to it then gets this same instance.
            data = new Data();
            int reservation = identityMap.reserve();
            identityMap.put(reservation, data);

            int count;
            ArrayList<Option> options;
            Option option;
            count = parcel.readInt();
            // A negative count restores the null written as -1; for example, a count of 2 reads
            // two Options in order.
            if(count < 0)
            {
                options = null;
            }
            else
            {
                options = new ArrayList<>(count);
                int index = 0;
                while(index < count)
                {
                    option = Option$$Parcelable.read(parcel, identityMap);
                    options.add(option);
                    index++;
                }
            }
            data.options = options;
            String caption;
            caption = parcel.readString();
            data.caption = caption;
            Quality quality;
            quality = Quality$$Parcelable.read(parcel, identityMap);
            data.quality = quality;
        }
        return data;
    }

    public static final class Creator$$2
            implements android.os.Parcelable.Creator<Data$$Parcelable>
    {

        public Data$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Data$$Parcelable(Data$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Data$$Parcelable[] newArray(int size)
        {
            return new Data$$Parcelable[size];
        }
    }
}
