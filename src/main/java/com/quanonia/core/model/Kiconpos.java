package com.quanonia.core.model;

/** position of the icon */
public enum Kiconpos
{
	/**
	 * Declaration order fixes ordinal(); reordering changes those values.
	 */
	TOP, LEFT, BOTTOM, RIGHT; 
}
