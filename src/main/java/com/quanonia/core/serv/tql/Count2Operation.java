/*
 * Counts the flattened arguments whose fopl().qux is non-null, with no type check and no error
 * result. For example, values 4, null and "x" give 2, and no arguments give 0.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.SimpleValueRepresentation;

class Count2Operation extends LevelOneOperationBase {

    public Count2Operation(DataNode node, Refargs refargs, Class<?>[] rgstgcResult) {
        super(node, refargs, rgstgcResult);
    }

    @Override
    public SimpleValueRepresentation execute() {
        int counter = 0;
        for (Plsfo plsfo : refargsGet().rgplsfoFlattened(getCurrentNode()))
        {
            if (plsfo.fopl().qux != null)
            {
                counter++;
            }
        }

        return new SimpleValueRepresentation(counter);
    }
}
