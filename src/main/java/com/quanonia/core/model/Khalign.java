/*
 * Horizontal alignment choices: left, center or right.
 */
package com.quanonia.core.model;

public enum Khalign
{
	left,
	center,
	right
}
