/*
 * Computes the mean of the node's flattened arguments. Each value is read as an Integer when
 * Yafo.quxIsInteger accepts it and as a double otherwise. A value that comes back null marks the
 * whole result as an error.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.SimpleValueRepresentation;

class AvgOperation extends LevelOneOperationBase {

    public AvgOperation(DataNode node, Refargs refargs, Class<?>[] rgstgcResult) {
        super(node, refargs, rgstgcResult);
    }

    @Override
    public SimpleValueRepresentation execute() {

        int counter = 0;
        double sum = 0.0;
        boolean fError = false;
        Number value;

        for (Plsfo plsfo : refargsGet().rgplsfoFlattened(getCurrentNode()))
        {
            if (Yafo.quxIsInteger(getCurrentNode(), plsfo.fopl()))
            {
                value = (Integer) Yafo.quxAsObject(getCurrentNode(), plsfo.fopl());
            }
            else
            {
                value = Yafo.quxAsDouble(getCurrentNode(), plsfo.fopl());
            }

            // The loop keeps going after a failed value, but one failure anywhere makes execute
            // return Stgcu.vrbError instead of a mean.
            if (value == null) // Could not be converted to a number
            {
                fError = true;
            }
            else
            {
                sum += value.doubleValue();
                counter++;
            }
        }

        if (fError)
        {
            return Stgcu.vrbError;
        }
        else
        {
            // The counter check means no arguments give 0 rather than 0.0 / 0, which is NaN. For
            // example, 2, 3 and 7 sum to 12 over 3, giving 4.0.
            if (counter > 0)
            {
                return new SimpleValueRepresentation(sum / counter);
            }
            else
            {
                return new SimpleValueRepresentation(0);
            }
        }
    }
}
