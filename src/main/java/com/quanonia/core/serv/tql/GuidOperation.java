/*
 * Ignores its arguments and asks MobileDeviceAPI.newGUID for a value on every execute call rather
 * than keeping one.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.values.SimpleValueRepresentation;

public class GuidOperation extends LevelOneOperationBase {

    public GuidOperation(DataNode node, Refargs refargs, Class<?>[] rgstgcResult) {
        super(node, refargs, rgstgcResult);
    }

    @Override
    public SimpleValueRepresentation execute() {
        SimpleValueRepresentation result = new SimpleValueRepresentation(MobileDeviceAPI.getInstance().newGUID());

        return result;
    }
}
