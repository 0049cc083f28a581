/*
 * Two link kinds, address and phone_number, numbered from 1 rather than 0.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class Klink extends com.quanonia.core.tools.Enum {

	public static final Klink ADDRESS = createValue(1, "address", Klink.class);
	public static final Klink PHONE_NUMBER = createValue(2, "phone_number", Klink.class);

}
