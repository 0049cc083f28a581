package com.quanonia.android.fdx.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of {@link Mex#openForm(String)}: OK = the main menu opens the form, OK_BACKGROUND = the main menu is not
 * running (the form waits for it), OK_OTHER_FORM_OPEN = another form is being filled.
 */
public enum OpenFormResult implements Parcelable
{
	OK, OK_BACKGROUND, OK_OTHER_FORM_OPEN;

	@Override
	public int describeContents() {return 0;}

	@Override
	public void writeToParcel(Parcel dest, int i) { dest.writeString(name());
	}

	public static final Parcelable.Creator<OpenFormResult> CREATOR = new Parcelable.Creator<OpenFormResult>() {
		public OpenFormResult[] newArray(int size) {
			return new OpenFormResult[size];
		}

		public OpenFormResult createFromParcel(Parcel in) {
			return OpenFormResult.valueOf(in.readString());
		}
	};
}
