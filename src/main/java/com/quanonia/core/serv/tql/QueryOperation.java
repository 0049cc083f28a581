/*
 * Evaluates to an empty string no matter what node or arguments it is given; the constructor only
 * passes them to the base class.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.values.SimpleValueRepresentation;

public class QueryOperation extends LevelOneOperationBase {


    public QueryOperation(DataNode nodeCurrent, Refargs refargs, Class<?>[] clazz) {
        super(nodeCurrent, refargs, clazz);
    }

    @Override
    public SimpleValueRepresentation execute() {
        return new SimpleValueRepresentation("");
    }

}
