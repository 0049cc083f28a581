/*
 * Button adapter that deletes the generated panel row holding its button. On a user click it first
 * runs the node's validator and stops if validation fails. If the button is not inside a generated
 * panel, it logs and shows an alert with the node's path; otherwise it asks the panel's parent to
 * remove that row. Model updates reuse ButtonAdapter and then reapply style and enabled state.
 */
package com.quanonia.android.controls;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.Nptx;
import com.quanonia.core.model.TemplateNode;
import com.quanonia.core.model.data.ButtonData;
import com.quanonia.core.model.data.GeneratedPanelData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.RemoveButtonData;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.resource.Corst;

class RemoveButtonAdapter extends ButtonAdapter {
    static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(RemoveButtonAdapter.class);

    public RemoveButtonAdapter(ButtonControl control, Noc noc) {
        super(control, noc);
    }

    // propagate cnt changes to model
    @Override
    protected void updateModelFromCntChanges() {
        // validate
        if (!model().checkValidator(nodeGet().hlmValgr())) {
            // can't remove model
            return;
        }
        // Reached only when checkValidator passed; the node is assumed to be a RemoveButtonData.
        GeneratedPanelData generatedPanel = ((RemoveButtonData) nodeGet()).getGeneratedPanel();
        // A button not inside a generated panel cannot remove anything, so the user is alerted
        // with the node's path and the model is left unchanged.
        if (generatedPanel == null) {
            LOG.warn("Cannot use a remove button on non-generated, single panel. Use count or generator on the panel.");
            MobileDeviceAPI.getInstance().showAlert(Corst.FormFillScreen.InvalidFormDialogDebug.RemoveButtonInNonGeneratedPanel.Mst(
                    Nptx.npthFromNode(nodeGet()).stnptxGet()
            ).UstGet());
            return;
        }
        // The parent of a generated panel is cast to TemplateNode, and the row is removed through
        // it using model().ctl.
        TemplateNode parentNode = (TemplateNode) generatedPanel.nodeParentGet();
        parentNode.removeRow(generatedPanel, model().ctl);
    }

    @Override
    protected void updateCnt(final Pl pl) {
        // Base button updates run first; the style and enabled branches below then run after them.
        super.updateCnt(pl);

        final ButtonControl buttonControl = getControl();
        final RemoveButtonData modelRemoveButton = (RemoveButtonData) nodeGet();

        if (fPlChanged(Plsfoid.SylCrown, pl)) {
            // Style comes from sylRadiobuttonGet merged with the node's crown style.
            buttonControl.setSylCrown(modelRemoveButton.sylRadiobuttonGet().mergeWith(modelRemoveButton.sylCrownGet()));
        }
        if (fPlChanged(Plsfoid.Enabled, pl)) {
            buttonControl.setEnabled(modelRemoveButton.fEnabled());
        }
    }

}
