/*
 * Holds two strings that Pzo serializes under the elements slot and rtabn.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.Pzo.Ipzo;
import com.quanonia.android.rfs.Pzo.PzoElement;

public class Rtabrstm implements Ipzo {
	@PzoElement("slot") public String Oslot;
	@PzoElement("rtabn") public String Rtabn;
}
