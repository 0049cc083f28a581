/*
 * Wraps the host's Mex binder as a Parcelable so it can ride in an Intent extra; writeToParcel and
 * CREATOR move it as a strong binder reference.
 */
package com.quanonia.android.fdx.client;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries the Mex binder in the PAIRED broadcast, so plug-ins get it without binding.
 */
public class MexBinderWrp implements Parcelable
{
	public MexBinderWrp(IBinder mexBinder) {
		binder = mexBinder;
	}

	private IBinder binder;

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

	public static final Parcelable.Creator<MexBinderWrp> CREATOR = new Parcelable.Creator<MexBinderWrp>() {
		public MexBinderWrp[] newArray(int size) {
			return new MexBinderWrp[size];
		}
		public MexBinderWrp createFromParcel(Parcel in) {
			return new MexBinderWrp(in.readStrongBinder());
		}
	};

	public void writeToIntent(Intent intent) {
		// Stored under the key N, which a receiver must use to read the wrapper back with
		// getParcelableExtra.
		intent.putExtra(N,this);
	}

	private static final String N = "MexBinderWrp";
}
