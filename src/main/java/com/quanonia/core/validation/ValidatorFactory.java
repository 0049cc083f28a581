/*
 * Builds the validator that matches the type attribute and passes the same attributes on to its
 * constructor, which reads its own settings from them.
 */
package com.quanonia.core.validation;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;

import org.xml.sax.Attributes;

/**
 * Staticka factory na validatory.
 * 
 */
public final class ValidatorFactory
{
  /**
   * Set when the class loads, so MobileDeviceAPI must already be able to supply a logger by then.
   */
  private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(ValidatorFactory.class);
  
  private ValidatorFactory() {}

  /**
   * @return null pro neznamy typ
   */
  public static ValidatorBase getValidator(Attributes xmlAttrs)
  {
    String type = xmlAttrs.getValue("type");
    Kvaltyp kvaltyp = Kvaltyp.parse(type, Kvaltyp.class);

    // A type that Kvaltyp cannot parse returns null without logging. Only a parsed type whose id
    // has no case below is logged as unknown.
    if(kvaltyp == null)
      return null;
    switch(kvaltyp.getId())
    {
      case 1: return new NumberValidator(xmlAttrs);
      case 2: return new PhoneNumberValidator(xmlAttrs);
      case 3: return new TextValidator(xmlAttrs);
      case 4: return new RegExpValidator(xmlAttrs);
      case 5: return new RequiredValidator(xmlAttrs);
      case 6: return new FormValidator(xmlAttrs);
      case 7: return new EmailValidator(xmlAttrs);
      case 8: return new LocationValidator(xmlAttrs);
      case 9: return new SecureTimeValidator(xmlAttrs);
      case 10: return new Datval(xmlAttrs);
    }

    LOG.error("Unknown validator type: " + type);
    return null;
  }
}
