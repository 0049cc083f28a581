/*
 * Checks that a textbox holds an email address and lets other controls and empty text pass. The
 * static check can also be called directly on any string.
 */
package com.quanonia.core.validation;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.TextboxData;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.StringTool;

import org.xml.sax.Attributes;

public class EmailValidator extends ValidatorBase {

    private static final String ST_EMAIL_REGEXP = "^([a-zA-Z0-9]+[._%+-])*[a-zA-Z0-9]+@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,4}$";


    public EmailValidator(Attributes atts) {
        super(atts);
    }

    @Override
    protected Valres valresFromNodeI(ControlData controlData) {
        if (controlData instanceof TextboxData) {
            String stVal = ((TextboxData) controlData).ustText();

            if (!StringTool.isNullOrEmpty(stVal))
                return valresFromSt(stVal);
        }
        return Valres.permitSubmission;
    }

    public static Valres valresFromSt(String stVal) {
        if (!MobileDeviceAPI.regexGet(ST_EMAIL_REGEXP).match(stVal))
            return Valres.forbidSubmission(Corst.Validation.Email.InvalidEmail.Mst());
        else
            return Valres.permitSubmission;
    }

}
