/*
 * Describes a reportview control: create initializes it as a REPORTVIEW control, declarePlSchema
 * registers its size and the reference and argument strings as meta properties, and the getters
 * read them back.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;

/**
 * Reportview control.
 */
public class ReportviewData extends CommonControlData {

  public static ReportviewData create(Metr metr, final String nid) {
    return new ReportviewData()
      .init(metr, new DataNode.Init<ReportviewData>() {
        @Override
        public void init(ReportviewData dta) {
          CommonControlData.initControlData(dta, nid, ControlType.REPORTVIEW);
        }});        
  }
  
  @Override
  protected void declarePlSchema(Pldscman pldscman) {
    super.declarePlSchema(pldscman);
    pldscman.declarePlSimple(Plsid.Size, CustomSize.class, CustomSize.MEDIUM, Flgpl.Meta);
    pldscman.declarePlSimple(Plsid.TextReference, String.class, "", Flgpl.Meta);
    pldscman.declarePlSimple(Plsid.TextRefarg, String.class, "", Flgpl.Meta);
    pldscman.declarePlSimple(Plsid.ReportviewIdReference, String.class, "", Flgpl.Meta);
    pldscman.declarePlSimple(Plsid.ReportviewIdRefarg, String.class, "", Flgpl.Meta);
    // Text and ReportviewId are declared as optional properties, each tied to the reference plid
    // declared just above.
    pldscman.declarePlsfo(Plsfoid.Text, String.class, "", Flgpl.Meta, Plsid.TextReference);
    pldscman.declarePlsfo(Plsfoid.ReportviewId, String.class, "", Flgpl.Meta, Plsid.ReportviewIdReference);
  }

  /**
   * A reportview yields no result value, so this always answers false.
   */
  @Override
  public boolean fHasResult() {
    return false;
  }

  /**
   * Resolves the ReportviewId optional property through Yafo, with "" as the fallback.
   */
  public String reportviewid() {
    return Yafo.ustGet(this, plsfoGet(Plsfoid.ReportviewId).fopl(), "");
  }
  
  /**
   * These reference getters pass null as the fallback, unlike the "" default given in the schema
   * declaration.
   */
  public String stTextRefArg() {
    return getSimpleValue(Plsid.TextRefarg, null);
  }
  
  public String stTextReference() {
    return getSimpleValue(Plsid.TextReference, null);
  }
  
  public String stReportviewidReference() {
    return getSimpleValue(Plsid.ReportviewIdReference, null);
  }
  
  public String stReportviewidRefArg() {
    return getSimpleValue(Plsid.ReportviewIdRefarg, null);
  }
  
  /**
   * Falls back to MEDIUM, the same default the schema declares.
   */
  public CustomSize sizeGet() {
    return getSimpleValue(Plsid.Size, CustomSize.MEDIUM);
  }

}
