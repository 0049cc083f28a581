/*
 * Matches a textbox's text, or the string form of a checkbox's checked value, against the pattern
 * from the regexp attribute. The matching goes through the IRegex supplied by the MobileDeviceAPI
 * singleton. Empty or missing values pass without being matched.
 */
package com.quanonia.core.validation;

import com.quanonia.core.abstracts.IRegex;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.data.CheckboxData;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.TextboxData;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.StringTool;

import java.util.regex.PatternSyntaxException;

import org.xml.sax.Attributes;

public class RegExpValidator extends ValidatorBase
{
  private final IRegex regex;

  public RegExpValidator(Attributes xmlAttrs) {
    super(xmlAttrs);

    String regexp = xmlAttrs.getValue("regexp");
    regex = MobileDeviceAPI.getInstance().getRegex();
    try {
      // A pattern that fails to compile only raises an alert showing the pattern and the error.
      // Construction still finishes, and the regex object is kept as it is.
      regex.setPattern(regexp);
    } catch (PatternSyntaxException e) {
      MobileDeviceAPI.getInstance().showAlert("Invalid regex '" + regexp + "' - " + e.getMessage());
    }
  }

  @Override
  protected Valres valresFromNodeI(ControlData controlData)
  {
    String ust = null;

    if(controlData instanceof TextboxData)
      ust = ((TextboxData)controlData).ustText();
    else if(controlData instanceof CheckboxData)
      ust = ((CheckboxData)controlData).fChecked().toString();

    if (!StringTool.isNullOrEmpty(ust))
      return valresFromSt(ust);

    return Valres.permitSubmission;
  }

  private Valres valresFromSt(String value)
  {
    if(regex.match(value))
      return Valres.permitSubmission;

    return Valres.forbidSubmission(Corst.Validation.Regexp.InvalidText.Mst());
  }
}
