package com.quanonia.core.dataproviders;

import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.data.CloseButtonData;
import com.quanonia.core.model.data.Iplido;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.serv.tql.Expression;
import com.quanonia.core.serv.tql.Refargs;

import java.util.Arrays;

/**
 * Copies the columns of the first row of a close button's parameter expression into its col
 * outputs, as text; they become the next form's parameters. Columns beyond the result, and all of
 * them for an empty or erroneous result, are set to null.
 */
public class TQLPlidParamsOutputProvider extends TQLProvider
{
    public TQLPlidParamsOutputProvider(CloseButtonData nodeo, Expression expression, Refargs refargs)
    {
	super(nodeo, expression, null, refargs, Arrays.<Iplido>asList(Plsfoid.rgplidCol));
    }

    @Override
    protected void updatePlo(ValueRepresentationBase vrb)
    {
	boolean fValues = vrb != Stgcu.vrbError && vrb.crowGet() > 0;
	int ccol = fValues ? Math.min(vrb.ccolGet(), Plsfoid.rgplidCol.length) : 0;
	for (int i = 0; i < Plsfoid.rgplidCol.length; i++)
	    nodeo.setPlsfoclc(Plsfoid.rgplidCol[i], i < ccol ? vrb.getItem(0, i, String.class, null) : null);
    }
}
