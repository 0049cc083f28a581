/*
 * Models a close button whose schema holds size, button kind (Kcb), next form name, confirmation
 * mode and a fixed set of parameter columns. The accessors read these back, and oinpNextFormGet
 * bundles the next form name with the parameter values into form input for XipForm.
 */
package com.quanonia.core.model.data;

import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Fopl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.tools.U;

public class CloseButtonData extends CommonControlData {

	public static CloseButtonData create(Metr metr, String id) {
		// Construction runs through init with a lambda that sets the id and the CLOSEBUTTON
		// control type.
		return new CloseButtonData().init(metr, (me)->initButtonData(me, id));
	}
	protected static void initButtonData(CloseButtonData _this, String id)
	{
		initControlData(_this, id, ControlType.CLOSEBUTTON);
	}
	
	@Override
	protected void declarePlSchema(Pldscman pldscman) {
		super.declarePlSchema(pldscman);
		// Redeclares Size with LARGE as its default, replacing the MEDIUM default of
		// CommonControlData.
		pldscman.declarePlSimple(Plsid.Size, CustomSize.class, CustomSize.LARGE, Flgpl.Meta);
	
		//rtt:spm:NextFormName
		pldscman.declarePlSimple(Plsid.NextFormName, String.class, "", Flgpl.Meta);
	
		//rtt:spm:Kcb
		pldscman.declarePlSimple(Plsid.Kcb, Kcb.class, null, Flgpl.Meta);
		
		//pl:Value
		pldscman.declarePlsfo(Plsfoid.Value, String.class, "", Flgpl.Result);
	
		//rtt:spm:TextReference
		pldscman.declarePlSimple(Plsid.TextReference, String.class, "", Flgpl.Meta);
		//rtt:spm:TextRefarg
		pldscman.declarePlSimple(Plsid.TextRefarg, String.class, "", Flgpl.Meta);
		//rtt:spm:Text
		pldscman.declarePlsfo(Plsfoid.Text, String.class, "", Flgpl.Meta, Plsid.TextReference);
	
		//rtt:spm:confirm
		//spm:RefConfirm
		pldscman.declarePlSimple(Plsid.RefConfirm, String.class, null, Flgpl.Meta);
		//spm:RefArgConfirm
		pldscman.declarePlSimple(Plsid.RefArgConfirm, String.class, null, Flgpl.Meta);
		//rtt:plm Confirm
		pldscman.declarePlsfo(Plsfoid.Confirm, Kconfirm.class, Kconfirm.IF_CHANGED, Flgpl.Meta, Plsid.RefConfirm);
		
		// parameters of the close button
		pldscman.declarePlmet(Plmetid.Parameter, Plsid.ParamReference);
		// The parameter columns below are filled from the Parameter met, which follows this
		// reference.
		pldscman.declarePlSimple(Plsid.ParamReference, String.class, null, Flgpl.Meta);
		pldscman.declarePlSimple(Plsid.ParamRefarg, String.class, null, Flgpl.Meta);
	
		// one value per parameter column
		for (int i=0; i<Plsfoid.rgplidCol.length; i++)
		{
			// One slot for each entry of Plsfoid.rgplidCol; rgfoparGet reads them back in the same
			// order.
			pldscman.declarePlsfo(Plsfoid.rgplidCol[i], String.class, null, Flgpl.NONE);
		}
	}

	//----- pl accessors ------
	public Kcb kcbGet()
	{
		return (Kcb) getSimpleValue(Plsid.Kcb, null);
	}
	
	public Kconfirm okconfirmGet() {
		Fopl fopl = plsfoGet(Plsfoid.Confirm).fopl();
		// An error marker in Confirm yields null rather than falling back to the root node's
		// setting.
		if (fopl.qux == Stgcu.quxErr)
			return null;
		// The control's own Confirm value comes first in the array passed on, and the root node's
		// value second.
		return U.coalesce(new Kconfirm[]{(Kconfirm) fopl.qux,
				model().nodeRoot().okconfirmGet()});

	}
	public String stNextFormNameGet()
	{
		return getSimpleValue(Plsid.NextFormName, "");
	}
	public XipForm.InpFormfill oinpNextFormGet() {
		String nextFormName = stNextFormNameGet();
		String[] rgfopar = rgfoparGet();
		return (nextFormName==null) ? null : XipForm.InpFormfill.inpFromStNextFormName(nextFormName, rgfopar);
	}

	private String[] rgfoparGet() {
		// The array length always equals rgplidCol; unset parameters stay null, their declared
		// default.
		String[] ret = new String[Plsfoid.rgplidCol.length];
		for (int i=0; i< Plsfoid.rgplidCol.length; i++)
		{
			ret[i]=(String)plsfoGet(Plsfoid.rgplidCol[i]).fopl().qux;
		}
		return ret;
	}


	@Override
	public boolean fHasResult() {
		// A close button always reports a result, whatever the state of its slots.
		return true;
	}
}
