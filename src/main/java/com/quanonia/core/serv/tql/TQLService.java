/*
 * Entry point for evaluating a TQL expression on a node. An invalid expression returns the error
 * value straight away. Otherwise the expression's level selects a level one, two or three
 * operation, and that operation is executed. The result is always passed through
 * Stgcu.VrbCheckStgc against the expected classes. The whole call is timed by tmrComputeTQL.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.tools.Tmrn;

public class TQLService {
	
	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(TQLService.class);

	private static ValueRepresentationBase evaluateExpression(DataNode node, Expression expression, Refargs refargs, Class<?>[] expectedClasses, boolean allowAggregation) {
		// Starts as the error value, so an unknown level or a caught TQLException yields an error
		// instead of null.
		ValueRepresentationBase vrbForResult = Stgcu.vrbError;
		
		try {
			OperationBase currentOperation = null;
			if (expression.getLevel() == ExpressionLevel.ONE) {
				currentOperation = new LevelOneOperation(node, expression, refargs, expectedClasses);
			} else if (expression.getLevel() == ExpressionLevel.TWO) {
				currentOperation = new LevelTwoOperation(node, expression, refargs, expectedClasses);
			} else if (expression.getLevel() == ExpressionLevel.THREE) {
				// Only level three operations are told whether aggregation is allowed.
				currentOperation = new LevelThreeOperation(node, expression, refargs, expectedClasses, allowAggregation);
			}
			
			if (currentOperation != null) {
				vrbForResult = currentOperation.execute();
			}
		} catch (TQLException e) {
			LOG.error("Error processing expression: " + expression + "\nIn Node: " + node.nidGet() + "\nWith Params: " + refargs);
		}
		
		// Runs for the error value too, so every result goes through the same check against
		// expectedClasses.
		return Stgcu.VrbCheckStgc(vrbForResult, expectedClasses, node);
	}
	
	/**
	 * Main method. Processes a TQL expression.
	 */
	public static ValueRepresentationBase process(DataNode node, Expression expression, Refargs refargs, Class<?>[] expectedClasses, boolean allowAggregation) {
		Tmrn.tmrComputeTQL.entry();
		ValueRepresentationBase vrb = null;
		if (!expression.isValid()) {
			vrb = Stgcu.vrbError;
		} else {
			vrb = evaluateExpression(node, expression, refargs, expectedClasses, allowAggregation);
		}
		Tmrn.tmrComputeTQL.exit();
		return vrb;
	}

}
