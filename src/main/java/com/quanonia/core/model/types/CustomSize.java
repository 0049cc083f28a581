/*
 * Three size values, Small, Medium and Large, with ids 1 to 3, created through the project's Enum
 * base class.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class CustomSize extends com.quanonia.core.tools.Enum {

	public static final CustomSize SMALL = createValue(1, "Small", CustomSize.class);
	public static final CustomSize MEDIUM = createValue(2, "Medium", CustomSize.class);
	public static final CustomSize LARGE = createValue(3, "Large", CustomSize.class);

}
