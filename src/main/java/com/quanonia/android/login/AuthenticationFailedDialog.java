/*
 * Builds and shows the authentication-failure alert for a context, with one button that has no
 * click handler. show returns the AlertDialog so callers such as ShowErsoapauth can adjust it.
 */
package com.quanonia.android.login;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.quanonia.android.R;
import com.quanonia.android.util.AU;

public class AuthenticationFailedDialog {
	private Context context;

	public AuthenticationFailedDialog (Context context) {
		this.context = context;
	}

	public AlertDialog show() {
		return AU.adbldGet(context)
				.setTitle(R.string.Actsignup_AuthFailedDialog_Title)
				.setMessage(R.string.Actsignup_AuthFailedDialog_Message)
				.setPositiveButton(R.string.Actsignup_AuthFailedDialog_Ok, null)
				.show();
	}
	
}
