/*
 * Holds a label control's data: the kind list, whether it is a formatted list, whether it is
 * typed, and four string meta properties. The factory runs initLabelData inside DataNode.init, and
 * those fields then decide the value type and property set in declarePlSchema, the key from
 * pldscmankeyGet and the array from rgstgcExpression.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Kdtyp;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.tools.Enum;

import java.util.List;

public class LabelData extends CommonControlData {
	private boolean fFormattedList;
	private List<Kdtyp> rgkdtyp;
	protected boolean fTyped;

	public static LabelData createLabelData(Metr metr, final String id,
                                            final List<Kdtyp> rgkdtyp,
                                            final boolean fFormattedList,
                                            final boolean fTyped) {
		return new LabelData()
			.init(metr, new DataNode.Init<LabelData>() {
				@Override
				public void init(LabelData dn) {
					initLabelData(
						dn,
						id,
						ControlType.LABEL,
						rgkdtyp,
						fFormattedList,
						fTyped );
				}
			});
	}

	protected static void initLabelData(LabelData dn, String nid, ControlType ct,
			List<Kdtyp> rgkdtyp,
			boolean fFormattedList,
			boolean fTyped ) {
		// The fields are assigned ahead of initControlData; declarePlSchema and pldscmankeyGet
		// read them through fTyped and kdtypText().
		dn.fFormattedList = fFormattedList;
		dn.rgkdtyp = rgkdtyp;
		dn.fTyped = fTyped;
		CommonControlData.initControlData(dn, nid, ct);
	}

	/**
	 * A formatted list gives Kdtyp.String; otherwise the last entry decides, so for a list [A, B]
	 * the result is B, and an empty list makes get(-1) throw IndexOutOfBoundsException.
	 */
	public Kdtyp kdtypText() {
		return (fFormattedList())
				? Kdtyp.String
				: rgkdtypGet().get(rgkdtypGet().size()-1);
	}

	/**
	 * Untyped labels get null; typed ones get the conversion of the whole kind list, not just its
	 * last entry.
	 */
	public Class<?>[] rgstgcExpression() {
		if(!fTyped()) {
			return null;
		}
		return Kdtyp.rgstgcFromRgkdtyp(rgkdtypGet());
	}

	/**
	 * Joins the runtime class name, kdtypText() and fTyped with colons, so a subclass instance,
	 * another text kind or other typing yields a different key.
	 */
	@Override
	protected Object pldscmankeyGet() {
		return getClass().getName() + ":" + kdtypText().toString() + ":" + fTyped;
	}

	public String getDepends() {
		return getSimpleValue(Plsid.Depends, "");
	}

	public String getOperation() {
		return getSimpleValue(Plsid.Operation, "");
	}

	public String getReference() {
		return getSimpleValue(Plsid.Reference, "");
	}

	public String getRefArg() {
		return getSimpleValue(Plsid.Refarg, "");
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void declarePlSchema(Pldscman pldscman) {
		super.declarePlSchema(pldscman);
		pldscman.declarePlSimple(
			Plsid.Depends,
			String.class,
			"",
			Flgpl.Meta );
		pldscman.declarePlSimple(
			Plsid.Operation,
			String.class,
			"",
			Flgpl.Meta );
		pldscman.declarePlSimple(
			Plsid.Reference,
			String.class,
			"",
			Flgpl.Meta );
		pldscman.declarePlSimple(
			Plsid.Refarg,
			String.class,
			"",
			Flgpl.Meta );
		// Untyped: EvalText takes the kdtypText() type with key, value and data-provider flags,
		// while Text stays a String meta/result form linked to Reference. Typed: only Text is
		// declared, taking that type and all those flags itself.
		if(!fTyped) {
			pldscman.declarePlsfo(
				Plsfoid.EvalText,
				kdtypText().stgc,
				null,
				Enum.or(new Flgpl[]{Flgpl.CompatibleKey, Flgpl.CompatibleValue,
						Flgpl.DataProviderOutput}) );
			pldscman.declarePlsfo(
				Plsfoid.Text,
					String.class,
					"",
					Enum.or(new Flgpl[]{Flgpl.Meta, Flgpl.Result}),
					Plsid.Reference);
		} else {
			pldscman.declarePlsfo(
						Plsfoid.Text,
						kdtypText().stgc,
						null,
						Enum.or(new Flgpl[]{Flgpl.Meta, Flgpl.Result, Flgpl.CompatibleKey,
								Flgpl.CompatibleValue, Flgpl.DataProviderOutput}),
						Plsid.Reference);
		}
	}

	public List<Kdtyp> rgkdtypGet() {
		return this.rgkdtyp;
	}

	public boolean fFormattedList() {
		return this.fFormattedList;
	}
}
