/*
 * Forbids submission with the required-field message when a control holds no value: a textbox with
 * empty text, a choice control with no selected text, or a photo control with zero or fewer items.
 * Controls of any other type always pass.
 */
package com.quanonia.core.validation;

import com.quanonia.core.model.data.ChoiceDataBase;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.IPhotoBase;
import com.quanonia.core.model.data.TextboxData;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.StringTool;

import org.xml.sax.Attributes;

public class RequiredValidator extends ValidatorBase
{
  public RequiredValidator(Attributes xmlAttrs)
  {
    super(xmlAttrs);
  }

  @Override
  protected Valres valresFromNodeI(ControlData controlData)
  {
    boolean fOk = true;

    // The types are tested in this order, so a control matching more than one is judged by the
    // first match.
    if (controlData instanceof TextboxData)
      fOk = !StringTool.isNullOrEmpty(((TextboxData)controlData).ustText());
    else if (controlData instanceof ChoiceDataBase)
      fOk = !StringTool.isNullOrEmpty(((ChoiceDataBase)controlData).ustSelectedText());
    else if (controlData instanceof IPhotoBase) {
      IPhotoBase photoData = (IPhotoBase)controlData;

      if(photoData.getItemsCount() <= 0)
        fOk = false;
    }
    return fOk ? Valres.permitSubmission : Valres.forbidSubmission(Corst.Validation.RequiredField.Mst());
  }
}
