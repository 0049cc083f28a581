/*
 * Checks that a textbox holds a number within optional min and max bounds and, if wholenumber is
 * set, an integer. Typed controls are parsed with the textbox's own number format, and untyped
 * ones by plain Java parsing after commas become dots. Both paths run ovalresCheckMinMax before
 * the integer check, so 12.5 with max 10 reports the range message.
 */
package com.quanonia.core.validation;

import com.quanonia.core.model.Nuf;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.TextboxData;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.tools.StringTool;

import org.xml.sax.Attributes;

public class NumberValidator extends ValidatorBase {

    /**
     * Null when the attribute is absent or does not convert to a double, which disables that
     * bound.
     */
    private final Double numMin;
    private final Double numMax;
    private final boolean fWholenumber;

    public NumberValidator(Attributes atts) {

        super(atts);
        numMin = Converter.convert(atts.getValue("min"), Double.class, null);
        numMax = Converter.convert(atts.getValue("max"), Double.class, null);
        String stWNumber = atts.getValue("wholenumber");
        // An absent attribute means false, and only a value converting to true turns the integer
        // check on.
        fWholenumber = (stWNumber != null && Converter.toBoolean(stWNumber, Boolean.FALSE));

    }

    @Override
    protected Valres valresFromNodeI(ControlData controlData) {

        if (!controlData.fTyped())
            return valresFromNodeINotTyped(controlData);

        if (!(controlData instanceof TextboxData))
            return Valres.permitSubmission;

        TextboxData textbox = (TextboxData) controlData;
        String stNumber = textbox.ustText();
        if (StringTool.isNullOrEmpty(stNumber))
            return Valres.permitSubmission;

        Nuf nuf = textbox.nufGet();
        Double numValue = nuf.ofloatFromUst(stNumber);
        if (numValue == null)
            return Valres.forbidSubmission(Corst.Validation.Number.NotAnInteger.Mst());

        Valres valres = ovalresCheckMinMax(numValue);
        if (valres != null)
            return valres;

        if (fWholenumber) {
            if (nuf.ointFromUst(stNumber) == null)
                return Valres.forbidSubmission(Corst.Validation.Number.NotAnInteger.Mst());
        }

        return Valres.permitSubmission;
    }


    /**
     * Returns null when the value is in range, and the bounds are inclusive. With min 1 and max
     * 10, the value 12 gives the between message. If min exceeds max, such as min 10 and max 1,
     * the between message is skipped and 5 gets the at-least-10 message.
     */
    public Valres ovalresCheckMinMax(double dblValue) {

        boolean fBoth = numMin != null && numMax != null;
        boolean fMinExceeded = numMin != null && (numMin > dblValue);
        boolean fMaxExceeded = numMax != null && (numMax < dblValue);

        if (fBoth && numMin <= numMax && (fMaxExceeded || fMinExceeded))
            return Valres.forbidSubmission(Corst.Validation.Number.MustBeBetween.Mst(numMin, numMax));

        if (numMin != null && fMinExceeded)
            return Valres.forbidSubmission(Corst.Validation.Number.MustBeAtLeast.Mst(numMin));

        if (numMax != null && fMaxExceeded)
            return Valres.forbidSubmission(Corst.Validation.Number.MustBeAtMost.Mst(numMax));

        return null;

    }


    public Valres valresFromNodeINotTyped(ControlData controlData) {

        if (controlData instanceof TextboxData) {
            String stVal = ((TextboxData) controlData).ustText();
            if (!StringTool.isNullOrEmpty(stVal))
                return valresFromSt(stVal);
        }
        return Valres.permitSubmission;

    }


    private Valres valresFromSt(String stVal) {

        double dblValue;
        // Accepts a decimal comma, so 3,5 is read as 3.5.
        String stValTemp = stVal.replace(',', '.');
        try {
            dblValue = Double.parseDouble(stValTemp);
        } catch (NumberFormatException ex) {
            return Valres.forbidSubmission(Corst.Validation.Number.NotAnInteger.Mst());
        }
        Valres valres = ovalresCheckMinMax(dblValue);
        if (valres != null)
            return valres;
        if (fWholenumber) {
            try {
                // A leading plus is removed before Integer.parseInt. Values such as 2.0, 1e3 or
                // 3000000000 parse as doubles but fail here and are forbidden as non-integers.
                if (stValTemp.indexOf('+') == 0)
                    stValTemp = stValTemp.substring(1);
                Integer.parseInt(stValTemp);
            } catch (NumberFormatException ex) {
                return Valres.forbidSubmission(Corst.Validation.Number.NotAnInteger.Mst());
            }
        }
        return Valres.permitSubmission;
    }


    public boolean fWholenumber() {
        return fWholenumber;
    }

}
