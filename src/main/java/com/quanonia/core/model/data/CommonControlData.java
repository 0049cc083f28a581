/*
 * Base for form controls. It declares the shared Text, Label, Size, ValidatorGroup and Enabled
 * slots, gives typed accessors for them, and computes the validator groups a control belongs to.
 * Subclasses extend declarePlSchema and must call the super version first, so that these slots
 * exist.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Fopl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.tools.StringTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class CommonControlData extends ControlData
{
	/**
	 * Lazily filled by hlmValgr and never reset, so ValidatorGroup changes after the first call
	 * are not seen.
	 */
	private Set<String> hlmValgrI=null;
	
	protected static void initControlData(CommonControlData _this, String id, ControlType type)
	{
		DataNode.initDataNode(_this, id, type);
	}

	//text of label 
	public String ustText()
	{
		return Yafo.ustGet(this, plsfoGet(Plsfoid.Text).fopl(), "");
	}

	//text of label 
	public Object quxText(Object def)
	{
		return Yafo.quxObject(plsfoGet(Plsfoid.Text).fopl(), def);
	}

	public String ustLabel()
	{
		return Yafo.ustGet(this, plsfoGet(Plsfoid.Label).fopl(), "");
	}

	public CustomSize getSize() {
		// MEDIUM is the fallback here; subclasses such as CloseButtonData declare other defaults.
		return getSimpleValue(Plsid.Size, CustomSize.MEDIUM);
	}

	@Override
	protected void declarePlSchema(Pldscman pldscman) {
		super.declarePlSchema(pldscman);

		//rtt:spm:Text
		pldscman.declarePlsfo(Plsfoid.Text, String.class, "", Flgpl.Meta);
		//rtt:spl:Label
		pldscman.declarePlsfo(Plsfoid.Label, String.class, "", Flgpl.Meta, Plsid.LabelReference);
		//rtt:spm:Size
		pldscman.declarePlSimple(Plsid.Size, CustomSize.class, CustomSize.MEDIUM, Flgpl.Meta);
		//meta:LabelReference
		pldscman.declarePlSimple(Plsid.LabelReference, String.class, "", Flgpl.Meta);
		//meta:LabelRefArg
		pldscman.declarePlSimple(Plsid.LabelRefarg, String.class, "", Flgpl.Meta);
		//rtt:spm:ValidatorGroup
		pldscman.declarePlSimple(Plsid.ValidatorGroup, String.class, null, Flgpl.Meta);
		//rtt:spm:Enabled +false/true
		pldscman.declarePlsfo(Plsfoid.Enabled, Boolean.class, Boolean.valueOf(true), Flgpl.Meta, Plsid.EnabledReference);
		//rtt:spm:EnabledReference
		pldscman.declarePlSimple(Plsid.EnabledReference, String.class, "", Flgpl.Meta); 
		//rtt:spm:EnabledRefarg
		pldscman.declarePlSimple(Plsid.EnabledRefarg, String.class, "", Flgpl.Meta); 
	}
	

	public Boolean fEnabled() {
		Fopl fopl = plsfoGet(Plsfoid.Enabled).fopl();
		// An unset or unreadable Enabled slot counts as enabled.
		return (Boolean) Yafo.quxObject(fopl, true);
	}
	
	/**
	 * the validator groups of this control; without a ValidatorGroup meta value
	 * a close button that submits the form belongs to the "default" group
	 */
	public Set<String> hlmValgr()
	{
		if (hlmValgrI==null)
		{
			// The "default" group applies only when the control is a submit-form close button and
			// has no ValidatorGroup meta.
			String def_valgr = this instanceof CloseButtonData 
					&& ((CloseButtonData) this).kcbGet()==Kcb.SUBMIT_FORM ? "default" : "";
			String valgr = getSimpleValue(Plsid.ValidatorGroup, def_valgr);
			// Groups are separated by spaces; for example "a b" gives the set {"a","b"}. The
			// returned set cannot be modified.
			hlmValgrI = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(StringTool.rgstSplit(valgr, ' ', true))));
		}
		return hlmValgrI;
	}

}
