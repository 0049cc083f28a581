/*
 * Combo box variant of the choice control. It adds a None item text and a hint text, each of which
 * can be overridden through its own reference.
 */
package com.quanonia.core.model.data;

import com.quanonia.android.R;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.model.Kdtyp;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;

public class ComboData extends ChoiceDataBase {

	public static ComboData createComboData(Metr metr, String id, Kdtyp okdtypText, Kdtyp kdtypVal) {
		return new ComboData().init(metr, (combd) -> initChoiceDataBase(combd, id, ControlType.COMBOBOX, okdtypText, kdtypVal));
	}

	
	@Override
	protected void declarePlSchema(Pldscman pldscman) {
		super.declarePlSchema(pldscman);

		// The None text defaults to an Android string resource, so schema declaration needs the
		// main context from AndroidMobilDeviceAPI.
		String noneDefaultText = AndroidMobilDeviceAPI.getInstance().getMainContext().getText(R.string.FormFill_NoneComboboxItem).toString();
		this.pldscman.declarePlsfo(Plsfoid.None, String.class, noneDefaultText, Flgpl.Meta,Plsid.NoneReference);
		this.pldscman.declarePlSimple(Plsid.NoneReference, String.class, "", Flgpl.Meta);
		this.pldscman.declarePlSimple(Plsid.NoneRefarg, String.class, "", Flgpl.Meta);
		this.pldscman.declarePlsfo(Plsfoid.Hint, String.class, "", Flgpl.Meta,Plsid.HintReference);
		this.pldscman.declarePlSimple(Plsid.HintReference, String.class, "", Flgpl.Meta);
		this.pldscman.declarePlSimple(Plsid.HintRefarg, String.class, "", Flgpl.Meta);
	}

	public String stHint() {
		return Yafo.ustGet(this, plsfoGet(Plsfoid.Hint).fopl(), "");
	}

	public String stNone() {
		// Unlike stHint, it passes no explicit default.
		return Yafo.ustGet(this, plsfoGet(Plsfoid.None).fopl());
	}


	@Override
	protected boolean fKerrindVisualSupported() {
		return true;
	}

}
