/*
 * Carries a String-to-String HashMap across Binder calls as a Parcelable. writeToParcel writes a
 * version marker, the entry count and then alternating key and value strings. The private Parcel
 * constructor behind CREATOR first creates an empty map, then reads those values back in the same
 * order.
 */
package com.welvavex.empower.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class HashMapWrapper implements Parcelable
{
    /**
     * writeToParcel writes this first and readFromParcel compares it first. When a parcel holds
     * any other value, the map stays empty and the count and pairs behind it are not read.
     */
    private final static int CLASS_VERSION = 4097;
    private final HashMap<String,String> mMap;

    private void readFromParcel(Parcel in)
    {
        int version = in.readInt();

        if (version != CLASS_VERSION)
        {
            // Data written by another class version is ignored
            return;
        }
        int mapCount = in.readInt();

        for (int i = 0; i < mapCount; i++)
        {
            String key = in.readString();
            String value = in.readString();

            // If a key repeats, put keeps the last value. Null keys or values survive the round
            // trip because writeString and readString carry null.
            this.mMap.put(key, value);
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public HashMap<String, String> getHashMap()
    {
        return mMap;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(CLASS_VERSION);

        dest.writeInt(this.mMap.size());
        for (Map.Entry<String,String> pair : this.mMap.entrySet())
        {
            dest.writeString(pair.getKey());
            dest.writeString(pair.getValue());
        }
    }

    public static final Parcelable.Creator<HashMapWrapper> CREATOR
            = new Parcelable.Creator<HashMapWrapper>() {
        public HashMapWrapper createFromParcel(Parcel in) {
            return new HashMapWrapper(in);
        }

        public HashMapWrapper[] newArray(int size) {
            return new HashMapWrapper[size];
        }
    };

    public HashMapWrapper()
    {
        mMap = new HashMap<String,String>();
    }

    public HashMapWrapper(HashMap<String,String> hashMap)
    {
        if (hashMap == null)
        {
            throw new IllegalArgumentException("hashMap cannot be null");
        }
        // The given map is stored itself, not copied. Later changes by the caller therefore show
        // up in getHashMap and in what writeToParcel sends.
        this.mMap = hashMap;
    }

    private HashMapWrapper(Parcel in)
    {
        // this() must run first so that mMap exists before readFromParcel adds entries to it.
        this();
        readFromParcel(in);
    }
}
