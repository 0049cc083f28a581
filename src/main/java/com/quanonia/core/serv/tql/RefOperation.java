/*
 * Returns the value of exactly one referenced item. An argument count other than one gives the
 * error value, and so does a reference that resolves to more than one value. A reference with no
 * values gives null, typed as the first expected result type, or as String when no types were
 * given.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.SimpleValueRepresentation;

import java.util.List;

class RefOperation extends LevelOneOperationBase {

    public RefOperation(DataNode nodeCurrent, Refargs refargs, Class<?>[] clazz) {
        super(nodeCurrent, refargs, clazz);
    }


    @Override
    public SimpleValueRepresentation execute() {
        if (refargsGet().crefarg() != 1) {
            // For a wrong argument count, every flattened value is still resolved before the error
            // value is returned.
            for (Plsfo plsfo : refargsGet().rgplsfoFlattened(getCurrentNode()))
                if (plsfo.fopl() == null) {}
            return Stgcu.vrbError;
        }
        List<Plsfo> rgplsfo = refargsGet().rgrgplsfoGet(getCurrentNode()).get(0);

        if (rgplsfo.size() > 1) {
            // still resolve every referenced value before reporting the error
            for (Plsfo plsfo : rgplsfo)
                plsfo.fopl();
            return Stgcu.vrbError;
        } else if (rgplsfo.size() == 0) {
            if (rgstgcResult == null)
                return new SimpleValueRepresentation(null, String.class);
            else
                return new SimpleValueRepresentation(null, rgstgcResult[0]);
        }

        return rgplsfo.get(0).svrGet();
    }

}
