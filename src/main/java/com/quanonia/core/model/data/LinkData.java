/*
 * Holds a link control's data: a size, text and target each backed by a reference and refarg
 * string, and a link type, all declared as meta properties by declarePlSchema. Getters read them
 * back through getSimpleValue, and fHasResult reports that this control produces no result.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.model.types.Klink;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;

public class LinkData extends CommonControlData {
	public LinkData() {
	}

	public static LinkData createLinkData(Metr metr, final String id) {
		return new LinkData()
			.init(metr, new DataNode.Init<LinkData>() {
				@Override
				public void init(LinkData dn) {
					initLinkData(dn, id, ControlType.LINK);
				}
			});
	}

	protected static void initLinkData(LinkData dn, String nid, ControlType ct) {
		CommonControlData.initControlData(dn, nid, ct);
	}

	@Override
	protected void declarePlSchema(Pldscman pldscman) {
		super.declarePlSchema(pldscman);
		pldscman.declarePlSimple(
			Plsid.Size,
			CustomSize.class,
			CustomSize.MEDIUM,
			Flgpl.Meta);
		pldscman.declarePlSimple(
			Plsid.TextReference,
			String.class,
			"",
			Flgpl.Meta);
		pldscman.declarePlSimple(
			Plsid.TextRefarg,
			String.class,
			"",
			Flgpl.Meta);
		pldscman.declarePlSimple(
			Plsid.LinkTargetReference,
			String.class,
			"",
			Flgpl.Meta);
		pldscman.declarePlSimple(
			Plsid.LinkTargetRefarg,
			String.class,
			"",
			Flgpl.Meta);
		// Text and LinkTarget are forms whose last argument ties each to its own reference
		// property, TextReference and LinkTargetReference respectively.
		pldscman.declarePlsfo(
			Plsfoid.Text,
			String.class,
			"",
			Flgpl.Meta,
			Plsid.TextReference);
		pldscman.declarePlsfo(
			Plsfoid.LinkTarget,
			String.class,
			"",
			Flgpl.Meta,
			Plsid.LinkTargetReference);
		// LinkType is declared with no default, and klink() also falls back to null.
		pldscman.declarePlSimple(
			Plsid.LinkType,
			Klink.class,
			null,
			Flgpl.Meta);
	}

	@Override
	public boolean fHasResult() {
		return false;
	}

	/**
	 * Reads the value through Yafo, as the text of untyped forms is not kept in fopl().ust.
	 */
	public String stLinkTarget() {
		return Yafo.ustGet(this, plsfoGet(Plsfoid.LinkTarget).fopl());
	}

	public Klink klink() {
		return (Klink) getSimpleValue(Plsid.LinkType, null);
	}

	/**
	 * These four getters pass null as their fallback rather than the empty string declared in the
	 * schema.
	 */
	public String stTextRefArg() {
		return (String) getSimpleValue(Plsid.TextRefarg, null);
	}

	public String stTextReference() {
		return (String) getSimpleValue(Plsid.TextReference, null);
	}

	public String stLinkTargetReference() {
		return (String) getSimpleValue(Plsid.LinkTargetReference, null);
	}

	public String stLinkTargetRefarg() {
		return (String) getSimpleValue(Plsid.LinkTargetRefarg, null);
	}

	/**
	 * The fallback matches the declared default, MEDIUM.
	 */
	public CustomSize sizeGet() {
		return getSimpleValue(Plsid.Size, CustomSize.MEDIUM);
	}
}
