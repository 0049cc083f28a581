/*
 * Front camera with id 0 and back camera with id 1, as Enum values with lowercase names.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class Kcamera extends com.quanonia.core.tools.Enum {
	
	public static final Kcamera FRONT = createValue(0, "front", Kcamera.class);
	public static final Kcamera BACK = createValue(1, "back", Kcamera.class);
}
