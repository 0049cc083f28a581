/*
 * Two navigation values, Inline with id 0 and Popup with id 1, as project Enum values.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.tools.events.AssertNotInDb;

@AssertNotInDb
public class KNav extends com.quanonia.core.tools.Enum {
	
	public static final KNav INLINE = createValue(0, "Inline", KNav.class);
	public static final KNav POPUP = createValue(1, "Popup", KNav.class);
}
