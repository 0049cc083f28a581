/*
 * Converts between Date and string with the Dtf given to the constructor and the Idaprit fetched
 * from MobileDeviceAPI at construction; a parse failure (Errdatform) yields null rather than an
 * exception.
 */
package com.quanonia.core.model;

import com.quanonia.android.rfs.Lang.Dtf;
import com.quanonia.core.abstracts.Errdatform;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.resource.Idaprit;

import java.util.Date;

public class DtustDtf implements IDtust {
	private final Dtf dtf;
	private Idaprit daprit;

	public DtustDtf(Dtf dtf) {
		this.daprit = MobileDeviceAPI.getInstance().dapritGet();
		this.dtf = dtf;
	}

	@Override
	public Date odtFromUst(String st) {
		try {
			Date dt = daprit.dtuParse(st, dtf);
			return dt;
		} catch (Errdatform e) {
			return null;
		}
	}

	@Override
	public String UstFromDt(Date dt) {
		String stResult = daprit.ustFromDtuAndDtf(dt, dtf);

		return stResult;
	}

}
