package com.welvavex.empower.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outcome of a remote call, filled in by the remote side and copied back by the proxy. An
 * errorCode of 0 means success; otherwise errorMsg tells what failed.
 */
public class RemoteCallResult implements Parcelable
{
    public int errorCode;
    public String errorMsg;

    public RemoteCallResult()
    {
    }

    /**
     * Only CREATOR builds instances from a parcel.
     */
    private RemoteCallResult(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * The read order must mirror writeToParcel, an int and then a string. This method is public so
     * an existing instance can be refilled from a reply.
     */
    public void readFromParcel(Parcel in)
    {
        errorCode = in.readInt();
        errorMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(errorCode);
        out.writeString(errorMsg);
    }

    @Override
    public int describeContents()
    {
        // Holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<RemoteCallResult> CREATOR = new Parcelable.Creator<RemoteCallResult>()
    {
        public RemoteCallResult createFromParcel(Parcel in)
        {
            return new RemoteCallResult(in);
        }

        public RemoteCallResult[] newArray(int size)
        {
            return new RemoteCallResult[size];
        }
    };
}
