/*
 * Asks before a wipe when unsent data would be lost, and otherwise runs the wipe callback without
 * asking. The count of unsent results from ResultDataController, plus one for a form still being
 * filled, decides which path is taken. The dialog's Yes runs dgSup, and No runs odgCancel when it
 * is not null.
 */
package com.quanonia.android.login;

import android.content.Context;
import android.content.DialogInterface;

import com.quanonia.android.R;
import com.quanonia.android.util.AU;
import com.quanonia.android.util.Ads;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.controllers.ResultDataController;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.U;

public class Dlglogout {

	public static void confirmWipe(Context context,
			IDbcon dbcon,
			final Runnable dgSup,
			final Runnable odgCancel) {

		U.assertInUi();

		boolean fInFormFill = Ads.fInFormFill();

		ResultDataController rdc = new ResultDataController(dbcon);

		// For example, 2 unsent results while a form is open gives 3, the number shown in the
		// message. With 0 unsent and no open form, the dialog is skipped and dgSup goes through
		// executeInUIThread.
		int cUnsent = rdc.crdtUnsent() + (fInFormFill ? 1 : 0);
		if (cUnsent > 0) {
			AU.adbldCancelableGet(context)
					.setTitle(R.string.Logout_ConfirmWipe_Title)
					.setMessage(Corst.Logout.ConfirmWipe.Message.Mst(cUnsent).UstGet())
					.setPositiveButton(R.string.Logout_ConfirmWipe_Yes,new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dgSup.run();
						}
					}).setNegativeButton(R.string.Logout_ConfirmWipe_No,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (odgCancel!=null)
								odgCancel.run();
						}
					}).show();
		} else {
			MobileDeviceAPI.getInstance().executeInUIThread(dgSup);
		}
	}
}
