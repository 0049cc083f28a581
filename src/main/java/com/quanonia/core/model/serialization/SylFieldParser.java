/*
 * Reads typed values from SAX attributes by local name with an empty namespace, and each getter
 * returns null when the attribute is absent, so callers can tell unset from set. Colors go through
 * the Android color parser, enums are matched by name, and a four-sided value is built from four
 * attributes that share a base name.
 */
package com.quanonia.core.model.serialization;

import android.graphics.Color;

import com.quanonia.core.model.Duv;
import com.quanonia.core.model.Duvrect;
import com.quanonia.core.model.Kbuttonstyle;
import com.quanonia.core.model.Khalign;
import com.quanonia.core.model.Kiconpos;
import com.quanonia.core.tools.Er;

import org.xml.sax.Attributes;

/** 
 * Parser for typed field values (colors, numbers, flags, alignments, duvs and duvrects) of syl XML attributes 
 */
class SylFieldParser {
  final Attributes attrs;
  
  SylFieldParser(Attributes attrs) {
    this.attrs = attrs;
  }
  
  private int clrFromSt(final String st) {
    return Color.parseColor(st);
  }
  
  Integer intGet(final String stField) {
    final String stIntVal = attrs.getValue("", stField);
    // A value that is present but not numeric throws NumberFormatException instead of returning
    // null.
    return stIntVal == null ? null : Integer.valueOf(stIntVal);
  }
  
  Integer clrGet(final String stField) {
    final String stClr = attrs.getValue("", stField);
    return stClr == null ? null : Integer.valueOf(clrFromSt(stClr));
  }
  

  Boolean fGet(final String stField) {
    final String stF = attrs.getValue("", stField);
    // Boolean.valueOf yields true only for "true" in any letter case; any other text that is
    // present becomes false, not null.
    return stF == null ? null : Boolean.valueOf(stF);
  }
  
  Khalign khalignGet(final String stField) {
    final String stHAlign = attrs.getValue("", stField);
    if (stHAlign == null)
      return null;
    if (stHAlign.equals("left"))
      return Khalign.left;
    if (stHAlign.equals("center"))
      return Khalign.center;
    if (stHAlign.equals("right"))
      return Khalign.right;
    // Matching is case-sensitive, and an unknown value throws instead of being ignored.
    throw new Er("Invalid halign: " + stHAlign);
  }

  Duv duvGet(final String stField) {
    return Duv.pdgFromSt(attrs.getValue("", stField));
  }

  /**
   * For the base "duPadding" the sides are read from duPaddingTop, duPaddingRight, duPaddingBottom
   * and duPaddingLeft, in that order.
   */
  Duvrect duvrectGet(final String stFieldBase) {
    return new Duvrect(
      duvGet(stFieldBase + "Top"), 
      duvGet(stFieldBase + "Right"), 
      duvGet(stFieldBase + "Bottom"), 
      duvGet(stFieldBase + "Left")
    );
  }
  
  Kiconpos kiconposGet(final String stKiconpos) {
    final String stKiconposVal = attrs.getValue("", stKiconpos);
    if (stKiconposVal == null)
      return null;
    // The value is upper-cased before the enum lookup, so "left" matches a constant named LEFT; a
    // name with no matching constant throws IllegalArgumentException.
    return Kiconpos.valueOf(stKiconposVal.toUpperCase());
  }

  Kbuttonstyle kbuttonstyleGet(final String stKbuttonstyle) {
    final String stKbuttonstyleVal = attrs.getValue("", stKbuttonstyle);
    if (stKbuttonstyleVal == null)
      return null;
    return Kbuttonstyle.valueOf(stKbuttonstyleVal.toUpperCase());
  }
}
