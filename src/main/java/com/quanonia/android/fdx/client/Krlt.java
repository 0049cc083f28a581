/*
 * Result kinds, parcelled as their constant names and rebuilt with valueOf. Renaming or removing a
 * constant on one end makes reading that value on the other end throw.
 */
package com.quanonia.android.fdx.client;

import android.os.Parcel;
import android.os.Parcelable;

public enum Krlt implements Parcelable
{
	SUCCESS, SUCCESS_DELAYED, VALIDATION_ERROR, FATAL_ERROR, TIMESTAMP_ERROR;

	@Override
	public int describeContents() {return 0;}

	@Override
	public void writeToParcel(Parcel dest, int i) { dest.writeString(name());
	}

	public static final Parcelable.Creator<Krlt> CREATOR = new Parcelable.Creator<Krlt>() {
		public Krlt[] newArray(int size) {
			return new Krlt[size];
		}

		public Krlt createFromParcel(Parcel in) {
			return Krlt.valueOf(in.readString());
		}
	};
}
