/*
 * Handles a close button's press by validating, checking the target form, and then sending,
 * discarding or going back through the form. It also keeps the ButtonControl's size, style, text,
 * label and enabled state in step with the node. A press runs updateModelFromCntChanges, which
 * stops early on a missing confirm value, failed validation or an unresolved next form.
 */
package com.quanonia.android.controls;

import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.CloseButtonData;
import com.quanonia.core.model.data.Kcb;
import com.quanonia.core.model.data.Kconfirm;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.U;

class CloseButtonAdapter extends AdapterBase<CloseButtonData, ButtonControl> {
    /**
     * Remembers that the missing next-form alert was shown, so it is raised once per adapter.
     */
    private boolean fBadNextFormAlertShown = false;

    public CloseButtonAdapter(ButtonControl control, Noc model) {
        super(control, model);
    }

    @Override
    protected void updateModelFromCntChanges() {
        CloseButtonData buttonData = nodeGet();
        ButtonControl control = getControl();

        // The button's path name is passed to the form actions below.
        String buttonName = model().nchGet().npthGetByNode(buttonData).stnptxGet();

        Kconfirm confirm = buttonData.okconfirmGet();
        // Without a confirm value no action runs at all, and the discard case needs that value.
        if (confirm == null) {
            MobileDeviceAPI.getInstance().showAlert("Invalid confirm value on closebutton at '"
                    + buttonData.TSTO_NidPathGet() + "' (or on the form)");
            return;
        }

        // every action except submitting validates the form here
        if (buttonData.kcbGet() != Kcb.SUBMIT_FORM
                && !model().checkValidator(nodeGet().hlmValgr()))
            return;

        // Ids 1 and 2 are the switch cases below that pass oinpNextFormGet to the form.
        if (U.fContains(buttonData.kcbGet().getId(), new Integer[]{2, 1})) {
            String stTargetFormName = buttonData.stNextFormNameGet();
            if (!StringTool.isNullOrEmpty(stTargetFormName) && buttonData.oinpNextFormGet() == null) {
                // Only the first press with a named but unresolved next form stops here after the
                // alert. Later presses go on to the switch with a null next form.
                if (!fBadNextFormAlertShown) {
                    fBadNextFormAlertShown = true;
                    MobileDeviceAPI.getInstance().showAlert(Corst.FormFillScreen.InvalidFormDialogDebug.NextFormDoesntExist
                            .Mst(stTargetFormName, "Form").UstGet());
                    return;
                }
            }
        }

        switch (buttonData.kcbGet().getId()) {
            case 1:
                control.xipForm.sendResultAndClose(buttonName, buttonData.hlmValgr(), buttonData.oinpNextFormGet());
                break;

            case 2:
                // Discard and back are handed to executeInUIThread, while case 1 calls the form
                // directly.
                MobileDeviceAPI.getInstance().executeInUIThread(
                        () -> control.xipForm.discard(buttonName, buttonData.oinpNextFormGet(), confirm, XipForm.Kdiscard.CLOSE_BUTTON, () -> {}));
                break;

            case 3:
                MobileDeviceAPI.getInstance().executeInUIThread(control.xipForm::onBackPressed);
                break;

            default:
                throw new IllegalArgumentException("Unknown Kcb: " + buttonData.kcbGet().getLabel());
        }
    }

    @Override
    protected void updateCnt(Pl plModel) {
        ButtonControl control = getControl();
        CloseButtonData buttonData = nodeGet();

        // Size is applied first because setSize inflates the layout that the later setters use.
        // plModel is then replaced by null for the remaining checks.
        if (fPlChanged(Plsid.Size, plModel)) {
            control.setSize(buttonData.getSize());
            plModel = null;
        }

        if (fPlChanged(Plsfoid.SylCrown, plModel))
            control.setSylCrown(buttonData.sylCrownGet());
        if (fPlChanged(Plsfoid.Text, plModel))
            control.setText(buttonData.ustText());
        if (fPlChanged(Plsfoid.Label, plModel))
            control.setLabel(buttonData.ustLabel());
        if (fPlChanged(Plsfoid.Enabled, plModel))
            control.setEnabled(buttonData.fEnabled());
    }
}
