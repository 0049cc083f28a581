/*
 * Copies each column of the first result row into the node's column eval pls, typed by the
 * matching storage class.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.model.data.ActButtonData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.serv.tql.Expression;
import com.quanonia.core.serv.tql.Refargs;

import java.util.Arrays;

public class TQLPlidColsOutputProvider extends TQLProvider
{
    private final Class[] storageClasses;

    public TQLPlidColsOutputProvider(ActButtonData nodeo, Expression expression,
				     Refargs refargs, Class[] storageClasses)
    {
	// Only plidColEvalExists is declared as output, although updatePlo writes the column eval pls.
	super(nodeo, expression, storageClasses, refargs, Arrays.asList(nodeo.plidColEvalExists()));
	this.storageClasses = storageClasses;
    }

    @Override
    protected void updatePlo(ValueRepresentationBase vrb)
    {
	// The number of storage classes sets how many columns are written: with three, columns 0 to 2
	// go to rgplidColEval entries 0 to 2.
	for (int i = 0; i < storageClasses.length; i++)
	    nodeo.setPlsfoclc(Plsfoid.rgplidColEval[i], vrb.getItem(0, i, storageClasses[i]));
    }

}
