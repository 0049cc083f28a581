/*
 * Parcelable holder that lets an Fcb binder travel inside parcels and intents. The IBinder is
 * written and read back as a strong binder. getFcb turns it into a local Fcb or a Proxy through
 * Fcb.Stub.asInterface.
 */
package com.quanonia.android.fdx.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class FcbBinderWrp implements Parcelable
{
	public FcbBinderWrp(IBinder fcb) {
		binder = fcb;
	}

	private IBinder binder;

	public static final Parcelable.Creator<FcbBinderWrp> CREATOR = new Parcelable.Creator<FcbBinderWrp>() {
		public FcbBinderWrp[] newArray(int size) {
			return new FcbBinderWrp[size];
		}
		public FcbBinderWrp createFromParcel(Parcel in) {
			return new FcbBinderWrp(in.readStrongBinder());
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeStrongBinder(binder);
	}

	public Fcb getFcb()
	{
		// Returns null when the held binder is null.
		return Fcb.Stub.asInterface(binder);
	}


}
