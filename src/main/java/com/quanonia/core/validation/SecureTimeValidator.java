/*
 * Ignores the control's data and permits submission only while the Sertman singleton reports
 * fHasSert. Otherwise it forbids with the no-network message, so repeated calls can give different
 * results.
 */
package com.quanonia.core.validation;

import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.time.Sertman;

import org.xml.sax.Attributes;

public class SecureTimeValidator extends ValidatorBase
{
  public SecureTimeValidator(Attributes xmlAttrs)
  {
    super(xmlAttrs);
  }

  @Override
  protected Valres valresFromNodeI(ControlData controlData)
  {
    boolean fOk = Sertman.getInstance().fHasSert();
    
    return fOk ? Valres.permitSubmission : Valres.forbidSubmission(Corst.Validation.SecureTime.NoNetwork.Mst());
  }
}
