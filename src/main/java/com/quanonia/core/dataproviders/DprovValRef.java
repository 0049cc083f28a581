/*
 * Selects an entry of a choice node from the result of an expression. The first row's value column
 * gives the value and, when present, the key column gives the key, and both go to setClcSelected.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.data.ChoiceDataBase;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.serv.tql.Expression;
import com.quanonia.core.serv.tql.Refargs;

import java.util.Arrays;

final class DprovValRef extends TQLProvider {

    DprovValRef(ChoiceDataBase choiceao, Expression expression, Class<?>[] expressionStorageClasses,
                Refargs refargs) {
        super(choiceao, expression, expressionStorageClasses, refargs, Arrays.asList(Plsfoid.IitemSelectedI,
                Plsfoid.CompatibleModeKeyI));
    }

    @Override
    protected void updatePlo(ValueRepresentationBase vrb) {
        // Compared by identity with the shared error value; on error the current selection is left
        // as it is.
        if (Stgcu.vrbError == vrb) {
            return;
        }

        Object oValue = Yafo.quxAsObjectFromVrb(nodeo, vrb, 0, vrb.iColValueGet());
        // With a single column there is no key column, so the key passed is null.
        Object oKey = vrb.ccolGet() > 1 ? Yafo.quxAsObjectFromVrb(nodeo, vrb, 0, vrb.iColKeyGet()) : null;
        ((ChoiceDataBase)nodeo).setClcSelected(oKey, oValue);
    }
}
