/*
 * How a form finished, as passed to Fcb.onFormClose. Each value is parcelled as its constant name
 * and rebuilt with valueOf, so a name missing on the reading side throws IllegalArgumentException.
 */
package com.quanonia.android.fdx.client;

import android.os.Parcel;
import android.os.Parcelable;

public enum Kfin implements Parcelable
{
    ERROR,
    SUBMIT,
    DISCARD;
    @Override
    public int describeContents()
    {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name());
    }
    public static final Creator<Kfin> CREATOR = new Parcelable.Creator<Kfin>() {
        public Kfin[] newArray(int size) {
            return new Kfin[size];
        }


        public Kfin createFromParcel(Parcel in)
        {
            return Kfin.valueOf(in.readString());
        }
    };

}
