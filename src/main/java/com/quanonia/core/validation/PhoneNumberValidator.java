/*
 * Checks non-empty textbox text as a phone number. valresFromSt strips a required prefix and the
 * listed characters, then tests the remaining length against the optional min and max bounds from
 * the XML attributes, and returns the first matching error or permits submission.
 */
package com.quanonia.core.validation;

import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.TextboxData;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.tools.StringTool;

import org.xml.sax.Attributes;

public class PhoneNumberValidator extends ValidatorBase
{
  private final Integer numMin;

  private final Integer numMax;

  private final String charsToRemove;

  private final String prefix;

  public PhoneNumberValidator(Attributes xmlAttrs)
  {
    super(xmlAttrs);

    this.numMin = Converter.<Integer> convert(xmlAttrs.getValue("min"), Integer.class, null);
    this.numMax = Converter.<Integer> convert(xmlAttrs.getValue("max"), Integer.class, null);
    this.charsToRemove = xmlAttrs.getValue("remove");
    this.prefix = xmlAttrs.getValue("prefix");
  }

  @Override
  protected Valres valresFromNodeI(ControlData controlData)
  {
    if(controlData instanceof TextboxData)
    {
      String value = ((TextboxData)controlData).ustText();

      if (!StringTool.isNullOrEmpty(value))
        return valresFromSt(value);
    }

    return Valres.permitSubmission;
  }

  private Valres valresFromSt(String value)
  {
    boolean fWrongPrefix = false;

    if (!StringTool.isNullOrEmpty(prefix))
    {
      // The prefix counts only at index 0, so "00+420..." is wrong for prefix "+420". A wrong
      // prefix is not stripped, so it still counts toward the length.
      int i = value.indexOf(prefix);
      fWrongPrefix = (i != 0);
      // Spravny prefix se pred kontrolou delky odstrani
      if (!fWrongPrefix)
        value = value.substring(prefix.length());
    }

    if (!StringTool.isNullOrEmpty(charsToRemove))
      value = PhoneNumberValidator.stRemovestst(value, charsToRemove);

    boolean fLengthWrongGenerally = (numMin != null) && (numMax != null);
    boolean fTooShort = (numMin != null) && (numMin > value.length());
    boolean fTooLong  = (numMax != null) && (numMax < value.length());

    // With both bounds set and min <= max, a length error always reports the combined
    // prefix-and-length message, ahead of the prefix-only one. Example: prefix "+420", remove " ",
    // min 9, max 9: "+420 123 456 78" becomes "12345678", which has length 8 and so gets the
    // combined message.
    if (fLengthWrongGenerally && (numMin <= numMax) && (fTooShort || fTooLong))
      return Valres.forbidSubmission(Corst.Validation.PhoneNumber.WrongPrefixAndLength.Mst(prefix, numMin, numMax));

    if (fWrongPrefix)
      return Valres.forbidSubmission(Corst.Validation.PhoneNumber.WrongPrefix.Mst(prefix));

    if (numMin != null && fTooShort)
      return Valres.forbidSubmission(Corst.Validation.PhoneNumber.TooShort.Mst(numMin));

    if (numMax != null && fTooLong)
      return Valres.forbidSubmission(Corst.Validation.PhoneNumber.TooLong.Mst(numMax));

    return Valres.permitSubmission;
  }

  /**
   * Removes each comma-separated piece of chars in turn, so "-,/" turns "12-34/5" into "12345".
   */
  public static String stRemovestst(String phone, String chars)
  {
    String[] rgChar = StringTool.rgstSplit(chars, ',', true);

    for (int i = 0; i < rgChar.length; ++i)
      phone = StringTool.replaceAll(phone, rgChar[i], "");

    return phone;
  }
}
