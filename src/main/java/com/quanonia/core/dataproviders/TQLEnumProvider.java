package com.quanonia.core.dataproviders;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.serv.tql.Expression;
import com.quanonia.core.serv.tql.Refargs;

import java.util.Arrays;

/**
 *  This provider updates a Plsfo of a node.
 *  The Plsfo must be of type Enum;
 *  the storageClass param must match Plsfo.StorageClass
 */
public class TQLEnumProvider extends TQLProvider
{
	private final Plsfoid pslfoid;
	private final Class<?> storageClass;
  
	public TQLEnumProvider(DataNode nodeo, Expression expression, Refargs refargs, 
			       Plsfoid pslfoid, Class<? extends com.quanonia.core.tools.Enum> storageClass)
	{
		// The single storage class is passed as the expression's storage class, so the node and
		// the expression agree on the enum type.
		super(nodeo, expression, new Class[]{storageClass}, refargs, Arrays.asList(pslfoid));
		this.pslfoid = pslfoid;
		this.storageClass = storageClass;
	}

	@Override
	protected void updatePlo(ValueRepresentationBase vrb)
	{
		// Reads row 0, column 0 regardless of the value column, and writes only the one pslfoid
		// given.
		nodeo().setPlsfoclc(pslfoid, vrb.getItem(0, 0, this.storageClass));
	}

}
