/*
 * Writes an expression result into a label's Text pl, either as formatted text or as the raw
 * value.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.model.data.LabelData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.serv.tql.Expression;
import com.quanonia.core.serv.tql.Refargs;

import java.util.Arrays;

public class TQLTextboxAndLabelProvider extends TQLProvider {

    public TQLTextboxAndLabelProvider(LabelData nodeo, Expression expression, Class<?>[] expressionStorageClasses,
                                      Refargs refargs) {
        super(nodeo, expression, expressionStorageClasses, refargs, Arrays.asList(Plsfoid.Text));
    }

    @Override
    protected void updatePlo(ValueRepresentationBase vrb) {
        // A formatted list gets the node's text rendering of the whole result. Otherwise Text gets
        // the raw object from row 0 of the value column, with no formatting.
        if (((LabelData)nodeo).fFormattedList()) { //flist
            nodeo.setPlsfoclc(Plsfoid.Text, vrb.ustGet(nodeo));
        } else {
            nodeo.setPlsfoclc(Plsfoid.Text, vrb.getItem(0, vrb.iColValueGet(), Object.class));
        }

    }
}
