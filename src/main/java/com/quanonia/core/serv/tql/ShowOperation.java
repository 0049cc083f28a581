/*
 * Shows every value the refargs resolve to as text, joined by ", ". If any value has no text form,
 * the whole result becomes the error value.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.SimpleValueRepresentation;
import com.quanonia.core.tools.StringTool;

import java.util.List;
import java.util.Vector;

class ShowOperation extends LevelOneOperationBase {
	
	public ShowOperation(DataNode node, Refargs refargs, Class<?>[] expectedClasses) {
		super(node, refargs, expectedClasses);
	}

	@Override
	public SimpleValueRepresentation execute() {
		boolean success = true;
		List<String> items = new Vector<String>();
		for (Plsfo plsfo : this.refargsGet().rgplsfoFlattened(getCurrentNode())) {
			String st = Yafo.ustGet(this.getCurrentNode(), plsfo.fopl());
			if (st == null) {
				success = false;
				// The loop keeps going, but the collected items are thrown away once success is
				// false.
				continue;
			}
			items.add(st);
		}
		// if an item has been NULL, the method returns an error
		return success ? new SimpleValueRepresentation(StringTool.join(", ", items)) : Stgcu.vrbError;
	}

}
