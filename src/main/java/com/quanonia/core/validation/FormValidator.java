/*
 * Gives a fixed verdict that ignores the control data. Submission is permitted unless the
 * canbesubmitted attribute is present and does not convert to true, in which case it is always
 * forbidden.
 */
package com.quanonia.core.validation;

import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.Converter;

import org.xml.sax.Attributes;

public class FormValidator extends ValidatorBase {

    private final boolean fCanBeSubmitted;

    public FormValidator(Attributes atts) {
        super(atts);
        String stCanBeSubmitted = atts.getValue("canbesubmitted");
        fCanBeSubmitted = stCanBeSubmitted == null || Converter.toBoolean(stCanBeSubmitted, Boolean.FALSE);
    }

    @Override
    protected Valres valresFromNodeI(ControlData controlData) {
        return fCanBeSubmitted ? Valres.permitSubmission : Valres.forbidSubmission(Corst.Validation.Form.CannotSubmit.Mst());
    }

}
