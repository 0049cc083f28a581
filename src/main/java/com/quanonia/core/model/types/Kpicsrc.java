/*
 * Three picture sources, camera, photolibrary and all, with ids 1 to 3, created through the
 * project's Enum base class.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class Kpicsrc extends com.quanonia.core.tools.Enum {

	public static final Kpicsrc CAMERA = createValue(1, "camera", Kpicsrc.class);
	public static final Kpicsrc PHOTOLIBRARY = createValue(2, "photolibrary", Kpicsrc.class);
	public static final Kpicsrc ALL = createValue(3, "all", Kpicsrc.class);

}
