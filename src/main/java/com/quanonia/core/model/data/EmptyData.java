/*
 * Placeholder control, built only through its factory, that is never submitted.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Metr;

public class EmptyData extends ControlData {

	private EmptyData() {}

	public static EmptyData createEmptyData(Metr metr) {
		final EmptyData etr = new EmptyData();
		etr.init(metr, (Init) initData -> {});
		// Each placeholder gets a "__empty__" prefix plus a new GUID as its id, keeping ids
		// distinct.
		DataNode.initDataNode(etr, "__empty__" + MobileDeviceAPI.getInstance().newGUID(), ControlType.EMPTY);
		return etr;
	}

	@Override
	public Boolean isSubmited() {
		return false;
	}
}
