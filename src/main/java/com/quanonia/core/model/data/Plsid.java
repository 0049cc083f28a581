/*
 * Enumerates the keys of mandatory string properties in the same way as Plsfoid. Each constant
 * holds a key in stplid, returned by both toString and plid. The key is either given as a literal
 * or, for constants declared without one such as Name or Count, derived from name() through
 * U.stFirstLetterToLower. The string constructor compares its literal with that derived form and
 * logs a warning through the MobileDeviceAPI logger when they are equal, flagging literals the
 * no-argument constructor would reproduce. Because the check runs inside the enum constructors, it
 * happens once per matching constant while the enum class is initialized on first use.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.U;

/**
 * Plid Mandatory string.
 */
public enum Plsid implements Iplid {
  Kdtyp("data_type"),
  /**
   * Declared without a literal, so its key is derived from its name.
   */
  Name,
  LinkType("link_type"),
  TextReference("text_reference"),
  TextRefarg("text_ref_arg"),
  LabelReference("label_reference"),
  LabelRefarg("label_ref_arg"),
  HintReference("hint_reference"),
  HintRefarg("hint_ref_arg"),
  LinkTargetReference("link_target_reference"),
  LinkTargetRefarg("link_target_ref_arg"),
  ReportviewIdReference("reportviewid_reference"),
  ReportviewIdRefarg("reportviewid_ref_arg"),
  MediaIdReference("mediaid_reference"),
  MediaIdRefarg("mediaid_ref_arg"),
  FileNameReference("filename_reference"),
  FileNameRefarg("filename_ref_arg"),
  CallAction("call_action"),
  CallComponent("call_component"),
  CallType("call_type"),
  CallCategories("call_categories"),
  Plugin,
  ExtrasReference("extras_reference"),
  ExtrasRefarg("extras_ref_arg"),
  Generator,
  Refarg("ref_arg"),
  Count,
  Reference,
  Size,
  Lines,
  Depends,
  Operation,
  AllowMultishoot("allowmultishoot"),
  ProposedResolution("proposedresolution"),
  ProposedQuality("proposedquality"),
  ConsistentQuality("consistentquality"),
  GpsNeeded,
  Ptype,
  Readonly,
  Visible,
  Submit,
  Width,
  TableWidth("table_width"),
  TrueValues("true_values"),
  
  /**
   * Keys need not resemble the constant name: Kchoice is stored and looked up as "choice".
   */
  Kchoice("choice"),
  Kpicsrc("source"),

  // style of the remove button
  SylRemovebutton("sylRemovebutton"),
  ParamReference("param_reference"),
  ParamRefarg("param_ref_arg"),
  RemoveButtonText("removebuttontext"),
  Klayout("layout"),
  Knav("navigation"),
  FLazyTable("lazy_table"),
  
  Location("location"),
  Dtf("dateformat"),
  Nufs("numberformat"),
  F24h("is24h"),

  
  // meta plids for datetime spinner version
  FSpinner("isSpinner"),
  FShowNow("show_now_button"),
  FShowClear("show_clear_button"),
  NowLabel("now_button_label"),
  ClearLabel("clear_button_label"),
  
  ValueReference("value_reference"),
  ValueRefArg("value_ref_arg"),
  KeyReference("key_reference"),
  KeyRefArg("key_ref_arg"),
  RdtNameReference("rdt_name_reference"),
  RdtNameRefArg("rdt_name_ref_arg"),
  MenuSubmitReference("menu_submit_reference"),
  MenuSubmitRefArg("menu_submit_ref_arg"),
  FooterSubmitReference("footer_submit_reference"),
  FooterSubmitRefArg("footer_submit_ref_arg"),
  FloatingSubmitReference("floating_submit_reference"),
  FloatingSubmitRefArg("floating_submit_ref_arg"),
  // send button label
  SendButtonLabel("send_label"),
  // footer button label
  FooterButtonLabel("footer_button_label"),
  // footer button visible
  FooterButtonVisible("footer_button_visible"),
  // description
  Description("description"),
  FFuckedupNull("sillyNulls"),
  FInlineReference("inlineReference"),
  TitleReference("title_reference"),
  TitleRefArg("title_ref_arg"),
  FTriggerSync("fTriggerSync"),
  Ksubmit("ksubmit"),
  Password("password"),
  NextFormName("next_form_name"),
  SecAutoClose("sec_auto_close"),
  Autoform("autoform"),
  fSubmitOnShow("submit_on_show"),
  Kpb("back_action"),
  Kcb("action"),
  Guid("guid"),
  // headless attribute
  fHeadless("headless"),
  // sylnCrown          : panel/form
  // sylnChild          : all controls (including section, excluding header/footer button)
  // sylnHeader         : section header
  // sylnRow            : row
  // sylnFooterButton   : footer button (excluding sylnChild)
  
  RefSylnCrown("sylnCrown"),
  RefargSylnCrown("sylnargCrown"),
  RefSylnChild("sylnChild"),
  RefargSylnChild("sylnargChild"),
  RefSylnHeader("sylnHeader"),
  RefargSylnHeader("sylnargHeader"),
  RefSylnRow("sylnRow"),
  RefargSylnRow("sylnargRow"),
  RefSylnFooterButton("sylnFooterButton"),
  RefargSylnFooterButton("sylnargFooterButton"),
  IconSubmit,
  IconargSubmit("iconargSubmit"), // icon argument of the submit icon
  Shareable, // if the document is shareable to others
  Editable,  // if the document is editable
  Camera,    // indicates the use of the camera
  RefConfirm("confirm_reference"),
  RefArgConfirm("confirm_ref_arg"),
  ScanTextReference("scan_text_reference"),
  ScanTextRefArg("scan_text_ref_arg"),
  NoneReference("none_reference"),
  NoneRefarg("none_ref_arg"),
  ValidatorGroup,
  EnabledReference("enabled_reference"),
  EnabledRefarg("enabled_ref_arg");

  /**
   * Key string for the property; final, assigned exactly once by whichever constructor the
   * constant uses.
   */
  public final String stplid;
  
  /**
   * Gives the key rather than the Java name when the constant is converted to a string.
   */
  @Override
  public String toString() {
    return stplid;
  }
  
  /**
   * Stores the literal first, then runs the redundancy check; the check only logs and never
   * changes the stored key.
   */
  Plsid(String stplid) {
    this.stplid = stplid;
    // Compares against the form the no-argument constructor would produce; getInstance and the
    // logger are reached only when the two are equal.
    if (U.stFirstLetterToLower(name()).equals(stplid)) {
      MobileDeviceAPI.getInstance().getLogger(Plsid.class).warn("plsid." + name() + " string value could be removed");
    }
  }

  
  @Override
  public String plid() {
    return stplid;
  }
  
  /**
   * Used by constants written without parentheses; no warning check runs on this path.
   */
  Plsid() {
    this.stplid = U.stFirstLetterToLower(name());
  }

}
