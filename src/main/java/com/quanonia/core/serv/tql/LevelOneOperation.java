/*
 * Wraps a level-one expression. The constructor matches the expression text against the
 * LevelOneOperationType labels and builds the matching LevelOneOperationBase subclass, and execute
 * delegates to it. Every operation gets the same node, Refargs and result types. Only
 * ExprOperation also receives the Expression, because it needs the text to evaluate.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.values.SimpleValueRepresentation;

public class LevelOneOperation extends OperationBase
{
    /**
     * The operation is built once in the constructor and reused by every execute call.
     */
    private LevelOneOperationBase function;

    private LevelOneOperationBase levelOneOperation(DataNode node, Expression expr, Refargs refargs)
    {
        // Picks the operation named by the expression text; any other text is evaluated as an expression

        LevelOneOperationBase result;
        String exprText = expr.getText();
        // String.equals is exact and case-sensitive, so "SUM" picks SumOperation, while "sum" or "
        // SUM" falls through to ExprOperation.
        if (exprText.equals(LevelOneOperationType.AVG.getLabel()))
        {
            result = new AvgOperation(node, refargs, rgstgcResult);
        }
        else if (exprText.equals(LevelOneOperationType.GUID.getLabel()))
        {
            result = new GuidOperation(node, refargs, rgstgcResult);
        }
        else if (exprText.equals(LevelOneOperationType.COUNT.getLabel()))
        {
            result = new CountOperation(node, refargs, rgstgcResult);
        }
        else if (exprText.equals(LevelOneOperationType.COUNT2.getLabel()))
        {
            result = new Count2Operation(node, refargs, rgstgcResult);
        }
        else if (exprText.equals(LevelOneOperationType.MUL.getLabel()))
        {
            result = new MulOperation(node, refargs, rgstgcResult);
        }
        else if (exprText.equals(LevelOneOperationType.SHOW.getLabel()))
        {
            result = new ShowOperation(node, refargs, rgstgcResult);
        }
        else if (exprText.equals(LevelOneOperationType.SUM.getLabel()))
        {
            result = new SumOperation(node, refargs, rgstgcResult);
        }
        else if (exprText.equals(LevelOneOperationType.QUERY.getLabel()))
        {
            result = new QueryOperation(node, refargs, rgstgcResult);
        }
        else if (exprText.equals(LevelOneOperationType.TYPEOF.getLabel()))
        {
            result = new TypeofOperation(node, refargs, rgstgcResult);
        }
        else if (exprText.equals(LevelOneOperationType.REF.getLabel()))
        {
            result = new RefOperation(node, refargs, rgstgcResult);
        }
        else if (exprText.equals(LevelOneOperationType.URLENCODE.getLabel()))
        {
            result = new UrlencodeOperation(node, refargs, rgstgcResult);
        }
        else if (exprText.equals(LevelOneOperationType.FIRST.getLabel()))
        {
            result = new FirstOperation(node, refargs, rgstgcResult);
        }
        else
        {
            // The chain never compares against the EXPR label, so text equal to it also lands
            // here, as does text like 1+@1.
            result = new ExprOperation(node, expr, refargs, rgstgcResult);
        }

        return result;
    }

    public LevelOneOperation(DataNode node, Expression expr, Refargs refargs, Class<?>[] rgstgcResult)
    {
        super(node, refargs, rgstgcResult);
        function = levelOneOperation(node, expr, refargs);
    }

    @Override
    public SimpleValueRepresentation execute() {
        // When there is no function, the result is Stgcu.vrbError rather than a
        // NullPointerException.
        return (function == null) ? Stgcu.vrbError : function.execute();
    }

    /**
     * Exposes the chosen operation, typed as OperationBase, so callers can inspect which one was
     * picked.
     */
    public OperationBase getFunction()
    {
        return function;
    }
}
