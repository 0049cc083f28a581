/*
 * Builds and reads the data of a remove button belonging to a generated panel. The richer factory
 * fills name, size, text, an empty label and a style from an optional GeneratorAction, falling
 * back to MEDIUM, a localized default text and Syl.sylUnspecified when the action or its fields
 * are absent. declarePlSchema registers the style property that the factory and sylRadiobuttonGet
 * use, and getGeneratedPanel climbs the parent chain to find the owning panel.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.Nob;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.TemplateNode;
import com.quanonia.core.model.types.CustomSize;
import com.quanonia.core.model.types.GeneratorAction;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.U;

/**
 * Remove button for a generated panel.
 */
public class RemoveButtonData extends ButtonData {

  public RemoveButtonData() {
  }

  public static RemoveButtonData createRemoveButtonData(Metr metr, final String nid) {
    return new RemoveButtonData()
      .init(metr, (data) -> initButtonData(data, nid));
  }


  public static RemoveButtonData createRemoveButtonData(ModelTree trdt, Metr metr, final String nid, GeneratedPanelData gen, GeneratorAction action) {
    RemoveButtonData button =  new RemoveButtonData().init(metr, (data) -> initButtonData(data, nid));
    button.setPlsstp(Plsid.Name, nid);
    button.setPlsfostp(Plsfoid.EnabledFromTarget, true);
    button.setPlsfostp(Plsfoid.Label, "");
    button.setPlsstp(Plsid.Size, action == null ? CustomSize.MEDIUM : action.removeButtonSize);
    button.setPlsfostp(Plsfoid.Text, ustButtonTextGet(action));
    Syl sylRemovebutton = getSylRemovebutton(trdt, gen, action);
    button.setPlsstp(Plsid.SylRemovebutton, sylRemovebutton);
    return button;
  }
  
  private static String ustButtonTextGet(GeneratorAction action) {
    if (action != null && !StringTool.isNullOrEmpty(action.removeButtonText)) {
      return action.removeButtonText;
    }
    return Corst.FormFillScreen.PanelControl.RemoveButtonText.Mst().UstGet();
  }
  
  /**
   * trdt is consulted only for a non-empty style name; genData serves only to name the node in the
   * alert.
   */
  private static Syl getSylRemovebutton(ModelTree trdt, DataNode genData, GeneratorAction action) {
    String sylnRemovebutton = (action == null) ? null : action.removebuttonSylnCrown;
    if (!U.fNullOrEmpty(sylnRemovebutton)) {
      Syl syl = trdt.sylFromSyln(sylnRemovebutton); // look up the style by its name
      if (syl != null) {
        return syl;
      } else {
        // An unknown name is not fatal: after the alert the method falls through to
        // sylUnspecified.
        MobileDeviceAPI.getInstance().showAlert("Syl named '" + sylnRemovebutton + "'for removebutton doesnt exist: "
          + " on " + genData.TSTO_NidPathGet());
      }
    }
    return Syl.sylUnspecified;
  }
  
  
  /**
   * Returns the nearest ancestor GeneratedPanelData whose own parent is a TemplateNode with
   * isfManualGen set; other GeneratedPanelData ancestors are skipped and the climb continues,
   * yielding null at the root.
   */
  public GeneratedPanelData getGeneratedPanel() {
    Nob nob = nobParentGet();
    while (nob != null) {
      if (nob instanceof GeneratedPanelData) {
        Nob nobParent = nob.nobParentGet();
        if (nobParent instanceof TemplateNode && ((TemplateNode)nobParent).isfManualGen()) {
          return (GeneratedPanelData)nob;
        }
      }
      nob = nob.nobParentGet();
    }
    return null;
  }
  
  
  @Override
  protected void declarePlSchema(Pldscman pldscman) {
    super.declarePlSchema(pldscman);
    // Declared after super so the base schema is registered first; the default matches the
    // fallback used by the factory and the getter.
    pldscman.declarePlSimple(Plsid.SylRemovebutton, Syl.class, Syl.sylUnspecified, Flgpl.NONE);
  }
  
  
  public Syl sylRadiobuttonGet() {
    return getSimpleValue(Plsid.SylRemovebutton, Syl.sylUnspecified);
  }
  
  
}
