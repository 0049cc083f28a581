/*
 * Describes, in debug mode only, the runtime type of each value the refargs resolve to. Values are
 * grouped per refarg in braces. For example, two refargs yielding Integer and null, then one
 * String, give "{{Integer, null}{String}}". Outside debug mode the result is an empty string.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.SimpleValueRepresentation;

import java.util.List;

class TypeofOperation extends LevelOneOperationBase {

	public TypeofOperation(DataNode node, Refargs refargs, Class<?>[] expectedClasses) {
		super(node, refargs, expectedClasses);
	}

	@Override
	public SimpleValueRepresentation execute() {
		if (!MobileDeviceAPI.getInstance().isDebugMode()) {
			return new SimpleValueRepresentation("");
		}
		StringBuilder sbForResult = new StringBuilder();
		sbForResult.append("{");
		for (List<Plsfo> rgplsfo : this.refargsGet().rgrgplsfoGet(this.getCurrentNode())) {
			sbForResult.append("{");
			boolean fFirst = true;
			for (Plsfo pl : rgplsfo) {
				if (!fFirst) {
					sbForResult.append(", ");
				}
				fFirst = false;
				Object obj = pl.fopl().qux;
				String stType = null;
				if (obj == null) {
					stType = "null";
				} else if (Stgcu.fError(obj)) {
					stType = "error";
				} else {
					// Uses the simple class name, so a value of type java.lang.Integer appears as
					// "Integer".
					stType = obj.getClass().getSimpleName();
				}
				sbForResult.append(stType);
			}
			sbForResult.append("}");
		}
		sbForResult.append("}");

		return new SimpleValueRepresentation(sbForResult.toString());
	}

}
