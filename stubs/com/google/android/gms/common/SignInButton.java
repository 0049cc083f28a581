/*
 * Stand-in for Google Play services' SignInButton, the "Sign in with Google" button placed in
 * layouts: a plain button with that label.
 */

package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

	public static final int SIZE_STANDARD = 0;

	public SignInButton(Context context) {
		super(context);
	}

	public SignInButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSize(int size) {
		setText("Sign in with Google");
	}
}
