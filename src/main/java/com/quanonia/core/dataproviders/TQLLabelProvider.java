/*
 * Feeds a label from an expression, writing both its EvalText and Text pls.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.serv.tql.Expression;
import com.quanonia.core.serv.tql.Refargs;

import java.util.Arrays;

public class TQLLabelProvider extends TQLProvider {

    private String stPrefix;

    public TQLLabelProvider(DataNode nodeo, Expression expression, Class<?>[] expressionStorageClasses, Refargs refargs,
                            String stPrefix) {
        super(nodeo, expression, expressionStorageClasses, refargs, Arrays.asList(Plsfoid.EvalText, Plsfoid.Text));
        this.stPrefix = stPrefix;
    }

    @Override
    protected void updatePlo(ValueRepresentationBase vrb) {
        // The base writes the raw value either to the node's data provider output or to both
        // EvalText and Text. The next line then replaces Text, so with prefix "Total: " and a
        // formatted value "5", Text becomes "Total: 5".
        super.updatePlo(vrb);

        // Text gets the prefixed, node-formatted value
        nodeo.setPlsfoclc(Plsfoid.Text, stPrefix + vrb.ustGet(nodeo));
    }

}
