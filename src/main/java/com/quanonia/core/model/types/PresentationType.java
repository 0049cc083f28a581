/*
 * Nine presentation kinds, with ids 1 to 9 in declaration order and lowercase names, created
 * through the project's Enum base class.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class PresentationType extends com.quanonia.core.tools.Enum {
	
	public static final PresentationType BARCODE = createValue(1, "barcode", PresentationType.class);
	public static final PresentationType DATE = createValue(2, "date", PresentationType.class);
	public static final PresentationType DATETIME = createValue(3, "datetime", PresentationType.class);
	public static final PresentationType TIME = createValue(4, "time", PresentationType.class);
	public static final PresentationType INT = createValue(5, "int", PresentationType.class);
	public static final PresentationType FLOAT = createValue(6, "float", PresentationType.class);
	/**
	 * barcode_binary is a value of its own, separate from barcode with id 1.
	 */
	public static final PresentationType BARCODE_BINARY = createValue(7, "barcode_binary", PresentationType.class);
	public static final PresentationType BUTTON = createValue(8, "button", PresentationType.class);
	public static final PresentationType DOTTED = createValue(9, "dotted", PresentationType.class);

}
