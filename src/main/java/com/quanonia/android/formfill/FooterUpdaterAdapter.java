/*
 * Keeps the form's footer in step with value changes. Each change on the node it is attached to is
 * passed to xipForm.updateShell, and attaching runs one update with a null value. If the owning
 * adapter has no form, it does nothing.
 */
package com.quanonia.android.formfill;

import com.quanonia.core.abstracts.AdapterStub;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.values.events.ValueChangedEventArgs;

public class FooterUpdaterAdapter extends AdapterStub {
    private ModelTreeListAdapter modelTreeListAdapter;

    public FooterUpdaterAdapter(ModelTreeListAdapter modelTreeListAdapter) {
        this.modelTreeListAdapter = modelTreeListAdapter;
    }

    @Override
    public void processPlChanged(ValueChangedEventArgs args) {
        if (modelTreeListAdapter.xipForm == null) {
            return;
        }
        // A null args, as on attach, passes null on to updateShell.
        modelTreeListAdapter.xipForm.updateShell(args == null ? null : args.plGet());
    }

    /**
     * Updates the shell once when attached.
     *
     * @param noc the noc attached to
     */
    @Override
    public void attachNoc(Noc noc) {
        processPlChanged(null);
    }
}
