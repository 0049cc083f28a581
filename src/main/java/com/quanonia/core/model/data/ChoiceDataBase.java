/*
 * Models a selectable list control. The selection is kept in input slots (IitemSelectedI,
 * CompatibleModeKeyI, Text), which the setters fill either as parameters or as calculated values.
 * The nested calculators read those inputs together with the Values list and derive the output
 * slots IitemSelected, CompatibleModeKey and SelectedText. The key and value types given at init
 * decide the column types of Values and the types of the key slots. Result XML carries only the
 * key and, for autocomplete, the filter text. Reading it back marks the index as undetermined, so
 * the calculators resolve it from the key.
 */
package com.quanonia.core.model.data;

import com.annimon.stream.Objects;
import com.quanonia.core.dataproviders.Nclc_Chewbacca;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Kdtyp;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.serialization.HandlerManager;
import com.quanonia.core.model.types.Kchoice;
import com.quanonia.core.model.types.PresentationType;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.model.values.Pll;
import com.quanonia.core.model.values.ValueRepresentationBase;

import java.io.IOException;
import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public abstract class ChoiceDataBase extends CommonControlData{
	
	//special iitem values
	public static final int iitemNone = -1; //-1 = none
	public static final int iitemInText= -3; //-3 = text matches no value, not determined yet

	/**
	 * Marks an index that still has to be resolved from the key; fromResultXml sets it and both
	 * selection calculators then look the key up.
	 */
	private static final int iitemNil= -2; //-2 = nil, not determined yet
	/**
	 * Null when the choice has no key column; declarePlSchema then uses the value type for the key
	 * slots.
	 */
	private Kdtyp okdtypKey;

	private Kdtyp kdtypValue;
	
	
	protected static void initChoiceDataBase(ChoiceDataBase _this, String id, ControlType type, Kdtyp kdtypKey, Kdtyp kdtypVal)
	{
		// Both types are stored here because declarePlSchema and pldscmankeyGet read them to build
		// the schema and its cache key.
		_this.okdtypKey = kdtypKey;
		_this.kdtypValue = kdtypVal;
		initControlData(_this, id, type);
	}
	

	/**
	 * String concatenation turns a missing key type into "null", so keyed and unkeyed variants of
	 * one class still get different schema keys.
	 */
	@Override
	protected Object pldscmankeyGet()
	{
		/** one schema per Data class and formfield datatypes */
		return getClass().getName()+":"+okdtypKey+":"+kdtypValue;
	}
	
	//rtt:spm:Reference
	public String getReference()
	{
		return getSimpleValue(Plsid.Reference, "");
	}
	//rtt:spm:Refarg
	public String getRefArg()
	{
		return getSimpleValue(Plsid.Refarg, "");
	}

	//rtt:plm Values
	public Pll pllGetValues()
	{
		return getListValue(Pllfoid.Values);
	}

	//rtt: Label part
	public String ustSelectedText()
	{
		return Yafo.ustGet(this, plsfoGet(Plsfoid.SelectedText).fopl(), "");
	}
	
	public int getIitemSelected()
	{
		// The default -1 equals iitemNone, so an unset slot reads as no selection.
		return (Integer) Yafo.quxObject(plsfoGet(Plsfoid.IitemSelected).fopl(), -1);
	}

	
	//rtt:spm:Ptype
	public boolean fDotted() {
		// Ptype defaults to BUTTON, so this is false unless DOTTED is set explicitly.
		return getSimpleValue(Plsid.Ptype, PresentationType.BUTTON).equals(PresentationType.DOTTED);
	}

	@Override
	protected void declarePlSchema(Pldscman pldscman) {
		super.declarePlSchema(pldscman);
		
	

		//rtt:spm:Reference
		pldscman.declarePlSimple(Plsid.Reference, String.class, "", Flgpl.Meta);
		//rtt:spm:Refarg
		pldscman.declarePlSimple(Plsid.Refarg, String.class, "", Flgpl.Meta);

		//rtt:spl:Choices
		this.pldscman.declarePlmet(Plmetid.Choices,  Plsid.Reference);
		// The selected key and value follow their own reference metas, while the choice list
		// follows Reference.
		this.pldscman.declarePlmet(Plmetid.SelectedKey, Plsid.KeyReference);
		this.pldscman.declarePlmet(Plmetid.SelectedValue, Plsid.ValueReference);
		
		//rtt:plm Values
		pldscman.declarePllfo(Pllfoid.Values,
				okdtypKey==null?null:okdtypKey.stgc,  // key column, only if there is a key type
				kdtypValue.stgc, // value column
				Flgpl.DataProviderOutput);
		
		//rtt:spm:ValueReference
		pldscman.declarePlSimple(Plsid.ValueReference, String.class, "", Flgpl.Meta);
		//rtt:spm:ValueRefArg
		pldscman.declarePlSimple(Plsid.ValueRefArg, String.class, "", Flgpl.Meta);
		//rtt:spm:KeyReference
		pldscman.declarePlSimple(Plsid.KeyReference, String.class, "", Flgpl.Meta);
		//rtt:spm:KeyRefArg
		pldscman.declarePlSimple(Plsid.KeyRefArg, String.class, "", Flgpl.Meta);
		//spm:Readonly
		this.pldscman.declarePlSimple(Plsid.Readonly, Boolean.class, false, Flgpl.Meta);

		//spm:Kchoice
		pldscman.declarePlSimple(Plsid.Kchoice, Kchoice.class, null, Flgpl.Meta);

		//rtt: Label
		this.pldscman.declarePlsfo(Plsfoid.Text, String.class, "", Flgpl.Meta, Plsid.TextReference);//in compound value autocomplete, this is the filter text
		this.pldscman.declarePlSimple(Plsid.TextReference, String.class, "", Flgpl.Meta);//in compound value autocomplete, this is the filter text
		this.pldscman.declarePlSimple(Plsid.TextRefarg, String.class, "", Flgpl.Meta);//in compound value autocomplete, this is the filter text

		pldscman.declarePlsfo(Plsfoid.IitemSelectedI, Integer.class, iitemNone,
				Flgpl.NONE);

		pldscman.declarePlsfo(Plsfoid.IitemSelected, Integer.class, iitemNone,
				Flgpl.NONE);

		pldscman.declarePlsfo(Plsfoid.SelectedText, kdtypValue.stgc, null,
					com.quanonia.core.tools.Enum.or(new Flgpl[]{Flgpl.Result, Flgpl.CompatibleValue}));

		// With no key type, the key slots take the value type, because getIitemFromKey then
		// matches against the only column.
		pldscman.declarePlsfo(Plsfoid.CompatibleModeKeyI, (okdtypKey==null?kdtypValue:okdtypKey).stgc, null, Flgpl.NONE);

		pldscman.declarePlsfo(Plsfoid.CompatibleModeKey, (okdtypKey==null?kdtypValue:okdtypKey).stgc, null, Flgpl.CompatibleKey);
		
		//rtt:spm:Ptype
		pldscman.declarePlSimple(Plsid.Ptype, PresentationType.class,
				PresentationType.BUTTON, Flgpl.Meta);

	}
	//---- interface ----------------
	
	public boolean fReadonly() {
		return getSimpleValue(Plsid.Readonly, Boolean.FALSE);
	}

	@Override
	protected boolean fValidationNeeded(Pl pl) {
		// Validation runs only for the pl that plsfoCompatibleValueGet returns, and not for every
		// slot.
		return pl==this.plsfoCompatibleValueGet();
	}

	/**
	 * Stores the index as a parameter and derives its key from the key column of the computed
	 * Values; iitemNone gives a null key, and any other index is expected to be a row of vrb.
	 */
	public void setPrmSelected(int iitem) {
		ValueRepresentationBase vrb = pllGetValues().vrbEnsureComputed();
		setPlsprmQux(Plsfoid.IitemSelectedI, iitem);

		Object key;
		if (iitem==iitemNone) {
			key = null;
		} else {
			key = vrb.getItem(iitem, vrb.iColKeyGet(), Object.class, null);
		}

		setPlsprmQux(Plsfoid.CompatibleModeKeyI, key);
	}
	public void setPrmText(String label) {
		setPlsprmQux(Plsfoid.Text, label);
	}

	/**
	 * Selects the first row whose key and value match the given non-null arguments; a null
	 * argument matches any row. Example: with rows (1,"A") and (2,"B"), a call with (null,"B")
	 * gives iitem 1, label "B" and key 2. A call with both arguments null leaves iitemNone, an
	 * empty label and a null key.
	 */
	public void setClcSelected(Object key, Object value) {
		ValueRepresentationBase vrb = pllGetValues().vrbEnsureComputed();
		String label = "";
		Object keyI = null;

		int iitem = iitemNone; //none
		if (key!=null || value!=null) {
			for (int i=0; i<vrb.crowGet(); i++) {
				Object ki = vrb.getItem(i, vrb.iColKeyGet(), Object.class, null);
				Object vi = vrb.getItem(i, vrb.iColValueGet(), Object.class, null);
				if ((key==null || key.equals(ki)) &&(value==null || value.equals(vi))) {
					iitem = i;
					label = vi.toString();
					keyI = ki;
					break;
				}
			}
		}
		// Only autocomplete shows the label in the Text slot; the other kinds leave Text
		// untouched.
		if (fAutocomplete()) {
			setPlsfoclc(Plsfoid.Text, label);
		}

		setPlsfoclc(Plsfoid.IitemSelectedI, iitem);
		setPlsfoclc(Plsfoid.CompatibleModeKeyI, keyI);
	}

	@Override
	public void toResultXml(XmlSerializer xs) throws IOException {
		super.toResultXml(xs);

		// The input key is written, not the checked CompatibleModeKey; a null key becomes an empty
		// attribute.
		String key = plsfoGet(Plsfoid.CompatibleModeKeyI).stGetResult();

		// write out result value
		xs.attribute(null, "cpsa_key", key==null ? "" : key);
		if (fAutocomplete()) {
			String label = plsfoGet(Plsfoid.Text).stGetResult();
			//in case of compound autocomplete, the label is in the filter text
			xs.attribute(null, "filter_text", label==null ? "" : label);
		}
	}

	private boolean fAutocomplete() {
		return kchoiceGet() == Kchoice.AUTOCOMPLETE;
	}

	@Override
	public void fromResultXml(Attributes attrs, HandlerManager hm) {
		super.fromResultXml(attrs, hm);

		// A missing attribute gives null from the SAX Attributes lookup.
		plsfoGet(Plsfoid.CompatibleModeKeyI).fromResultXml(attrs.getValue("cpsa_key"));
		// The index is not part of the result XML, so it is set to iitemNil and the calculators
		// recover it from the key.
		setPlsprmQux(Plsfoid.IitemSelectedI, iitemNil);

		if (fAutocomplete()) {
			plsfoGet(Plsfoid.Text).fromResultXml(attrs.getValue("filter_text"));
		}
	}

	
	//spm:Kchoice
	public Kchoice kchoiceGet()
	{
		// Falls back to DROPDOWN when no Kchoice meta is set.
		Kchoice kchoice;
		if (kchoiceFromMetaGet()!=null)
			kchoice = kchoiceFromMetaGet();
		else 
			kchoice = Kchoice.DROPDOWN;
		return kchoice;
	}
	private Kchoice kchoiceFromMetaGet() {
		return (Kchoice) getSimpleValue(Plsid.Kchoice, null);
	}
	
	public String getValueReference() {
		return getSimpleValue(Plsid.ValueReference, "");
	}
	public String getValueRefArg() {
		return getSimpleValue(Plsid.ValueRefArg, "");
	}
	public String getKeyReference() {
		return getSimpleValue(Plsid.KeyReference, "");
	}
	public String getKeyRefArg() {
		return getSimpleValue(Plsid.KeyRefArg, "");
	}

	public Class<?>[] rgstgcGetValuesExpression() {
		return pllGetValues().rgstgcGetExpression();
	}
	
	/**
	 * represents a calculation for Plsfoid.CompatibleModeKey and Plsfoid.IitemSelected
	 */
	public static class NcalcTextAndIitemAndCompatibleModeKeySelected extends Nclc_Chewbacca {
		/**
		 * Inputs include Text, so a change to the typed text also triggers a recompute.
		 */
		public NcalcTextAndIitemAndCompatibleModeKeySelected(DataNode nodeo) {
			super(nodeo, Arrays.asList(new Iplid[]{Plsfoid.Text, Plsfoid.CompatibleModeKeyI, Plsfoid.IitemSelectedI, Pllfoid.Values}), Arrays.asList(new Plsfoid[]{Plsfoid.IitemSelected, Plsfoid.CompatibleModeKey}));
		}
		@Override
		protected void computeI() {
			ChoiceDataBase cd = (ChoiceDataBase) nodeo();
			String text = (String) cd.plsfoGet(Plsfoid.Text).fopl().qux;
			Integer iitem = (Integer) cd.plsfoGet(Plsfoid.IitemSelectedI).fopl().qux;
			Object key = cd.plsfoGet(Plsfoid.CompatibleModeKeyI).fopl().qux;
			ChoiceDataBase.logger.debug("acc key was "+ key);
			ChoiceDataBase.logger.debug("acc iitem was "+ iitem);
			ChoiceDataBase.logger.debug("acc text was "+ text);

			ValueRepresentationBase vrb = cd.pllGetValues().vrbEnsureComputed();
			// Typed text that matched no row (iitemInText) takes precedence over the stored key
			// and index.
			if (text != null && iitem== iitemInText) {
				// if the ui contains an arbitrary text which is in the Text slot but no iitemSelected selected
				// then Text takes precedence over Key
				iitem = getIitemFromText(vrb, text);
				if (iitem<0) {
					key = null;
				} else {
					key = vrb.getItem(iitem.intValue(), vrb.iColKeyGet(), Object.class);
				}
			} else {
				// if the ui contains an iitemSelected then use it, but
				// if its key is not the same as the ui key
				// then the iitem is looked up from the ui key
				iitem = iitemSelectedGet(vrb);
			}
			// Any negative index (none or unmatched text) forces a null key, so the key output
			// never points at a missing row.
			if (iitem<0) {
				key=null;
			}
			ChoiceDataBase.logger.debug("acc key to "+ key);
			ChoiceDataBase.logger.debug("acc iitem to "+ iitem);

			nodeo().setPlsfoclc( Plsfoid.CompatibleModeKey, key);
			nodeo().setPlsfoclc(Plsfoid.IitemSelected, iitem);
		}
		/**
		 * Keeps -3 and -1 as they are, resolves -2 from the key, and re-resolves a real index
		 * whose row key differs from the stored key. Example: index 0 with key 5 while row 0 holds
		 * key 4 leads to a search for key 5.
		 */
		protected Integer iitemSelectedGet(ValueRepresentationBase vrb)
		{
			ChoiceDataBase cd = (ChoiceDataBase) nodeo();
			Object key = cd.plsfoGet(Plsfoid.CompatibleModeKeyI).fopl().qux;
			int iitemSelected = (Integer) Yafo.quxObject(cd.plsfoGet(Plsfoid.IitemSelectedI).fopl(), -1);
			if (iitemSelected == iitemInText)
			{
				iitemSelected = iitemInText;//iitemInText=-3
			} else 	if (iitemSelected==iitemNil) {
				iitemSelected = getIitemFromKey( vrb,key);
			} else {
				if (iitemSelected!=iitemNone //-1 =none
					&&
					!Objects.equals(key, vrb.getItem(iitemSelected, vrb.iColKeyGet(), Object.class, null))
					) {
					//selectedKey != the key of ui iitem selection
					//-> then iitemSelected comes from key
					iitemSelected = getIitemFromKey( vrb,key);
				}
			}
			return iitemSelected;
		}
		public int getIitemFromKey(ValueRepresentationBase vrb, Object key) {
			// With more than one column, keys are read from the column just before the value
			// column; with a single column, the value itself serves as the key.
			int iCol = vrb.ccolGet()>1 ? vrb.iColValueGet()-1 : vrb.iColValueGet();
			if (key==null) {
				return iitemNone; //no item
			}
			// The first matching row wins, so duplicate keys always resolve to the lowest index.
			for (int iitem=0; iitem<vrb.crowGet(); iitem++) {
				Object ki = vrb.getItem(iitem, iCol, Object.class, null);
				if (key.equals(ki))
					return iitem;
			}
			return iitemNone; //no item
		}
		public int getIitemFromText(ValueRepresentationBase vrb, String text)
		{
			int iColText = vrb.iColValueGet();
			// Empty text means no selection, while non-empty text without a match returns
			// iitemInText, so the two cases stay apart.
			if (text ==null || text.length()==0) {
				return iitemNone; //no item
			}
			for (int iitem=0; iitem<vrb.crowGet(); iitem++) {
				String t = vrb.getItem(iitem, iColText, String.class, null);
				// The text must equal the value exactly, so case and whitespace matter.
				if (text.equals(t))
					return iitem;
			}
			return iitemInText;
		}}

	/**
	 * represents a calculation for Plsfoid.CompatibleModeKey and Plsfoid.IitemSelected
	 */
	public static class NcalcIitemAndCompatibleModeKeySelected extends Nclc_Chewbacca {
		public NcalcIitemAndCompatibleModeKeySelected(DataNode nodeo) {
			super(nodeo, Arrays.asList(new Iplid[]{Plsfoid.CompatibleModeKeyI, Plsfoid.IitemSelectedI, Pllfoid.Values}), Arrays.asList(new Plsfoid[]{Plsfoid.IitemSelected, Plsfoid.CompatibleModeKey}));
		}
		@Override
		protected void computeI() {
			int iitem = iitemSelectedGet();
			Object key = ((ChoiceDataBase) nodeo()).plsfoGet(Plsfoid.CompatibleModeKeyI).fopl().qux;
			// The stored key is passed on unchanged unless the index is negative.
			nodeo().setPlsfoclc( Plsfoid.CompatibleModeKey, iitem<0 ? null : key);
			nodeo().setPlsfoclc(Plsfoid.IitemSelected, iitem);
		}
		protected int iitemSelectedGet()
		{
			ChoiceDataBase _this = (ChoiceDataBase) nodeo();
			ValueRepresentationBase vrb = _this.pllGetValues().vrbEnsureComputed();
			Object key = _this.plsfoGet(Plsfoid.CompatibleModeKeyI).fopl().qux;
			int iitemSelected = (Integer) Yafo.quxObject(_this.plsfoGet(Plsfoid.IitemSelectedI).fopl(), -1);
			// Same resolution as the text variant, without the iitemInText case and without any
			// Text input.
			if (iitemSelected==iitemNil) {
				iitemSelected = getIitemFromKey( vrb,key);
			} else if ( iitemSelected!=iitemNone //-1=none
						&& !Objects.equals(key, vrb.getItem(iitemSelected, vrb.iColKeyGet(), Object.class, null))
						) {
				iitemSelected = getIitemFromKey( vrb,key);
			}
			return iitemSelected;
		}
		public int getIitemFromKey(ValueRepresentationBase vrb, Object key) {
			int iCol = vrb.ccolGet()>1 ? vrb.iColValueGet()-1 : vrb.iColValueGet();
			if (key==null) {
				return iitemNone; //no item
			}
			for (int iitem=0; iitem<vrb.crowGet(); iitem++) {
				Object ki = vrb.getItem(iitem, iCol, Object.class, null);
				if (key.equals(ki))
					return iitem;
			}
			return iitemNone; //no item
		}
	}

	/**
	 * computes Plsfoid.SelectedText from the selected iitem
	 */
	public static class NcalcSelectedText extends Nclc_Chewbacca {
		public NcalcSelectedText(DataNode nodeo) {
			super(nodeo, Arrays.asList(new Iplid[]{Plsfoid.IitemSelected, Pllfoid.Values}), Arrays.asList(new Plsfoid[]{Plsfoid.SelectedText}));
		}
		@Override
		protected void computeI() {
			ValueRepresentationBase vrb = ((ChoiceDataBase) nodeo()).pllGetValues().vrbEnsureComputed();
			// Reads the calculated IitemSelected, so it depends on the selection calculator, as
			// its inputs declare.
			int iitem = ((ChoiceDataBase) nodeo()).getIitemSelected();
			if (iitem < 0 /*none*/) {
				nodeo().setPlsfoclc(Plsfoid.SelectedText, null);
			} else {
				nodeo().setPlsfoclc(Plsfoid.SelectedText, vrb.getItem(iitem, vrb.iColValueGet(), Object.class));
			}
		}
	}
}
