/*
 * Row operations on a named table in a company environment: Flds supply the column values to
 * write, and Fldsext selects the rows to read, update, delete or test for existence.
 */
package com.quanonia.android.rfs.rtab;

import com.quanonia.android.rfs.Env;

import java.util.List;

public interface Irtabbz {
	void InsertRow(Env.EnvCompany env, String rtabn, Flds flds);
	List<Flds> RgfldsRead(Env.EnvCompany env, String rtabn, Fldsext fldsext);
	void UpdateRow(Env.EnvCompany env, String rtabn, Flds flds, Fldsext fldsext);
	void UpdateManyRows(Env.EnvCompany env, String rtabn, Flds flds, Fldsext fldsext);
	void DeleteRow(Env.EnvCompany env, String rtabn, Fldsext fldsext);
	void DeleteManyRows(Env.EnvCompany env, String rtabn, Fldsext fldsext);
	boolean FRowExists(Env.EnvCompany env, String rtabn, Fldsext fldsext);
	void CheckRtabn(Env.EnvCompany env, String rtabn);
	/**
	 * Column name used for the row identifier; as an interface field it is implicitly public,
	 * static and final.
	 */
	static final String COLN_ROWID = "RowId";
}
