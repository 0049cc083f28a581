/*
 * Returns the first non-null flattened argument together with its stgc type. If an error value
 * comes before any such value, it returns Stgcu.vrbError instead.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.SimpleValueRepresentation;

class FirstOperation  extends LevelOneOperationBase {

    public FirstOperation(DataNode node, Refargs refargs, Class<?>[] rgstgcResult) {
        super(node, refargs, rgstgcResult);
    }

    @Override
    public SimpleValueRepresentation execute() {
        SimpleValueRepresentation svr = null;

        for (Plsfo plsfo : refargsGet().rgplsfoFlattened(getCurrentNode()))
        {
            Object val = plsfo.fopl().qux;
            // Once a result is set, later arguments are skipped. For example, null, 5, 7 gives 5.
            if (svr != null) {
                continue;
            } else if (Stgcu.fError(val)) {
                svr = Stgcu.vrbError;
            } else if (val != null) {
                svr = new SimpleValueRepresentation(val, plsfo.stgc());
            }
        }

        if (svr != null) {
            return svr;
        }

        // When no value was found, the result is a null value typed as String, or as the first
        // entry of rgstgcResult when that array is present.
        if (rgstgcResult == null) {
            return new SimpleValueRepresentation(null, String.class);
        } else {
            return new SimpleValueRepresentation(null, rgstgcResult[0]);
        }
    }
}
