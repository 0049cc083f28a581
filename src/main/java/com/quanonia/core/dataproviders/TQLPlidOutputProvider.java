/*
 * Writes one expression result, formatted as text for the node, into a single chosen pl.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.serv.tql.Expression;
import com.quanonia.core.serv.tql.Refargs;

import java.util.Arrays;

public class TQLPlidOutputProvider extends TQLProvider
{
	private Plsfoid plidOutput;
  
	public TQLPlidOutputProvider(DataNode nodeo, Expression expression, Refargs refargs, Plsfoid plidOutput)
	{
		// The expression is evaluated with the storage class the node reports for that pl, which
		// is also the only declared output.
		super(nodeo, expression, new Class[]{nodeo.stgcValueFromPlid(plidOutput)}, refargs, Arrays.asList(plidOutput));
		this.plidOutput = plidOutput;
	}

	@Override
	protected void updatePlo(ValueRepresentationBase vrb) 
	{
		nodeo.setPlsfoclc(plidOutput, vrb.ustGet(nodeo));
	}
}
