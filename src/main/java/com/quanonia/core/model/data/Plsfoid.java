/*
 * Enumerates the keys of optional string properties. Each constant carries a key in stplid, which
 * toString and plid both return, so a constant placed in string concatenation yields its key
 * rather than its Java name. Constants built with a literal use that literal; EnabledFromTarget,
 * built without one, derives its key from name() through U.stFirstLetterToLower. Four static
 * arrays list the numbered constants in index order so callers can pick one by position, and
 * fColFromProperty tests whether a raw key is one of the column keys.
 */
package com.quanonia.core.model.data;

import com.annimon.stream.Stream;
import com.quanonia.core.tools.U;

/**
 * Plid Foptional string.
 */
public enum Plsfoid implements Iplido {
  Text("text"),
  Hint("hint"),
  ReportviewId("reportviewid"),
  MediaId("mediaid"),
  FileName("filename"),
  LinkTarget("link_target"),
  CallData("call_data"),
  Label("label"),
  Checked("checked"),
  SelectedText("selectedtext"),
  // validation error count value for messages
  CerrValidation("validation_error_count"),
  // Specials
  syspUser("user"),
  syspTime("datetime.time"),
  syspDate("datetime.date"),
  syspDateTime("datetime"),
  syspDateTimeDB("datetime.db"),
  syspVer("ver"),
  syspLocaleCurrent("locale"),
  syspRFID("tag.id"),
  syspDtlNow("dtlNow"),
  syspDtlNowReal("dtlNowReal"),
  syspInstid("instid"),
  syspLocationSet("locationSet"),           // location
  syspLocationLatitude("locationLatitude"),         // location
  syspLocationLongitude("locationLongitude"),        // location
  syspLocationDtlAcquired("locationDtlAcquired"),      // location
  syspLocationAccuracy("locationAccuracy"),        // location
  // compatible mode button and label
  CompatibleModeValue("compatiblemodevalue"),
  CompatibleModeKey("compatiblemodekey"),
  Enabled("enabled"),
  /**
   * Uses the no-argument constructor, so its key comes from the constant name instead of a
   * literal.
   */
  EnabledFromTarget,
  EvalText("evaltext"),
  ShowTemplateNode("showtemplatenode"),
  ValidationMessage("validationmessage"),
  Valresag("valresag"),
  ShowErrIndicator("hasContinuousValidationError"),
  IitemSelected("iitemSelected"), // must be set by the Spinner on change of the selected item
  IitemSelectedI("iitemSelectedI"), // must be set by the Spinner on change of the selected item
  // set to the key of the choice panel selection
  CompatibleModeKeyI("compatiblemodekeyI"),
  RdtName("rdt_name"),
  FMenuSubmit("menu_submit"),
  FFooterSubmit("footer_submit"),
  FFloatingSubmit("floating_submit"),
  Title("title"),
  Value("value"),
  // Styles
  SylCrown("style"),
  SylChild("childStyle"),
  SylFooterButton("footerButtonStyle"),
  SylHeader("headerStyle"),
  // Submit
  IconSubmitV("iconSubmitV"),
  Confirm("confirm"),
  ScanText("scan_text"),
  None("none"),
  // Generator
  Igp("igp"),
  // column values
  Col0("col0"),
  Col1("col1"),
  Col2("col2"),
  Col3("col3"),
  Col4("col4"),
  Col5("col5"),
  Col6("col6"),
  Col7("col7"),
  Col8("col8"),
  Col9("col9"),
  Col10("col10"),
  Col11("col11"),
  Col12("col12"),
  Col13("col13"),
  Col14("col14"),
  Col15("col15"),
  // rendered column values
  ColEval0("colEval0"),
  ColEval1("colEval1"),
  ColEval2("colEval2"),
  ColEval3("colEval3"),
  ColEval4("colEval4"),
  ColEval5("colEval5"),
  ColEval6("colEval6"),
  ColEval7("colEval7"),
  ColEval8("colEval8"),
  ColEval9("colEval9"),
  ColEval10("colEval10"),
  ColEval11("colEval11"),
  ColEval12("colEval12"),
  ColEval13("colEval13"),
  ColEval14("colEval14"),
  ColEval15("colEval15"),
  // parameters
  Param0("param0"),
  Param1("param1"),
  Param2("param2"),
  Param3("param3"),
  Param4("param4"),
  Param5("param5"),
  Param6("param6"),
  Param7("param7"),
  Param8("param8"),
  Param9("param9"),
  Param10("param10"),
  Param11("param11"),
  Param12("param12"),
  Param13("param13"),
  Param14("param14"),
  Param15("param15"),
  Fpar0("fpar0"),
  Fpar1("fpar1"),
  Fpar2("fpar2"),
  Fpar3("fpar3"),
  Fpar4("fpar4"),
  Fpar5("fpar5"),
  Fpar6("fpar6"),
  Fpar7("fpar7"),
  Fpar8("fpar8"),
  Fpar9("fpar9"),
  Fpar10("fpar10"),
  Fpar11("fpar11"),
  Fpar12("fpar12"),
  Fpar13("fpar13"),
  Fpar14("fpar14"),
  Fpar15("fpar15"),
  Fpar16("fpar16"),
  Fpar17("fpar17"),
  Fpar18("fpar18"),
  Fpar19("fpar19"),
  Fpar20("fpar20"),
  Fpar21("fpar21"),
  Fpar22("fpar22"),
  Fpar23("fpar23"),
  Fpar24("fpar24"),
  Fpar25("fpar25"),
  Fpar26("fpar26"),
  Fpar27("fpar27"),
  Fpar28("fpar28"),
  Fpar29("fpar29");

  /**
   * Key under which the property is stored or looked up; final and set once per constant by one of
   * the two constructors.
   */
  public final String stplid;
  
  
  /**
   * Returns the key instead of the default name(), so string conversion gives "link_target" for
   * LinkTarget.
   */
  @Override
  public String toString() {
    return stplid;
  }


  @Override
  public String plid() {
    return stplid;
  }

  
  Plsfoid(String stplid) {
    this.stplid = stplid;
  }

  
  /**
   * Derives the key from name(); Plsid's string constructor warns when a literal matches this same
   * derived form.
   */
  Plsfoid() {
    this.stplid = U.stFirstLetterToLower(name());
  }
  
  
  /**
   * Column ids in index order: rgplidCol[3] is Col3 with key "col3"; the 16 entries cover Col0 to
   * Col15, so an index of 16 or more throws ArrayIndexOutOfBoundsException.
   */
  public final static Plsfoid[] rgplidCol = new Plsfoid[] {
    Col0, Col1, Col2, Col3, Col4, Col5, Col6, Col7, Col8, Col9,
    Col10, Col11, Col12, Col13, Col14, Col15
  };
  /**
   * Param0 to Param15 by index, laid out like rgplidCol.
   */
  public final static Plsfoid[] rgsyspParam = new Plsfoid[] {
    Param0, Param1, Param2, Param3, Param4, Param5, Param6, Param7, Param8, Param9,
    Param10, Param11, Param12, Param13, Param14, Param15
  };
  
  
  /**
   * Thirty entries, Fpar0 to Fpar29, so valid indexes run 0 to 29.
   */
  public final static Plsfoid[] rgplidFpar = new Plsfoid[] {
    Fpar0, Fpar1, Fpar2, Fpar3, Fpar4, Fpar5, Fpar6, Fpar7, Fpar8, Fpar9,
    Fpar10, Fpar11, Fpar12, Fpar13, Fpar14, Fpar15, Fpar16, Fpar17, Fpar18, Fpar19,
    Fpar20, Fpar21, Fpar22, Fpar23, Fpar24, Fpar25, Fpar26, Fpar27, Fpar28, Fpar29
  };
  
  
  /**
   * Same 16-slot index order as rgplidCol, so index i holds ColEval i here and Col i there.
   */
  public final static Plsfoid[] rgplidColEval = new Plsfoid[] {
    ColEval0, ColEval1, ColEval2, ColEval3, ColEval4, ColEval5, ColEval6, ColEval7, ColEval8, ColEval9,
    ColEval10, ColEval11, ColEval12, ColEval13, ColEval14, ColEval15
  };
  
  
  /**
   * True only when the key equals one of the sixteen column keys, compared case-sensitively; a
   * null key throws NullPointerException from startsWith.
   */
  public static boolean fColFromProperty(String stplid) {
    // The prefix test rejects most keys before the linear scan; "colEval0" passes the prefix but
    // matches no entry of rgplidCol and returns false, as does "col16".
    return stplid.startsWith("col") 
      && Stream.of(Plsfoid.rgplidCol)
        .anyMatch((plidItem) -> (plidItem.plid().equals(stplid)));
  }
  
}
