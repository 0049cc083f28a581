/*
 * Evaluates an operation text by choosing its kind from a leading marker and handing the inner
 * text to the matching evaluator. execute reads the expression text and calls
 * determineTypeAndEvaluate, which trims it, tests the known prefixes in a fixed order, and strips
 * the prefix and its closing braces through contentsBetweenPrefixAndClosingBraces. It then runs a
 * static-table parser, a SQL query parser or a nested operation on what is left. Any exception on
 * that path is logged by execute and turned into Stgcu.vrbError.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.abstracts.IRegex;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.tools.Er;

public class LevelThreeOperation extends OperationBase {

    private static final Logger LOG = MobileDeviceAPI.getInstance()
            .getLogger(LevelThreeOperation.class);

    private final static String PLAIN_SQL_QUERY_PREFIX = "SELECT";
    private final static String STATIC_QUERY_PREFIX_VERYSHORT = "Static {";
    public final static String STATIC_QUERY_PREFIX_SHORT = "{{Static {";
    public final static String STATIC_QUERY_PREFIX = "{Query={Static {";
    private final static String OHT_PREFIX = "{QueryId=";
    public final static String SQL_QUERY_PREFIX = "{Query={";
    private final static String OPERATION_PREFIX = "{Operation={";
    private final static String SQL_QUERY_PREFIX_SHORT = "{{";
    private Expression expr;
    /**
     * Passed unchanged to each LevelThreeQueryParser built here, where it decides how null query
     * parameters are sent and read back.
     */
    private final boolean fFuckedupNulls;

    public LevelThreeOperation(DataNode currentNode, Expression expr,
                               Refargs refargs, Class<?>[] rgstgcResult,
                               boolean fFuckedupNulls) {
        super(currentNode, refargs, rgstgcResult);
        this.fFuckedupNulls = fFuckedupNulls;
        this.expr = expr;
    }

    /**
     * Used on a prefix to learn how many closing braces must end the operation, e.g. 3 for
     * "{Query={Static {".
     */
    private int numberOfOpeningBracesIn(String s) {
        int result = 0;
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] == '{') {
                result++;
            }
        }
        return result;
    }

    /**
     * Drops the prefix, then cuts at the last '}' once per opening brace in the prefix, and each
     * cut also takes anything after that brace. For "{{SELECT a FROM t}} " with prefix "{{", the
     * two cuts leave "SELECT a FROM t" and the removed tail "}} ".
     */
    private String contentsBetweenPrefixAndClosingBraces(String s,
                                                         String prefix) {
        String temp = s.substring(prefix.length());
        int opening = numberOfOpeningBracesIn(prefix);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < opening; i++) {
            int deleted = temp.lastIndexOf('}');
            // Fewer '}' characters remain than the prefix opened, so the operation is not closed.
            if (deleted < 0) {
                throw new ParseException("Expected " + opening
                        + " `}` characters at the end of the operation, found only "
                        + (i + 1));
            } else {
                sb.insert(0, temp.substring(deleted));
                temp = temp.substring(0, deleted);
            }
        }

        // The removed tail is checked against a pattern of '}', '|' and whitespace characters, and
        // a ParseException is thrown when it does not match.
        IRegex regex = MobileDeviceAPI.getInstance().getRegex();
        regex.setPattern("[}|\\s]+");
        if (regex.match(sb.toString())) {
            return temp.trim();
        } else {
            throw new ParseException("Expected " + opening
                    + " `}` characters at the end of the operation, found `"
                    + sb + "` instead");
        }
    }

    private ValueRepresentationBase determineTypeAndEvaluate(String text,
                                                             Refargs refargs) {
        text = text.trim();
        ValueRepresentationBase result = null;
        // Order matters: "{Query={" is itself a prefix of "{Query={Static {", and "{{" is a prefix
        // of "{{Static {", so the static forms must be tested first or they would be parsed as
        // SQL.
        if (text.startsWith(STATIC_QUERY_PREFIX)) {
            text = contentsBetweenPrefixAndClosingBraces(text,
                    STATIC_QUERY_PREFIX);
            result = new LevelThreeStaticQueryParser(text, refargs,
                    getCurrentNode(), rgstgcResult).result();
        } else if (text.startsWith(STATIC_QUERY_PREFIX_SHORT)) {
            text = contentsBetweenPrefixAndClosingBraces(text,
                    STATIC_QUERY_PREFIX_SHORT);
            result = new LevelThreeStaticQueryParser(text, refargs,
                    getCurrentNode(), rgstgcResult).result();
        } else if (text.startsWith(STATIC_QUERY_PREFIX_VERYSHORT)) {
            text = contentsBetweenPrefixAndClosingBraces(text,
                    STATIC_QUERY_PREFIX_VERYSHORT);
            result = new LevelThreeStaticQueryParser(text, refargs,
                    getCurrentNode(), rgstgcResult).result();
        } else if (text.startsWith(OPERATION_PREFIX)) {
            text = contentsBetweenPrefixAndClosingBraces(text, OPERATION_PREFIX);
            text = text.trim();
            Expression expr = new Expression(text);
            LevelOneOperation lvl2 = new LevelOneOperation(getCurrentNode(), expr, refargsGet(), rgstgcResult);
            // The inner text is first built as a level-one operation. When its function is an
            // ExprOperation, it is evaluated instead as a level-two expression with a leading '='.
            if (!(lvl2.getFunction() instanceof ExprOperation)) {
                result = lvl2.execute();
            } else {
                Expression expr2 = new Expression("=" + text);
                result = new LevelTwoOperation(getCurrentNode(), expr2, refargsGet(), rgstgcResult).execute();
            }
        } else if (text.startsWith(SQL_QUERY_PREFIX)) {
            text = contentsBetweenPrefixAndClosingBraces(text, SQL_QUERY_PREFIX);
            result = new LevelThreeQueryParser(text, refargs, getCurrentNode(),
                    rgstgcResult, fFuckedupNulls).result();
        } else if (text.startsWith(SQL_QUERY_PREFIX_SHORT)) {
            text = contentsBetweenPrefixAndClosingBraces(text,
                    SQL_QUERY_PREFIX_SHORT);
            result = new LevelThreeQueryParser(text, refargs, getCurrentNode(),
                    rgstgcResult, fFuckedupNulls).result();
        } else if (text.toUpperCase().startsWith(PLAIN_SQL_QUERY_PREFIX)) {
            // Plain SQL query without braces
            result = new LevelThreeQueryParser(text, refargs, getCurrentNode(),
                    rgstgcResult, fFuckedupNulls).result();
        } else {
            // Any other text, including the "{QueryId=" form, fails with Er, which execute
            // catches.
            if (text.startsWith(OHT_PREFIX)) {
                throw new Er("OHT is not supported: " + text);
            } else {
                throw new Er("Invalid operation: " + text);
            }
        }
        return result;
    }

    @Override
    public ValueRepresentationBase execute() {
        String text = expr.getText();
        try {
            return determineTypeAndEvaluate(text, refargsGet());
        } catch (Exception e) {
            // The failure is logged with the original text, and callers get the shared error value
            // instead of an exception.
            LOG.error("Cannot evaluate expression: " + text, e);
        }
        return Stgcu.vrbError;
    }
}
