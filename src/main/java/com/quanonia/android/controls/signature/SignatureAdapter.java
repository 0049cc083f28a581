/*
 * Binds a SignatureData node to its SignatureControl. takeSignature loads the stored signature
 * photo, if any, and launches the signature activity through Piw. onActivityResult reads the
 * returned bytes and applies them in a CmdControl run through ctl(), replacing the stored photo.
 * updateCnt pushes node properties such as size, label, text, style and validation state to the
 * control.
 */
package com.quanonia.android.controls.signature;

import android.content.Intent;

import com.quanonia.android.controls.AdapterBase;
import com.quanonia.android.controls.CmdControl;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.model.data.SignatureData;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.photo.PhotoItem;
import com.quanonia.core.photo.PhotoService;

public class SignatureAdapter extends AdapterBase<SignatureData, SignatureControl> {
	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(SignatureAdapter.class);
	
	public SignatureAdapter(SignatureControl control, Noc noc, String formName) {
		super(control, noc);
		this.formName = formName;
	}
	
	void takeSignature() {
		SignatureData data = nodeGet();

		byte[] bytes = null;
		// A photo is loaded only when the node holds exactly one item. A read failure is logged
		// and reported, and the activity still opens with null bytes, which gives an empty,
		// editable drawing.
		if (data.getItemsCount() == 1) {
			PhotoItem signature = data.getPhotoItem(0);
			try {
				bytes = PhotoService.getInstance().getPhoto(signature.getAttachmentId());
			} catch (Exception e) {
				LOG.error("could not read signature", e);
				AndroidMobilDeviceAPI.getInstance().sendReportNotARealCrash(e, "could not read signature");
			}
		}

		Intent intent = Piw.intentCreateSignature(this, bytes);
		startSa(intent, null);
	}

	private void cmdSetSignature(final byte[] bytes) {
		ctl().runCmd(new CmdControl(getControl(), "Set signature") {
			
			@Override
			public String TSTO(DataNode node)
			{
				return "";
			}
			
			@Override
			public void execute() {
				SignatureData data = SignatureAdapter.this.nodeGet();
				// Any existing single signature is deleted first. A null result, from nothing
				// drawn or a cleared drawing, therefore leaves the node with no signature.
				if (data.getItemsCount() == 1) // at most one signature
					data.deletePhoto(0);

				if (bytes == null)
					return;

				try {
					// The bytes are saved as a photo tied to the model's result guid and then
					// added as the node's item. If storage fails, the failure is logged and
					// reported, and the node stays without a signature because the old one is
					// already gone.
					PhotoItem signature = PhotoService.getInstance().addPhoto(data.model().guidResult(), bytes, null);
					data.getItems().prmAdd(signature);
				} catch (Exception e) {
					LOG.error("Signature storage failed!", e);
					MobileDeviceAPI.getInstance().sendReportNotARealCrash(e, "Signature storage failed!");
				}
			}
		});
	}

	@Override
	protected void updateCnt(Pl pl)
	{
		SignatureControl control = getControl();
		SignatureData data = nodeGet();
		
		if (fPlChanged(Plsid.Size, pl)) {
			control.setSize(data.getSize());
			// setSize may rebuild the views and reattach the click listener, so the checks below
			// run with null instead of the received change list.
			pl = null;
		}
		if (fPlChanged(Plsfoid.Label, pl))
			control.setLabel(data.ustLabel());
		if (fPlChanged(Plsfoid.Text, pl))
			control.setText(data.ustText());
		if (fPlChanged(Plsfoid.SylCrown, pl))
			control.setSylCrown(data.sylCrownGet());
		if (fPlChanged(Plsfoid.ShowErrIndicator, pl)) 
			control.setShowErrorIndicator(nodeGet().fShowErrorIndicator());				
		if (fPlChanged(Plsfoid.ValidationMessage, pl)) 
			control.setValidatorText(nodeGet().ustValidatorText());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The possibly null bytes go through cmdSetSignature, so the change runs as a CmdControl
		// on ctl() rather than directly on the node.
		byte[] bytes = Piw.rgbyGetBitmap(data);
		cmdSetSignature(bytes);
	}

	String getFormName() {
		return formName;
	}

	private String formName;
}
