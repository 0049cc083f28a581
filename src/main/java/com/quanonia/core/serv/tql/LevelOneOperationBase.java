/*
 * Abstract parent of every operation that LevelOneOperation can build. It forwards the node,
 * Refargs and result types to OperationBase and leaves execute abstract.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.values.SimpleValueRepresentation;

public abstract class LevelOneOperationBase
    extends OperationBase
{
    public LevelOneOperationBase(DataNode node, Refargs refargs, Class<?>[] rgstgcResult)
    {
        super(node, refargs, rgstgcResult);
    }

    @Override
    public abstract SimpleValueRepresentation execute();
}
