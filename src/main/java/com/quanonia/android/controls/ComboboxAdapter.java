/*
 * Keeps a ComboData model node and its combobox-style control in step in both directions.
 * updateModelFromCntChanges copies the user's selection, and for autocomplete controls the typed
 * text, back into the node. updateCnt pushes each changed model property to the control, and the
 * order matters where one setting depends on another: size first, then the options, then the
 * ignored index, then the selection.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.ComboData;
import com.quanonia.core.model.data.Pllfoid;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.tools.U;

class ComboboxAdapter extends AdapterBase<ComboData, Cntchb> {

    public ComboboxAdapter(Cntchb control, Noc nodeCnt) {
        super(control, nodeCnt);
    }

    @Override
    protected void updateModelFromCntChanges() {
        nodeGet().setPrmSelected(getControl().iitemSelectedGet());
        if (getControl() instanceof AutocompleteControl)
            nodeGet().setPrmText(((AutocompleteControl)getControl()).getText());
    }

    @Override
    protected void updateCnt(Pl pl) {
        Cntchb cnt = getControl();
        ComboData data = nodeGet();

        if (fPlChanged(Plsid.Size, pl)) {
            cnt.setSize(data.getSize());
            // ComboboxControl.setSize re-inflates through ensureInflated, so pl is cleared and
            // every later check is asked with null instead of the Size change.
            pl = null;
        }
        if (fPlChanged(Plsid.Readonly, pl)) cnt.setRequired(data.fRequired());
        if (fPlChanged(Plsfoid.SylCrown, pl)) cnt.setSylCrown(data.sylCrownGet());

        // Autocomplete controls show Text in their edit field further down, so only Label goes to
        // the label; other controls fall back to Text when Label is empty.
        if (getControl() instanceof AutocompleteControl) {
            if (fPlChanged(Plsfoid.Label, pl)) cnt.setLabel(data.ustLabel());
        } else {
            if (fPlChanged(Plsfoid.Label, pl) || fPlChanged(Plsfoid.Text, pl))
                cnt.setLabel(U.stFirstNotEmpty(data.ustLabel(), data.ustText()));
        }
        if (fPlChanged(Plsfoid.ValidationMessage, pl))
            cnt.setValidatorText(data.ustValidatorText());
        if (fPlChanged(Plsfoid.ShowErrIndicator, pl))
            cnt.setShowErrorIndicator(data.fShowErrorIndicator());
        // Options are replaced before the selection is set, so the index applied below refers to
        // the new list.
        if (fPlChanged(Pllfoid.Values, pl))
            cnt.setOptions(data.pllGetValues().rgustValue());
        if (cnt instanceof ComboboxControl) {
            if (fPlChanged(Plsfoid.IitemSelected, pl) || fPlChanged(Pllfoid.Values, pl))
                // Must be done before the selection is set below.
                ((ComboboxControl) cnt).iitemIgnoredSet_Pkludge(data.getIitemSelected());
        }
        if (fPlChanged(Plsfoid.None, pl))
            cnt.setNoneText(data.stNone());
        // This also runs when Values changed, because the option list was just rebuilt and the
        // selection has to be applied to it again.
        if (fPlChanged(Plsfoid.IitemSelected, pl) || fPlChanged(Pllfoid.Values, pl))
            cnt.iitemSelectedSet(data.getIitemSelected(), fReattach);
        if (fPlChanged(Plsfoid.Enabled, pl) || fPlChanged(Plsid.Readonly, pl)) cnt.setEnabled(data.fEnabled());



        if (getControl() instanceof AutocompleteControl && fPlChanged(Plsfoid.Hint, pl))
            ((AutocompleteControl)cnt).setHint(data.stHint());

        if (getControl() instanceof AutocompleteControl && fPlChanged(Plsfoid.Text, pl)) {
            String ustNew = data.ustText();
            AutocompleteControl cntac = (AutocompleteControl)cnt;
            // Writing only on a real difference keeps text the user just typed, once it comes back
            // through the model, from being set onto itself.
            if (cntac.getText() == null || !cntac.getText().equals(ustNew))
                cntac.setText(ustNew);
        }

        if (cnt instanceof Cntbtnchoice)
            ((Cntbtnchoice)cnt).setDotted(data.fDotted());
    }
}
