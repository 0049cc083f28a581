/*
 * Evaluates an arithmetic expression after replacing each @n reference in its text with the string
 * form of the n-th entry of refargsGet().rgplsfoFirst. execute expands the text with expandParams,
 * then compiles and evaluates it with Symbols, and returns the double result converted to a
 * string. ArityException and SyntaxException are both logged and rethrown as ParseException
 * carrying the expanded text.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.SimpleValueRepresentation;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.tools.StringParser;

import java.util.List;

import org.talneno.arity.ArityException;
import org.talneno.arity.Symbols;
import org.talneno.arity.SyntaxException;

public class ExprOperation extends LevelOneOperationBase
{

    private Expression expr;
    private final static Logger LOG = MobileDeviceAPI.getInstance().getLogger(ExprOperation.class);

    public ExprOperation(DataNode node, Expression expr, Refargs refargs, Class<?>[] rgstgcResult)
    {
        super(node, refargs, rgstgcResult);
        this.expr = expr;
    }

    @Override
    public SimpleValueRepresentation execute()
    {
        // The alert for a typed node does not stop evaluation. The text is expanded again below
        // and evaluated as usual.
        if (getCurrentNode().fTyped())
        {
            MobileDeviceAPI.getInstance().showAlert("EXPR '"+  expandParams() + "' is not supported at " + getCurrentNode().TSTO_NidPathGet());
        }

        String expandedExpr = expandParams();

        try
        {
            Symbols symbols = new Symbols();
            double result = symbols.compile(expandedExpr).eval();
            // The double is handed back as the string built by Converter.toString, not as a
            // number.
            String resultString = Converter.toString(Double.valueOf(result));
            return new SimpleValueRepresentation(resultString);
        }
        catch (ArityException ex)
        {
            String error = "Error evaluating expression: " + expandedExpr;
            LOG.error(error, ex);
            throw new ParseException(error);
        }
        catch (SyntaxException ex)
        {
            String error = "Syntax error in expression: " + expandedExpr;
            LOG.error(error, ex);
            throw new ParseException(error);
        }
    }

    private String expandParams()
    {
        List<Plsfo> params = refargsGet().rgplsfoFirst(getCurrentNode());
        String expression = expr.getText();
        StringBuilder sb = new StringBuilder();
        StringParser sp = new StringParser(expression);

        while (!sp.isAtEnd())
        {
            // Read until '@' and add it to sb
            String part = sp.readUpToAnyCharOf("@");
            sb.append(part);
            // Should read the commercial at
            sp.readCharacter();
            // References are 1-based, so @1 uses params.get(0). A missing number, @0, or a number
            // above params.size() appends nothing for that reference. For example, with two
            // params, @1+@3 becomes the first value followed by + alone.
            Integer paramno = sp.readUnsignedInteger();
            if ((paramno != null) && (paramno > 0) && (params.size() >= paramno))
            {
                Plsfo plsfo = params.get(paramno - 1);
                // A null entry in the list throws, and so does a value that Converter cannot turn
                // into a string.
                if (plsfo == null)
                {
                    throw new ParseException("Nonexistent argument: @" + paramno);
                }
                else
                {
                    String param = Converter.convert(plsfo.fopl().qux, String.class, null);
                    if (param == null)
                    {
                        throw new ParseException("Value null, or cannot convert to string: " + plsfo.fopl().qux);
                    }
                    else
                    {
                        sb.append(param);
                    }
                }
            }
        }
        return sb.toString();
    }
}
