/*
 * Three confirmation modes that cross Binder as their constant name. createFromParcel maps the
 * name back with valueOf, so both ends need the same constant names, and an unknown name throws
 * IllegalArgumentException.
 */
package com.quanonia.android.fdx.client;

import android.os.Parcel;
import android.os.Parcelable;

public enum Kconfirm implements Parcelable
{
    ALWAYS,
    NEVER,
    IF_CHANGED;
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
    public static final Creator<Kconfirm> CREATOR = new Parcelable.Creator<Kconfirm>() {
        public Kconfirm[] newArray(int size) {
            return new Kconfirm[size];
        }


        public Kconfirm createFromParcel(Parcel in)
        {
            return Kconfirm.valueOf(in.readString());
        }
    };

}
