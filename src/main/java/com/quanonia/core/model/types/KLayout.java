/*
 * Two layout values, Standard with id 0 and Table with id 1, as project Enum values.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class KLayout extends com.quanonia.core.tools.Enum {
	
	public static final KLayout STANDARD = createValue(0, "Standard", KLayout.class);
	public static final KLayout TABLE = createValue(1, "Table", KLayout.class);
}
