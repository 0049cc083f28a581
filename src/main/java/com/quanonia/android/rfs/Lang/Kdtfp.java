/*
 * Kinds of format part handled by DtfpU; numeric kinds suffixed 1 accept one or two digits.
 */
package com.quanonia.android.rfs.Lang;

public enum Kdtfp {
	Year4,
	Year2,
	Month1,
	Month2,
	Day1,
	Day2,
	Hour1,
	Hour2,
	Min1,
	Min2,
	Sec1,
	Sec2,
	Millisec,
	Offset,
	Hour12_1, // 1-12
	Hour12_2, // 01-12
	Ampm,
	MonthnAbbrev,
	MonthnFull,
	DoWAbbrev,
	DoWFull,
	String
}
