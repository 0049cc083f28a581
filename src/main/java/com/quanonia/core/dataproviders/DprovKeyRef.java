/*
 * Selects an item in a choice control from a query result. The first cell of the result, row 0 and
 * column 0, is taken as the key and passed to the control as its computed selection.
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

final class DprovKeyRef extends TQLProvider
{
    DprovKeyRef(ChoiceDataBase ploo, Expression mask, Class<?>[] expectedReturnTypes, Refargs refargs)
    {
        // Declares the selected-item and compatible-mode-key properties as those this provider
        // computes.
        super(ploo, mask, expectedReturnTypes, refargs, Arrays.asList(Plsfoid.IitemSelectedI, Plsfoid.CompatibleModeKeyI));
    }

    @Override
    protected void updatePlo(ValueRepresentationBase vrb)
    {
        // The error result is one shared object, so an identity check detects it; on error the
        // current selection is left as is.
        if (Stgcu.vrbError == vrb)
            return;

        vrb.ccolGet();
        Object qky = Yafo.quxAsObjectFromVrb(nodeo, vrb, 0, 0);

        ((ChoiceDataBase)nodeo).setClcSelected(qky, null);
    }
}
