/*
 * Abstract base for control nodes in the data tree that declares meta-driven properties (name,
 * visibility, submit flag, width, crown style references) and a validator list, and exposes typed
 * getters over them. A property change marks the node for validation when the subclass hook
 * fValidationNeeded accepts it, and then valresValidate runs. valresValidate stores the aggregated
 * result and the error-indicator flag and rebuilds the message. When the node flips between
 * permitting and blocking submission, it adjusts a failure count on each ControlData ancestor
 * through populateErrorsUpward. Detaching a node subtracts its whole subtree count from those
 * ancestors.
 */
package com.quanonia.core.model.data;

import com.annimon.stream.Stream;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.types.Cwid;
import com.quanonia.core.model.types.Mxcwid;
import com.quanonia.core.model.types.Widpex;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.model.values.events.ValueChangedEventArgs;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.validation.Kvryevt;
import com.quanonia.core.validation.RequiredValidator;
import com.quanonia.core.validation.ValidatorBase;

import java.util.Iterator;
import java.util.Set;

public abstract class ControlData extends DataNode {
	/**
	 * Used to report a width string that fails to parse.
	 */
	static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(ControlData.class);

	/**
	 * Set just before validateOnChange in processPlChanged and cleared at the end of every
	 * valresValidate run, so validateOnChange only does work after a change that needed
	 * validation.
	 */
	private boolean fValidatedPlChanged = false;


	public String getName() {
		return (String) getSimpleValue(Plsid.Name, null);
	}

	public Syl sylCrownGet() {
		// A formula result that Stgcu.fError flags as an error is replaced by Syl.sylUnspecified
		// rather than being cast.
		Object val = Yafo.quxObject(plsfoGet(Plsfoid.SylCrown).fopl(), Syl.sylUnspecified);
		if (Stgcu.fError(val)) return Syl.sylUnspecified;
		return (Syl) val;
	}

	public String oiconnSubmitGet() {
		// Same error fallback as the crown style, here yielding null.
		Object val = Yafo.quxObject(plsfoGet(Plsfoid.IconSubmitV).fopl(), null);
		if (Stgcu.fError(val)) return null;
		return (String) val;
	}

	public String refSylnCrownGet() {
		return (String) getSimpleValue(Plsid.RefSylnCrown, null);
	}

	public String refargSylnCrownGet (){
		return (String) getSimpleValue(Plsid.RefargSylnCrown, null);
	}

	public String refargSylnFooterButtonGet() {
		return (String) getSimpleValue(Plsid.RefargSylnFooterButton, null);
	}

	public String refSylnFooterButtonGet() {
		return (String) getSimpleValue(Plsid.RefSylnFooterButton, null);
	}

	public String ustValidatorText() {
		// Resolves the ValidationMessage formula that updateValidationMessage writes.
		return Yafo.ustGet(this, plsfoGet(Plsfoid.ValidationMessage).fopl(), null);
	}

	//region validators
	public Iterator<? extends ValidatorBase> envalidator() {
		// select keeps only ValidatorBase entries of the Validators list.
		return Stream.of(getListValue(Pllfoid.Validators)).select(ValidatorBase.class).iterator();
	}

	public void stpAddValidator(ValidatorBase def) {
		// When the control has no visual error indicator, the validator is told so, with this
		// node's nid, before it joins the list.
		if (!fKerrindVisualSupported())
			def.ensureNoVisualKerrind(this.nid);
		getListValue(Pllfoid.Validators).stpAdd(def);
	}
	//endregion

	//region Visibility
	public Boolean isVisible() {
		return getSimpleValue(Plsid.Visible, true);
	}
	//endregion

	//region SubmitControl
	/**
	 * @return True if the parent is submitted, the name is not empty and pl:submit is true
	 */
	public Boolean isSubmited() {
		DataNode parent = nodeParentGet();
		// Any ControlData ancestor that is not submitted makes this node unsubmitted too; for
		// example, a panel with Submit false excludes all its children whatever their own flag. A
		// parent that is not a ControlData does not block.
		if (parent instanceof ControlData && !((ControlData) parent).isSubmited())
			return false;
		if (getName() == null || getName().isEmpty()) return false;
		return this.getSimpleValue(Plsid.Submit, true);
	}
	//endregion

	//region cwidFromMetaGet

	/**
	 * Table width value. Read from meta xml.
	 */
	private Cwid cwidFromMetaGet() {
		String cxStcwid = (String) this.getSimpleValue(Plsid.Width, null);
		try {
			// A Widpex is logged and turned into null so that cwidGet can fall back to the default
			// width.
			return Cwid.cwidFromStcwid(cxStcwid);
		} catch (Widpex e) {
			LOG.error("exception parsing table_width", e);
			return null;
		}
	}

	public Cwid cwidGet() {
		// The meta width is parsed once for the test and again for the result; a null result falls
		// back to cwidDefaultGet.
		return this.cwidFromMetaGet() != null ? this.cwidFromMetaGet() : this.cwidDefaultGet();
	}

	protected Cwid cwidDefaultGet() {
		// Subclasses may override this; the base default is an Mxcwid.
		return new Mxcwid();
	}

	//endregion cwidFromMetaGet

	//region Resval

	/**
	 * Aggregated validation results of this control.
	 */
	public ValidatorBase.Valresag valresagGet() {
		// Falls back to a new, empty Valresag when the formula yields nothing.
		return (ValidatorBase.Valresag) Yafo.quxObject(plsfoGet(Plsfoid.Valresag).fopl(), new ValidatorBase.Valresag());
	}

	public Boolean fShowErrorIndicator() {
		return (Boolean) Yafo.quxObject(plsfoGet(Plsfoid.ShowErrIndicator).fopl(), false);
	}
	//endregion

	@Override
	protected void declarePlSchema(Pldscman pldscmain) {
		super.declarePlSchema(pldscmain);
		pldscmain.declarePlSimple(Plsid.Name, String.class, null, Flgpl.Meta);
		pldscmain.declarePlSimple(Plsid.Visible, Boolean.class, Boolean.TRUE, Flgpl.Meta);
		pldscmain.declarePlSimple(Plsid.Submit, Boolean.class, Boolean.TRUE, Flgpl.Meta);
		pldscmain.declarePlSimple(Plsid.Width, String.class, null, Flgpl.Meta);
		pldscmain.declarePlSimple(Plsid.RefSylnCrown, String.class, null, Flgpl.Meta);
		pldscmain.declarePlSimple(Plsid.RefargSylnCrown, String.class, null, Flgpl.Meta);

		//region Validation
		pldscmain.declarePlList(Pllfoid.Validators, null, ValidatorBase.class, Flgpl.NONE);
		pldscmain.declarePlsfo(Plsfoid.CerrValidation, Integer.class, null, Flgpl.NONE);
		pldscmain.declarePlsfo(Plsfoid.ValidationMessage, String.class, null, Flgpl.NONE);
		pldscmain.declarePlsfo(Plsfoid.Valresag, ValidatorBase.Valresag.class, null, Flgpl.NONE);
		pldscmain.declarePlsfo(Plsfoid.ShowErrIndicator, Boolean.class, false, Flgpl.NONE);
		// The crown style is a formula property flagged as both data provider output and meta, and
		// it is bound to the RefSylnCrown reference property.
		pldscmain.declarePlsfo(Plsfoid.SylCrown, Syl.class, Syl.sylUnspecified, Flgpl.or(Flgpl.DataProviderOutput, Flgpl.Meta), Plsid.RefSylnCrown);
		//endregion
	}

	//region validation
	/**
	 * Validate data node by predefined validators
	 * This method is called only when a value is changed
	 */
	public void validateOnChange() {
		if (!fValidatedPlChanged)
			return;
		valresValidate(Kvryevt.CHANGE, null);
	}

	/**
	 * Validate data node by predefined validators including validators with different kvryevt
	 *
	 * @param rgevkSubmit set of validator groups to check, or null if all should be validated
	 */
	public ValidatorBase.Valres valresValidateOnSubmit(Set<String> rgevkSubmit) {
		return valresValidate(Kvryevt.SUBMIT, rgevkSubmit);
	}

	/**
	 * Runs the selected validators into a fresh aggregate, which replaces the stored one.
	 * Validators that are skipped get no entry in that new aggregate.
	 */
	private ValidatorBase.Valres valresValidate(Kvryevt kvryevt, Set<String> rgevkSubmit) {
		ValidatorBase.Valresag valresagAgg = valresagGet();
		ValidatorBase.Valresag valresagNew = new ValidatorBase.Valresag();
		for (Iterator<? extends ValidatorBase> ien = envalidator(); ien.hasNext(); ) {
			ValidatorBase validatorCur = ien.next();

			// A non-null group set restricts validation to validators in at least one of those
			// groups; null means no filtering.
			if (null != rgevkSubmit && !validatorCur.fHasAnyValgr(rgevkSubmit))
				continue;

			// On submit every validator runs. On change, only change-triggered validators run,
			// plus any other validator whose previous result blocked submission, so that a failure
			// can clear.
			if (kvryevt == Kvryevt.SUBMIT || validatorCur.kvryevt == Kvryevt.CHANGE || !valresagAgg.valresGet(validatorCur).fPermitSubmission())
				valresagNew.add(validatorCur, validatorCur.valresFromNode(this, kvryevt));
		}
		ValidatorBase.Valres valresSum = valresagNew.valresSum();
		setPlsfoclc(Plsfoid.ShowErrIndicator, valresSum.fErrorIndicator);
		// The new aggregate must be stored before updateValidationMessage, because that method
		// reads it through valresagGet.
		setPlsfoclc(Plsfoid.Valresag, valresagNew);
		updateValidationMessage();

		// Only a change in the submission verdict touches the ancestors. Going from passing to
		// failing adds 1 to each ControlData ancestor's count, and going from failing to passing
		// subtracts 1.
		if (valresSum.kpolsub != valresagAgg.valresSum().kpolsub && nodeParentGet() instanceof ControlData) {
			((ControlData) nodeParentGet()).populateErrorsUpward(valresSum.fPermitSubmission() ? -1 : 1);
		}
		fValidatedPlChanged = false;
		return valresSum;
	}

	@Override
	protected void detachingTree() {
		super.detachingTree();
		// Removes this node's own failure (0 or 1) and its descendants' failures from the
		// ancestors. For example, a failing node with 2 failing descendants lowers each ancestor's
		// count by 3.
		if (nodeParentGet() != null && nodeParentGet() instanceof ControlData) {
			((ControlData) nodeParentGet()).populateErrorsUpward(-cerrValidationInSubtree());
		}
	}

	private int cerrValidationInSubtree() {
		return (valresagGet().valresSum().fPermitSubmission() ? 0 : 1) + cerrValidationUnderNode();
	}

	/**
	 * Number of failing validations under this node.
	 */
	private int cerrValidationUnderNode() {
		// An unset count reads as 0.
		return (Integer) Yafo.quxObject(plsfoGet(Plsfoid.CerrValidation).fopl(), 0);
	}

	private void updateValidationMessage() {
		String ustMsg = valresagGet().valresSum().ustMsg;
		String ustMsgErrIn = "";
		// The "error in panel" text is added only for nodes below the root's direct children whose
		// subtree holds failures. The check relies on a non-root node having a parent.
		if (!fRoot() && !nodeParentGet().fRoot() && cerrValidationUnderNode() > 0) {
			ustMsgErrIn = Corst.Validation.MsgTemplate.Mst(Corst.Validation.ErrorInPanel.Mst()
					.UstGet()).UstGet();
		}
		// With both texts present they are joined by a newline; with only the panel text, it
		// becomes the whole message.
		if (!StringTool.isNullOrEmpty(ustMsg) && !StringTool.isNullOrEmpty(ustMsgErrIn)) {
			ustMsg = ustMsg + "\n" + ustMsgErrIn;
		} else if (!StringTool.isNullOrEmpty(ustMsgErrIn)) {
			ustMsg = ustMsgErrIn;
		}

		setPlsfoclc(Plsfoid.ValidationMessage, ustMsg);
	}

	private void populateErrorsUpward(int cerr) {
		// A zero delta writes nothing and stops the walk up the tree.
		if (cerr == 0) return;
		// Adds the delta, rebuilds this node's message and passes the same delta up. The walk
		// stops at the first ancestor that is not a ControlData.
		setPlsfoclc(Plsfoid.CerrValidation, cerrValidationUnderNode() + cerr);
		updateValidationMessage();
		if (nodeParentGet() instanceof ControlData)
			((ControlData) nodeParentGet()).populateErrorsUpward(cerr);
	}

	@Override
	protected final void processPlChanged(ValueChangedEventArgs ea, int lsid) {
		super.processPlChanged(ea, lsid);
		if (fValidationNeeded(ea.plGet())) {
			fValidatedPlChanged = true;
			validateOnChange();
		}
	}

	protected boolean fValidationNeeded(Pl pl) {
		// The base answer is false, so change-time validation never starts unless a subclass
		// overrides this.
		return false;
	}
	//endregion

	public boolean fRequired() {
		// A control counts as required when any of its validators is a RequiredValidator.
		for (Iterator<? extends ValidatorBase> ien = envalidator(); ien.hasNext(); ) {
			if (ien.next() instanceof RequiredValidator)
				return true;
		}
		return false;
	}

	/**
	 * @return Whether the control supports a visual error indicator; false by default.
	 */
	protected boolean fKerrindVisualSupported() {
		return false;
	}

	public boolean fStaticMtaSyl() {
		// True when the current crown style value came from meta.
		return plGet(Plsfoid.SylCrown).fFromMeta();
	}
}
