/*
 * Wraps a plug-in's callback binder as a Parcelable so it can pass through Mex.registerCallback;
 * the binder is written as a strong reference.
 */
package com.quanonia.android.fdx.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class McbBinderWrp implements Parcelable
{
	public McbBinderWrp(IBinder mcb) {
		binder = mcb;
	}

	private IBinder binder;

	public static final Parcelable.Creator<McbBinderWrp> CREATOR = new Parcelable.Creator<McbBinderWrp>() {
		public McbBinderWrp[] newArray(int size) {
			return new McbBinderWrp[size];
		}
		public McbBinderWrp createFromParcel(Parcel in) {
			return new McbBinderWrp(in.readStrongBinder());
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

	public Mcb getMcb()
	{
		// Gives the local Stub or a Proxy, or null when the binder is null.
		return Mcb.Stub.asInterface(binder);
	}
}
