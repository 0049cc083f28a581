/*
 * Adapter for empty controls: it binds control and noc through AdapterBase and ignores every
 * property change.
 */
package com.quanonia.android.controls;

import com.quanonia.core.model.Noc;
import com.quanonia.core.model.values.Pl;

public class EmptyAdapter extends AdapterBase {

    public EmptyAdapter(Cnt cnt, Noc noc) {
        super(cnt, noc);
    }

    @Override
    protected void updateCnt(Pl pl) {
        // nothing to do here
    }
}
