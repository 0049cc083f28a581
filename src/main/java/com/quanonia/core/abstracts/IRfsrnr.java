/*
 * Declares one operation that takes a database connection, an id, noid, Kbito and a forms GUID
 * string, and returns results keyed by Rfsrman.Entrfsr.
 */
package com.quanonia.core.abstracts;

import com.quanonia.android.rfs.Rfsrnr;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.controllers.Rfsrman;
import com.quanonia.core.dal.entities.Kbito;

import java.util.Map;

public interface IRfsrnr {
	public Map<Rfsrman.Entrfsr, Rfsrnr.Rfsre> runRfsrs(IDbcon dbcon, 
			int idNamedp, String noid, Kbito kbito, String stGuidForms);

}
