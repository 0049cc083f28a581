/*
 * Multiplies the flattened argument values of the current node into one number. An integer value
 * is used as is, and any other numeric value is read as a double and makes the result a double. A
 * non-numeric, non-null value or a failed conversion gives the error value. With no factors at all
 * the result is 0, not 1. For example, 2 and 3 give int 6, while 2 and 1.5 give double 3.0.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.SimpleValueRepresentation;

class MulOperation extends LevelOneOperationBase {

    public MulOperation(DataNode nodeCurrent, Refargs refargs, Class<?>[] clazz) {
        super(nodeCurrent, refargs, clazz);
    }

    @Override
    public SimpleValueRepresentation execute() {

        SimpleValueRepresentation vrbResult = null;
        double product = 1;
        int cGotOperator = 0;
        boolean fIntegerResult = true;


        for (Plsfo plsfo : refargsGet().rgplsfoFlattened(getCurrentNode())) {
            if(!Yafo.quxIsNumber(getCurrentNode(), plsfo.fopl())) {
                // A null value is skipped and never counts as a factor; it changes the result only
                // when an earlier value has already set one.
                if(plsfo.fopl().qux == null) {
                    if(vrbResult != null)
                        vrbResult =  new SimpleValueRepresentation((Integer)null);
                    continue;
                }
                vrbResult = Stgcu.vrbError;
                continue;
            }

            Number n;
            if(Yafo.quxIsInteger(getCurrentNode(), plsfo.fopl())) {
                n = (Integer)Yafo.quxAsObject(getCurrentNode(), plsfo.fopl());
            } else {
                n = Yafo.quxAsDouble_Chewbacca(getCurrentNode(), plsfo.fopl(), 1d);
                fIntegerResult = false;
            }

            if(n == null) {
                vrbResult = Stgcu.vrbError;
                continue;
            }

            product = product * n.doubleValue();
            cGotOperator++;
        }

        if(vrbResult != null)
            return vrbResult;

        if(cGotOperator == 0)
            return new SimpleValueRepresentation(0);

        // The double product is cast back to int when every factor was an integer.
        if(fIntegerResult)
            return new SimpleValueRepresentation((int)product);

        return new SimpleValueRepresentation(product);
    }
}
