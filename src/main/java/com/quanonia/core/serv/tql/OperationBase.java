/*
 * Holds the node, the argument references and the optional expected result types that every
 * operation evaluates against; each subclass computes its value in execute.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.values.ValueRepresentationBase;

abstract class OperationBase {

    private DataNode nodeCurrent;
    Refargs refargs;
    protected final Class<?>[] rgstgcResult;

    public OperationBase(DataNode nodeCurrent, Refargs refargs, Class<?>[] rgstgcResult) {
        this.nodeCurrent = nodeCurrent;
        this.refargs = refargs;
        this.rgstgcResult = rgstgcResult;
    }

    public DataNode getCurrentNode() {
        return nodeCurrent;
    }

    public Refargs refargsGet() {
        return refargs;
    }

    public abstract ValueRepresentationBase execute();

}
