/*
 * Drives a checkbox's Checked pl from an expression, turning the first row's value into a checked
 * state.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.data.CheckboxData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.serv.tql.Expression;
import com.quanonia.core.serv.tql.Refargs;

import java.util.Arrays;

public class TQLCheckboxProvider extends TQLProvider {
    public TQLCheckboxProvider(CheckboxData cbxDataAo, Expression expression, Refargs refargs) {
        super(cbxDataAo, expression, null, refargs, Arrays.asList(Plsfoid.Checked));
    }

    @Override
    protected void updatePlo(ValueRepresentationBase vrb) {
        Object oValue = null;
        // With no rows the value stays null and is handled like a string.
        if (vrb.crowGet() > 0) {
            oValue = Yafo.quxAsObjectFromVrb(nodeo, vrb, 0, vrb.iColValueGet());
        }
        CheckboxData cbxData = (CheckboxData)nodeo;
        // Strings and null go through fFromSt. Integers count as checked when non-zero, so 0 gives
        // false and 2 gives true. Any other object is stored as it is.
        if (oValue == null || oValue instanceof String) {
            cbxData.setPlsfoclc(Plsfoid.Checked, cbxData.fFromSt((String) oValue));
        } else if (oValue instanceof Integer) {
            cbxData.setPlsfoclc(Plsfoid.Checked, ((Integer) oValue) != 0);
        } else {
            cbxData.setPlsfoclc(Plsfoid.Checked, oValue);
        }
    }
}
