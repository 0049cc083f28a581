/*
 * Builds a ModelTree from a stream of form-definition element events: each Form or Control start
 * creates a DataNode, fills its properties from the attributes, runs consistency checks that raise
 * device alerts, and attaches it under the current parent. The current parent is kept as a path,
 * npthParent, and resolved through the navigator created in startDocument, so startDocument must
 * run first; each Control end moves that path up one level. A syl element goes to a SylHandler
 * pushed on the HandlerManager, while Action, Validators and Validator elements attach to the
 * enclosing control instead of making nodes. Without a syl, a stack of colours pushed per control
 * and popped at its end picks each control's style, and endDocument finally runs the model check.
 */
package com.quanonia.core.model.serialization;

import com.quanonia.android.formfill.XipForm;
import com.quanonia.android.rfs.Lang.Dtf;
import com.quanonia.android.rfs.Lang.Dtfp;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.dataproviders.DataProviderFactory;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.DtustDtf;
import com.quanonia.core.model.IDtust;
import com.quanonia.core.model.Ifmtcx;
import com.quanonia.core.model.Kdtyp;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.Nob;
import com.quanonia.core.model.Nptx;
import com.quanonia.core.model.Nuf;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.TemplateNode;
import com.quanonia.core.model.data.ActButtonData;
import com.quanonia.core.model.data.ButtonData;
import com.quanonia.core.model.data.CallButtonData;
import com.quanonia.core.model.data.CheckboxData;
import com.quanonia.core.model.data.CloseButtonData;
import com.quanonia.core.model.data.ComboData;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.ControlType;
import com.quanonia.core.model.data.FildwlData;
import com.quanonia.core.model.data.Iplid;
import com.quanonia.core.model.data.Kcb;
import com.quanonia.core.model.data.Kpb;
import com.quanonia.core.model.data.LabelData;
import com.quanonia.core.model.data.LinkData;
import com.quanonia.core.model.data.LocationData;
import com.quanonia.core.model.data.Nodfval;
import com.quanonia.core.model.data.Nodtpick;
import com.quanonia.core.model.data.Nodvald;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.model.data.PhotoData;
import com.quanonia.core.model.data.PhotoviewData;
import com.quanonia.core.model.data.Plmetid;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.model.data.RadioGroupData;
import com.quanonia.core.model.data.RemoveButtonData;
import com.quanonia.core.model.data.ReportviewData;
import com.quanonia.core.model.data.RootNodeData;
import com.quanonia.core.model.data.SeparatorData;
import com.quanonia.core.model.data.SignatureData;
import com.quanonia.core.model.data.TextboxData;
import com.quanonia.core.model.data.UnknownControlData;
import com.quanonia.core.model.navigation.TreeNavigator_Chewbacca;
import com.quanonia.core.model.types.CustomColor;
import com.quanonia.core.model.types.GeneratorAction;
import com.quanonia.core.model.types.KNav;
import com.quanonia.core.model.values.Plsa;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.validation.LocationValidator;
import com.quanonia.core.validation.SecureTimeValidator;
import com.quanonia.core.validation.ValidatorBase;
import com.quanonia.core.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class MetadataHandler implements IHandler{

	/**
	 * Receives the SylHandler pushed when a syl element starts.
	 */
	private final HandlerManager handlerManager;
	private final ModelTree model;
	/**
	 * Passed to every node factory call in this handler, so all created nodes share one Metr
	 * instance.
	 */
	private final Metr metr;
	/**
	 * Created in startDocument; getParentNode and the navigateTo calls move its position, so its
	 * current node is only meaningful right after such a call.
	 */
	private TreeNavigator_Chewbacca navigator = null;
	private SylHandler sylHandler = null;
	/**
	 * Path of the innermost node whose element is still open, which is the parent for the next
	 * node; null before the Form element and after it closes.
	 */
	private Nptx npthParent;
	/**
	 * One colour per open Control while the model has no syl; pushed in setSylByColor_Chewbacca
	 * and popped at the Control end tag.
	 */
	private Stack<CustomColor> rgcolorParent = new Stack<CustomColor>();
	/**
	 * Validator elements must sit inside a Validators element, which creates this list.
	 */
	private List<ValidatorBase> validators;
	/**
	 * Read from the Form tag and unboxed in setMeta, so the Form element must come before any
	 * other node.
	 */
	private Boolean fInlineReference;
	static private final String VALIDATORS_TAG = "Validators";

	public MetadataHandler(HandlerManager handlerManager, ModelTree model) {
		this.handlerManager = handlerManager;
		this.model = model;
		metr = new Metr();
	}

	public ModelTree getModel() {
		return model;
	}

	@Override
	public void startDocument() throws SAXException {
		// Every node lookup depends on this navigator, so no element may be handled before this
		// runs.
		navigator = model.createNavigator();
	}

	@Override
	public void startElement(String localName, Attributes attributes) throws SAXException {
		DataNode node = null;
		// The Form element creates the root; typed and inlineReference are false when absent,
		// since Boolean.valueOf(null) is false.
		if (localName.equalsIgnoreCase("Form")) {
			final boolean fTyped = Boolean.valueOf(attributes.getValue("", "typed"));
			fInlineReference = Boolean.valueOf(attributes.getValue("", "inlineReference"));
			String stName = attributes.getValue("", "name");
			String stpar = attributes.getValue("", "parameters");
			node = RootNodeData.createRootNodeData(metr, stName, fTyped, stpar, model.rgfopar);
		} else if (localName.equalsIgnoreCase("syl")) {
			// The SylHandler is pushed onto the HandlerManager; at the syl end tag createSyl is
			// called on it and the result added to the model.
			sylHandler = new SylHandler(handlerManager);
			handlerManager.push(sylHandler);
		} else if (localName.equalsIgnoreCase("Control")) {
			node = createControlNode(attributes);
		} else if (localName.equalsIgnoreCase("Action")) {
			// Actions create no node; the action is kept only when the enclosing node is a
			// ButtonData and is dropped otherwise.
			final GeneratorAction gact = createAction(model, attributes);
			final DataNode parentNode = getParentNode();
			if (parentNode instanceof ButtonData) {
				((ButtonData) parentNode).getActions().prmAdd(gact);
			}
		} else if (localName.equalsIgnoreCase(VALIDATORS_TAG)) {
			// A new list each time, so a second Validators element starts empty after the first
			// one's entries were attached at its end tag.
			validators = new Vector<ValidatorBase>();
		} else if (localName.equalsIgnoreCase("Validator")) {
			// The factory returns null for validators it does not recognise, and those are
			// skipped.
			final ValidatorBase validator = ValidatorFactory.getValidator(attributes);
			if (validator != null) {
				validators.add(validator);
			}
		}
		// Only Form and Control produce a node; the remaining tags stop here.
		if (node != null) {
			// Attributes are applied before the checks below so they see parsed properties such as
			// auto-close seconds and next-form names.
			fillAttributes(getParentNode(), node, attributes);
			if (node instanceof ControlData) {
				setSylByColor_Chewbacca(attributes, (ControlData) node);
			}
			if (ControlType.LOCATION.equals(node.getControlType())) {
				model.setfLocation();
			}
			checkForAutocloseWithoutCloseBackAction(node);
			checkNextFormExists(node);
			// No open parent means this is the first node, which must be the Form root, as the
			// cast requires.
			if (npthParent == null) {
				model.setRoot((RootNodeData) node);
				model.setFUstWithTypeInfo(Boolean.valueOf(attributes.getValue("",
						"ust_with_type_info")));
				// Typed forms need both a date and a number format on the Form tag; a missing one
				// only raises an alert and parsing continues.
				if (node.fTyped()) {
					if (node.dtfGet() == null) {
						MobileDeviceAPI.getInstance().showAlert("No dateformat on form tag!");
					}
					if (node.onufsGet() == null) {
						MobileDeviceAPI.getInstance().showAlert("No numberformat on form tag!");
					}
				}
			} else {
				DataNode parentNode = getParentNode();
				// Runs before the node is added, so the new node is only compared with siblings
				// already present.
				checkDuplicateChildNid(node, parentNode);
				// Children of a TemplateNode go into child group 1, all others into group 0.
				parentNode.addChildUnder(parentNode instanceof TemplateNode ? 1 : 0, node);
				if (parentNode == model.nodeRoot()) {
					// Each direct child of the root gets a Nodfval in group 0; endElement later
					// sends validators, data providers and the secure-time validator of such
					// children to it.
					node.addChildUnder(0, Nodfval.createData(metr, "__form_vld__"));
				}
			}
			// Needs the node already attached, because it walks up through nodeParentGet.
			checkClosePanelWithoutPopupAncestor(node);
			// The new node becomes the parent path for any nested elements until its end tag.
			navigator.navigateTo(node, npthParent);
			npthParent = navigator.npthGet();
			// An addbutton is created as a plain ButtonData; this attaches an action built from
			// the control's own attributes. The type attribute is dereferenced here, so any
			// ButtonData element must carry one.
			if (node instanceof ButtonData && attributes.getValue("", "type").equalsIgnoreCase("addbutton")) {
				GeneratorAction gact = createAction(model, attributes);
				((ButtonData) node).getActions().prmAdd(gact);
			}
		}
	}

	/**
	 * Alerts when a CLOSE_PANEL close button has no POPUP panel above it; the walk only climbs
	 * through consecutive PanelData ancestors and stops at the first node of another kind.
	 */
	private void checkClosePanelWithoutPopupAncestor(DataNode node) {
		if(!(node instanceof CloseButtonData)) {
			return;
		}
		final CloseButtonData butClose = (CloseButtonData)node;
		if(butClose.kcbGet() != Kcb.CLOSE_PANEL) {
			return;
		}

		Nob nobParent = node.nodeParentGet();
		boolean fPopupFound = false;
		while(nobParent instanceof PanelData) {
			final PanelData pnlData = (PanelData) nobParent;
			if(pnlData.knavGet() == KNav.POPUP) {
				fPopupFound = true;
				break;
			}
			nobParent = nobParent.nobParentGet();
		}
		if(! fPopupFound) {
			MobileDeviceAPI.getInstance().showAlert("A closebutton with close_panel is only allowed as a descendant of a popup panel");
		}
	}

	/**
	 * Alerts once for every sibling, across every child group of the parent, whose nid equals the
	 * new node's; npthParent still points at the parent here, so the message names the parent
	 * path.
	 */
	private void checkDuplicateChildNid(DataNode node, DataNode parentNode) {
		for (Iterator<Nob.Chgr> chgrIt = parentNode.enchgrGet(); chgrIt.hasNext();) {
			final Nob.Chgr chgr = chgrIt.next();
			for (Iterator<?> nodeIt = chgr.iterator(); nodeIt.hasNext();) {
				final Nob nodob = (Nob) nodeIt.next();
				if (nodob instanceof DataNode) {
					final DataNode sibling = (DataNode) nodob;
					if (sibling.nidGet().equals(node.nidGet())) {
						MobileDeviceAPI
								.getInstance()
								.showAlert(
										Corst.FormFillScreen.InvalidFormDialogDebug.DuplicateNid.Mst(
												sibling.nidGet(), npthParent.toString()).UstGet());
					}

				}
			}
		}
	}

	/**
	 * A panel with a positive auto-close time must use the DISCARD_FORM kpb; 5 seconds with any
	 * other kpb raises an alert, while 0 or less is never checked.
	 */
	private void checkForAutocloseWithoutCloseBackAction(DataNode data) {
		if (data instanceof PanelData) {
			PanelData pnl = (PanelData) data;
			int secAutoClose = pnl.ocsecAutoClose();
			Kpb kpb = pnl.kpbGet();
			if (secAutoClose > 0 && !Kpb.DISCARD_FORM.equals(kpb)) {
				MobileDeviceAPI
						.getInstance()
						.showAlert(
								Corst.FormFillScreen.InvalidFormDialogDebug.AutoClosePanel.Mst(
										data.nidGet()).UstGet());
			}
		}
	}

	/**
	 * Warns when a next-form name is set but no next-form input was resolved for it; panels report
	 * their nid, the root reports the word Form.
	 */
	private void checkNextFormExists(DataNode data) {
		String stName = null;
		XipForm.InpFormfill oinpNextForm = null;
		if (data instanceof PanelData) {
			PanelData pnl = (PanelData) data;
			stName = pnl.stNextFormNameGet();
			oinpNextForm = pnl.oinpNextFormGet();
			if (!StringTool.isNullOrEmpty(stName) && oinpNextForm == null) {
				MobileDeviceAPI.getInstance().showAlert(
						Corst.FormFillScreen.InvalidFormDialogDebug.NextFormDoesntExist
								.Mst(stName, data.nidGet()).UstGet());
			}
		} else if (data instanceof RootNodeData) {
			RootNodeData pnl = (RootNodeData) data;
			stName = pnl.stNextFormNameGet();
			oinpNextForm = pnl.oinpNextFormGet();
			if (!StringTool.isNullOrEmpty(stName) && oinpNextForm == null) {
				MobileDeviceAPI.getInstance().showAlert(
						Corst.FormFillScreen.InvalidFormDialogDebug.NextFormDoesntExist
								.Mst(stName, "Form").UstGet());
			}
		}
	}

	@Override
	public void endElement(String localname) throws SAXException {
		// The Validators element makes no node, so getParentNode returns the enclosing control
		// despite the variable name.
		if(localname.equalsIgnoreCase(VALIDATORS_TAG)) {
			DataNode grandParentNode = getParentNode();
			if (validators != null && !validators.isEmpty() && grandParentNode instanceof ControlData) {
				ControlData grandParentControl = (ControlData) grandParentNode;
				// Validators of a control directly under the root go to the Nodfval that
				// startElement placed first in its group 0, not to the control itself.
				if(grandParentControl.nobParentGet() == model.nodeRoot()) {
                    grandParentControl = (Nodfval) grandParentControl.nobFirstUnder(0);
                }
				for (int i = 0; i < validators.size(); i++) {
					grandParentControl.stpAddValidator(validators.get(i));
				}
			}
		}else if (localname.equalsIgnoreCase("Control")) {
			// npthParent still points at the node whose Control element is ending, so
			// getParentNode returns that node, not a grandparent.
			DataNode grandParentNode = getParentNode();
			// Data providers are only created when fUnderVsblTransitive() holds for the node.
			if (grandParentNode.fUnderVsblTransitive()) {
				DataProviderFactory.createDataProviders(grandParentNode);
				// Panels directly under the root also get the secure-time validator and data
				// providers on their Nodfval child.
				if (grandParentNode instanceof PanelData && grandParentNode.nodeParentGet() == model.nodeRoot()) {
					addSecureTimeValidator(grandParentNode);
					DataProviderFactory.createDataProviders(((Nodfval) grandParentNode.nobFirstUnder(0)));
				}
			}
			// Moves the parent path up one level so the next sibling attaches beside this node.
			replaceParentPathWithGrandParentPath();
			// Matches the push in setSylByColor_Chewbacca, which runs under the same condition,
			// keeping one stack entry per open Control.
			if (! model.fSyl()) {
				rgcolorParent.pop();
			}
		} else if (localname.equalsIgnoreCase("Form")) {
			// Closing the form sets the parent path to null, since the root has no parent;
			// providers for the root are created only after every child is in place.
			replaceParentPathWithGrandParentPath();
			DataProviderFactory.createDataProviders(model.nodeRoot());
		} else if (localname.equalsIgnoreCase("syl")) {
			// Registers the style collected by the SylHandler and marks the model as having a syl,
			// which turns off the colour-based styling from then on.
			final Syl syl = sylHandler.createSyl();
			model.addSyl(syl);
			model.setFSyl();
		}
	}

	/**
	 * Adds at most one SecureTimeValidator to the panel's first group-0 child, and only when the
	 * setting is on; one already present, for example from a Validators element, prevents a
	 * second.
	 */
	private void addSecureTimeValidator(DataNode grandParentNode) {
		PanelData pnl = (PanelData)grandParentNode;
		if (secureTimeCompanySettingEnabled()) {
			boolean fFound = false;
			Nodfval gParent = (Nodfval)pnl.nobFirstUnder(0);
			Iterator<? extends ValidatorBase> envalidator = gParent.envalidator();
			while (envalidator.hasNext()) {
				ValidatorBase validator = (ValidatorBase) envalidator.next();
				if (validator instanceof SecureTimeValidator) {
					fFound = true;
					break;
				}
			}
			if (!fFound) {
				gParent.stpAddValidator(new SecureTimeValidator(new AttributesImpl()));
			}
		}
	}

	/**
	 * Falls back to false when the Security.SecureTimeStampNeeded setting is missing.
	 */
	private boolean secureTimeCompanySettingEnabled() {
		return ConfigurationService.getInstance().getValueOrDefault(
				"Security.SecureTimeStampNeeded",
				Boolean.class, Boolean.FALSE).booleanValue();
	}

	private ControlData createControlNode(Attributes attributes) {
		// Read from the root, so the Form element must already have been handled.
		final boolean fTyped = model.nodeRoot().fTyped();
		DataNode node = null;
		String nid = attributes.getValue("", "name");
		// Unnamed controls get a generated unique id, so they never clash in the duplicate nid
		// check.
		if (nid == null) {
			nid = "__null__" + MobileDeviceAPI.getInstance().newGUID();
		}
		String stcontrol = attributes.getValue("", "type");
		String stPType = attributes.getValue("", "ptype");
		Boolean fFormattedList = null;
		// Untyped forms always use formatted lists; typed forms read formatted_list, where a
		// missing attribute gives false.
		if (!fTyped) {
			fFormattedList = true;
		} else {
			fFormattedList = Boolean.valueOf(attributes.getValue("", "formatted_list"));
		}
		List<Kdtyp> orgkdtyp = Kdtyp.orgkdtypFromSt(attributes.getValue("", "data_type"));
		// The type attribute is required; it is compared case-insensitively below, and any
		// unlisted value yields an UnknownControlData.
		boolean isPanel = stcontrol.equalsIgnoreCase("panel");
		if (isPanel) {
			// Untyped panels get one String kind per entry of Plsfoid.rgplidCol, ignoring
			// data_type; typed panels without data_type get two Strings.
			if (!fTyped) {
				orgkdtyp = new ArrayList<Kdtyp>();
				for (int i = 0; i < Plsfoid.rgplidCol.length; i++) {
					orgkdtyp.add(Kdtyp.String);
				}
			} else if (orgkdtyp == null) {
				orgkdtyp = Arrays.asList(Kdtyp.String, Kdtyp.String);
			}
			// A panel becomes a TemplateNode as soon as any of generator, recordset or count is
			// non-empty; otherwise it is a plain PanelData.
			if (StringTool.isNullOrEmpty(attributes.getValue("", "generator"))
					&& StringTool.isNullOrEmpty(attributes.getValue("", "recordset"))
					&& StringTool.isNullOrEmpty(attributes.getValue("", "count")))
            {
                node = PanelData.createPanelData(this.metr, nid, orgkdtyp);
            } else
            {
                node = TemplateNode.createTemplateNode(this.metr, nid, orgkdtyp);
            }
		} else if (stcontrol.equalsIgnoreCase("checkbox")) {
			node = CheckboxData.createCheckboxData(metr, nid);
		} else if (stcontrol.equalsIgnoreCase("button")) {
			node = ButtonData.createButtonData(metr, nid);
		} else if (stcontrol.equalsIgnoreCase("closeButton")) {
			node = CloseButtonData.create(metr, nid);
		} else if (stcontrol.equalsIgnoreCase("addbutton")) {
			// Built like a plain button; startElement adds its action once the node exists.
			node = ButtonData.createButtonData(metr, nid);
		} else if (stcontrol.equalsIgnoreCase("removebutton")) {
			node = RemoveButtonData.createRemoveButtonData(metr, nid);
		} else if (stcontrol.equalsIgnoreCase("validator")) {
			node = Nodvald.createNodvald(metr, nid, orgkdtyp == null ? Collections.singletonList(Kdtyp.String)
                    : orgkdtyp, fFormattedList, fTyped);
		} else if (stcontrol.equalsIgnoreCase("textbox")) {
			// Date and time textboxes ignore data_type and use DateTime on typed forms, String
			// otherwise.
			if (stPType != null
					&& (stPType.equalsIgnoreCase("datetime") ||
							stPType.equalsIgnoreCase("date") ||
							stPType.equalsIgnoreCase("time"))) {
				node = Nodtpick.createNodtpick(metr, nid, Collections.singletonList(fTyped ? Kdtyp.DateTime
                        : Kdtyp.String), fTyped);
			} else {
				node = TextboxData.createTextboxData(metr, nid, orgkdtyp == null ? Collections
						.singletonList(Kdtyp.String) : orgkdtyp, fFormattedList, fTyped);
			}
		} else if (stcontrol.equalsIgnoreCase("combobox")) {
			// Key and value kinds come from data_type through the two helpers below, which throw
			// for more than two kinds.
			node = ComboData.createComboData(metr, nid, okdtypRefKeyGet(orgkdtyp), kdtypRefValueGet(orgkdtyp));
		} else if (stcontrol.equalsIgnoreCase("radiobutton")) {
			node = RadioGroupData.createRadioGroupData(metr, nid, okdtypRefKeyGet(orgkdtyp),
					kdtypRefValueGet(orgkdtyp));
		} else if (stcontrol.equalsIgnoreCase("separator")) {
			node = SeparatorData.createSeparatorData(metr, nid, fTyped);
		} else if (stcontrol.equalsIgnoreCase("label")) {
			node = LabelData.createLabelData(metr, nid, orgkdtyp == null ? Collections.singletonList(Kdtyp.String)
                    : orgkdtyp, fFormattedList, fTyped);
		} else if (stcontrol.equalsIgnoreCase("link")) {
			node = LinkData.createLinkData(metr, nid);
		} else if (stcontrol.equalsIgnoreCase("reportview")) {
			node = ReportviewData.create(metr, nid);
		} else if (stcontrol.equalsIgnoreCase("filedownload")) {
			node = FildwlData.create(metr, nid);
		} else if (stcontrol.equalsIgnoreCase("location")) {
			LocationData locationData = LocationData.createLocationData(metr, nid);
			node = locationData;
			// Every location control starts with a LocationValidator.
			locationData.stpAddValidator(new LocationValidator(new AttributesImpl()));
		} else if (stcontrol.equalsIgnoreCase("photo")) {
			String metaType = attributes.getValue("", "meta_type");
			// A meta_type of signature turns a photo into a SignatureData; anything else stays a
			// PhotoData.
			if (metaType != null && metaType.equalsIgnoreCase("signature")) {
				node = SignatureData.createSignatureData(metr, nid);
			} else {
				node = PhotoData.createPhotoData(metr, nid);
			}
		} else if (stcontrol.equalsIgnoreCase("callbutton")) {
			node = CallButtonData.createCallButtonData(metr, nid);
		} else if (stcontrol.equalsIgnoreCase("actionbutton")) {
			node = ActButtonData.createActButtonData(metr, nid, orgkdtyp == null ? Arrays
					.asList(new Kdtyp[] { Kdtyp.String }) : orgkdtyp);
		} else if (stcontrol.equalsIgnoreCase("photoview")) {
			node = PhotoviewData.createPhotoviewData(metr, nid);
		} else {
			node = UnknownControlData.createUnknownControlData(metr, nid);
		}
		return (ControlData)node;
	}

	/**
	 * Skipped once the model has a syl. The pushed colour is the control's own, or NEUTRAL when
	 * absent or for a popup TemplateNode; the colour used is the topmost non-transparent one on
	 * the stack, so a transparent child takes its nearest coloured ancestor's. If every entry is
	 * transparent, the pushed colour is used as is.
	 */
	private void setSylByColor_Chewbacca(Attributes attributes, ControlData controlData) {
		if (!model.fSyl()) {
			final String stColorAtt = attributes.getValue("", "color");
			CustomColor customColor = stColorAtt == null ? CustomColor.NEUTRAL : new CustomColor(stColorAtt);
			if(controlData instanceof TemplateNode) {
				if(((TemplateNode) controlData).knavGet() == KNav.POPUP) {
					customColor = CustomColor.NEUTRAL;
				}
			}
			rgcolorParent.push(customColor);
			for (int i = rgcolorParent.size() - 1; i >= 0; i--) {
				if (!rgcolorParent.get(i).isTransparent()) {
					customColor = rgcolorParent.get(i);
					break;
				}
			}
			// Styles are shared by name: the first control with a colour creates and registers its
			// Syl, later ones reuse it.
			Syl syl = model.sylFromSyln(Syl.sylnFromColor(customColor));
			if (syl == null) {
				syl = Syl.fromColor(customColor);
				model.addSyl(syl);
			}
			controlData.setPlsfostp(Plsfoid.SylCrown, syl);
			// Panels also set the same style as SylChild.
			if (controlData instanceof PanelData) {
				controlData.setPlsfostp(Plsfoid.SylChild, syl);
			}
		}
	}

	/**
	 * Value kind for combo and radio controls: a missing data_type gives String, a single kind is
	 * the value, two kinds are key then value, so [DateTime, String] gives String.
	 */
	private Kdtyp kdtypRefValueGet(List<Kdtyp> orgkdtyp) {
		if(orgkdtyp == null) {
			return Kdtyp.String;
		}
		switch (orgkdtyp.size()) {
		case 1:
			return orgkdtyp.get(0);
		case 2:
			return orgkdtyp.get(1);
		default:
			throw new IllegalArgumentException("data_type contains " + orgkdtyp.size() + " elements!");//$NON-NLS-1$
		}
	}

	/**
	 * Key kind: null for a missing or single-kind data_type, the first of two kinds otherwise, so
	 * [DateTime, String] gives DateTime. Both helpers throw for any other size, an empty list
	 * included.
	 */
	private Kdtyp okdtypRefKeyGet(List<Kdtyp> orgkdtyp) {
		if(orgkdtyp == null) {
			return null;
		}
		switch (orgkdtyp.size()) {
		case 1:
			return null;
		case 2:
			return orgkdtyp.get(0);
		default:
			throw new IllegalArgumentException("data_type contains " + orgkdtyp.size() + " elements!");//$NON-NLS-1$
		}
	}

	/**
	 * Parses each attribute into the matching property of the node; the Ifmtcx context takes
	 * typing and model from the parent, and its fTyped is false when there is no parent, as for
	 * the Form root.
	 */
	private void fillAttributes(final DataNode nodeParent, DataNode node, Attributes attributes) {
		final Ifmtcx fcon = new Ifmtcx() {

			@Override
			public boolean fUstWithTypeInfo() {
				return nodeParent.fUstWithTypeInfo();
			}

			@Override
			public ModelTree model() {
				return nodeParent.model();
			}

			@Override
			public boolean fTyped() {
				return nodeParent == null ? false : nodeParent.fTyped();
			}

			@Override
			public IDtust dtustGet() {
				// A fixed pattern: four-digit year, two-digit month and day joined by dashes, a
				// space, then two-digit hour, minute and second joined by colons.
				return new DtustDtf(new Dtf(Dtfp.Year4, Dtfp.FromString("-"), Dtfp.Month2, Dtfp.FromString("-"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						Dtfp.Day2, Dtfp.FromString(" "), Dtfp.Hour2, Dtfp.FromString(":"), Dtfp.Min2, Dtfp.FromString(":"), Dtfp.Sec2)); //$NON-NLS-1$ //$NON-NLS-2$
			}

			@Override
			public Nuf nufGet() {
				return MobileDeviceAPI.getInstance().getNumberFormatter();
			}
		};
		final List<DataNode.Cumet> cumets = new ArrayList<DataNode.Cumet>();
		for (int i = 0; i < attributes.getLength(); i++) {
			final String metaName = attributes.getLocalName(i);
			// An attribute with this local name makes loading the form throw a StackOverflowError
			// on purpose.
			if(attributes.getLocalName(i).equalsIgnoreCase("Quanonia_TEST_MakeThisFormCrashUponOpen_6850")) {//$NON-NLS-1$
				throw new StackOverflowError("this is a test exception, please ignore");
			}
			String cumetUrl = attributes.getURI(i);
			// Attributes in a namespace are kept as custom Cumet entries and never mapped to
			// properties.
			if(!cumetUrl.isEmpty()) {
				cumets.add(new DataNode.Cumet(cumetUrl, attributes.getLocalName(i), attributes.getValue(i)));
				continue;
			}
			final Iplid iplid = node.plidFromMeta(metaName);
			// Attributes unknown to the node, or not accepted as meta for their property, are
			// skipped without notice.
			if (iplid == null || !node.fMetaFromPlid(iplid)) {
				continue;
			}
			setMeta(node, fcon, iplid, attributes.getValue(i), attributes);
		}
		// Replaces the node's custom entries each time, with an empty array when none were found.
		node.setRgcumet(cumets.toArray(new DataNode.Cumet[0]));
	}

	private void setMeta(DataNode nodeParent, final Ifmtcx fcon, final Iplid iplid,
                         String value, Attributes attributes) {
		// Reference property paired with iplid, or null when it has none.
		final Plsid plsid = nodeParent.plidRefForPlid(iplid);
		boolean fInline = value.startsWith("{") && value.endsWith("}"); //$NON-NLS-1$ //$NON-NLS-2$
		if(value.startsWith("{Query={Static {"))  //$NON-NLS-1$
            value = value;

        // With inlineReference on the Form, a braced value for a property with a reference is
        // parsed into the reference without its braces, so {abc} becomes abc, and the direct
        // property is left untouched.
        if(fInlineReference && fInline && plsid != null) {
			final String stMetaInner = value.substring(1, value.length() - 1);
			final Plsa plsa = (Plsa) nodeParent.plGet(plsid);
			plsa.fromMeta(fcon, stMetaInner);
			return;
		}
		// Otherwise the whole value, braces included, goes to the property itself, except for
		// Plmetid ids, which are then not stored at all.
		if(!(iplid instanceof Plmetid)) {
			final Plsa plsa = (Plsa) nodeParent.plGet(iplid);
			plsa.fromMeta(fcon, value);
		}
	}

	private static GeneratorAction createAction(ModelTree model, Attributes attributes) {
		attributes.getValue("", "type");
		// The action is built from the model and the raw attributes of the current element.
		final GeneratorAction gact = new GeneratorAction(model, attributes);
		return gact;
	}

	/**
	 * Resolves npthParent through the navigator, moving it; null before the Form element and after
	 * it ends.
	 */
	private DataNode getParentNode() {
		final DataNode nodeParent;
		if (npthParent != null) {
			navigator.navigateToNptx(npthParent);
			nodeParent = navigator.getNode();
		} else {
			nodeParent = null;
		}
		return nodeParent;
	}

	/**
	 * Parent path is switched to grand parent path
	 */
	private void replaceParentPathWithGrandParentPath() {
		// The node at npthParent is the one whose element just ended; its parent's path becomes
		// the new parent, or null when it is the root.
		final DataNode grandParentNode = getParentNode();
		DataNode parentNode = grandParentNode.nodeParentGet();
		if (parentNode != null) {
			navigator.navigateTo(parentNode);
			npthParent = navigator.npthGet();
		} else {
			npthParent = null;
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// Runs the model's own consistency check once every element has been handled.
		model.check();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text content is not used by this handler and goes to the interface default.
		IHandler.super.characters(ch, start, length);
	}

}
