/*
 * Validates textbox text length against the optional Double bounds from the min and max
 * attributes. valresFromNodeI passes only non-empty textbox text to valresFromSt, and anything
 * else permits submission.
 */
package com.quanonia.core.validation;

import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.TextboxData;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.tools.StringTool;

import org.xml.sax.Attributes;

/**
 * Check minimum and maximum length of the text input.
 *
 */
public class TextValidator extends ValidatorBase
{

  private final Double numMin;

  private final Double numMax;


  public TextValidator(Attributes xmlAttrs) 
  {
    super(xmlAttrs);

    this.numMin = Converter.<Double> convert(xmlAttrs.getValue("min"), Double.class, null);
    this.numMax = Converter.<Double> convert(xmlAttrs.getValue("max"), Double.class, null);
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
    boolean fLengthWrongGenerally = (numMin != null) && (numMax != null);
    boolean fTooShort = (numMin != null) && (value.length() < numMin);
    boolean fTooLong  = (numMax != null) && (value.length() > numMax);

    // With both bounds set and min <= max, any violation gets the between message: with min 3 and
    // max 10, "ab" (length 2) reports 3 to 10. If min > max, for example min 10 and max 3, then
    // "abcde" (length 5) skips this branch and reports too short, because the too-short test comes
    // first.
    if (fLengthWrongGenerally && (numMin <= numMax) && (fTooShort || fTooLong))
      return Valres.forbidSubmission(Corst.Validation.Text.LengthMustBeBetween.Mst(numMin, numMax));

    if (numMin != null && fTooShort)
      return Valres.forbidSubmission(Corst.Validation.Text.TooShort.Mst(numMin));

    if (numMax != null && fTooLong)
      return Valres.forbidSubmission(Corst.Validation.Text.TooLong.Mst(numMax));

    return Valres.permitSubmission;
  }
}
