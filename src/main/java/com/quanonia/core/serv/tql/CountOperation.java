/*
 * Counts how many of the node's flattened arguments are true, reading each through
 * Yafo.quxAsBoolean when Yafo.quxIsBoolean accepts it.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.SimpleValueRepresentation;

class CountOperation
    extends LevelOneOperationBase
{
    public CountOperation(DataNode node, Refargs refargs, Class<?>[] rgstgcResult)
    {
        super(node, refargs, rgstgcResult);
    }

    @Override
    public SimpleValueRepresentation execute()
    {
        int counter = 0;
        boolean fError = false;
        Boolean value;

        for (Plsfo plsfo : refargsGet().rgplsfoFlattened(getCurrentNode()))
        {
            if (Yafo.quxIsBoolean(getCurrentNode(), plsfo.fopl()))
            {
                value = Yafo.quxAsBoolean(getCurrentNode(), plsfo.fopl());
            }
            else
            {
                // A value that Yafo does not accept as a boolean is set to null here, so it takes
                // the same error path as a failed conversion.
                value = null;
            }

            if (value == null) // Could not be converted to boolean
            {
                fError = true;
            }
            else
            {
                if (value.equals(true))
                {
                    counter += 1;
                }
            }
        }

        // One bad argument anywhere turns the whole count into Stgcu.vrbError. For example, true,
        // false, true gives 2, but true and "x" give the error.
        if (fError)
        {
            return Stgcu.vrbError;
        }
        else
        {
            return new SimpleValueRepresentation(counter);
        }
    }
}
