/*
 * Adds up all numeric values the refargs resolve to. An error value outranks a null value, and a
 * null value outranks the sum. The sum stays an Integer only when every operand was an integer.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.SimpleValueRepresentation;

class SumOperation extends LevelOneOperationBase {

	public SumOperation(DataNode node, Refargs refargs, Class<?>[] expectedClasses) {
		super(node, refargs, expectedClasses);
	}

	@Override
	public SimpleValueRepresentation execute() {
		double sum = 0d;
		boolean includesNull = false;
		SimpleValueRepresentation vrbForError = null;
		boolean onlyInteger = true;
		for (Plsfo plsfo : this.refargsGet().rgplsfoFlattened(getCurrentNode())) {
			Number num = null;
			if(Yafo.quxIsNumber(getCurrentNode(), plsfo.fopl())) {
				if (Yafo.quxIsInteger(getCurrentNode(), plsfo.fopl())) {
					// An integer operand keeps onlyInteger true. For example, 2 and 3 give Integer
					// 5, while 2 and 1.5 give Double 3.5.
					num = (Integer) Yafo.quxAsObject(this.getCurrentNode(), plsfo.fopl());
				} else {
					num = Yafo.quxAsDouble_Chewbacca(this.getCurrentNode(), plsfo.fopl(), 0d);
					onlyInteger = false;
				}
				if (num==null) {
					vrbForError = Stgcu.vrbError;
				}
			} else if (plsfo.fopl().qux==null) {
				if (vrbForError == null) {
					// do not use vrbForError here because we do care if there is at least one error value
					includesNull = true;
				}
			} else {
				// Any non-null value that is not a number makes the whole sum an error.
				vrbForError = Stgcu.vrbError;
			}
			if (num != null) {
				sum+=num.doubleValue();
			} 
		}
		
		if (vrbForError != null) {
			return vrbForError;
		}
		
		if (includesNull) {
			return new SimpleValueRepresentation((Integer)null);
		}
		
		if (onlyInteger) {
			return new SimpleValueRepresentation(Integer.valueOf((int)sum));
		} else {
			return new SimpleValueRepresentation(Double.valueOf(sum));
		}
	}

}
