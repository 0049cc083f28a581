/*
 * Expands a template that starts with '=' into one string. Each character after the '=' is copied
 * into a shared buffer unless it begins an '@' sequence, which processParameter replaces with one
 * of: an argument value, a literal '@', a system parameter, or the result of a braced function
 * call. Any '#...#' prefix fills the fmt field, ustFromQux applies it while formatting, and
 * processParameter clears it after every sequence. The parser, buffer and fmt live in instance
 * fields and the buffer is never cleared, so a second execute call returns the earlier text
 * followed by the new text.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.android.rfs.Lang.Dtf;
import com.quanonia.android.rfs.Lang.ErdtfParse;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.DtustDtf;
import com.quanonia.core.model.IDtust;
import com.quanonia.core.model.Ifmtcx;
import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.Nuf;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.Fopl;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.SimpleValueRepresentation;
import com.quanonia.core.tools.CharacterTool;
import com.quanonia.core.tools.StringParser;
import com.quanonia.core.tools.StringTool;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Non-Arithmetic operations, such as string substitution.
 * Level 2 is treated as a function (lev 1), but is parsed differently
 */
class LevelTwoOperation extends OperationBase {

    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(LevelTwoOperation.class);

    private StringParser parser;
    /**
     * Accumulates the output for the whole template; every append goes through appendUst.
     */
    private StringBuffer sbustResult = new StringBuffer();
    /**
     * Format text from the latest '#...#' prefix; an empty value means the current node formats
     * values itself.
     */
    private String fmt = "";
    private Expression expr;

    LevelTwoOperation(DataNode nodeCurrent, Expression expr, Refargs refargs, Class<?>[] rgstgcResult) {
        super(nodeCurrent, refargs, rgstgcResult);
        this.expr = expr;
    }

    /**
     * Builds a fresh parser over the expression text on each call, but the output buffer is kept,
     * so results pile up across calls.
     */
    @Override
    public SimpleValueRepresentation execute() {
        parser = new StringParser(expr.getText());

        processStart();

        return new SimpleValueRepresentation(sbustResult.toString());
    }


    /**
     * Leading whitespace is skipped, and the first other character must be '='; empty text or any
     * other character throws IllegalArgumentException.
     */
    private void processStart() {
        parser.skipWhitespace();

        Character c = parser.readCharacter();

        if(c == null || c != '=') {
            throw new IllegalArgumentException("Expression is not a Level 2 Operation");
        }

        processExpression();
    }

    private void processExpression() {
        Character c;

        while(!parser.isAtEnd()) {
            c = parser.readCharacter();
            if(c == '@') {
                processParameter();
            } else {
                appendUst(c.toString());
            }
        }
    }

    private void processParameter() {
        Character c;


        if(parser.isAtEnd()) {
            appendUst("@");// a trailing '@' is kept as literal text
            return;
        }

        fmtParse();

        Integer i = parser.readUnsignedInteger();
        if(i != null) {
            addParamToResult(i);
        } else {
            c = parser.readCharacter();

            if(c == '@') {
                appendUst("@");
            } else if(c == '{') {
                try {
                    processFunction();
                } catch (TQLException ex) {
                    // A function that fails with a TQLException still yields output: the error
                    // text is written in place of the call and the rest of the template carries
                    // on.
                    LOG.warn("Error processing function operation", ex);
                    appendUst(Stgcu.ustErrGet());
                }
            } else {
                //it's an SYSP
                processSysp(c + parser.readUpToAnyCharOf(new String(CharacterTool.WHITESPACE)));
            }
        }
        // Clears the format so it applies only to the value of this one sequence.
        fmt = "";
    }

    /**
     * Several prefixes are joined with '#', so "#a##b#1" gives fmt "a#b". The first '#' is
     * consumed and "a" is read; the next '#' adds the separator, and "b" is read. Each prefix
     * consumes its closing '#'.
     */
    private void fmtParse() {
        fmt = "";
        while(!parser.isAtEnd()) {
            if(parser.currentCharacter() == '#') {
                if(!StringTool.isNullOrEmpty(fmt)) {
                    fmt += "#";
                }
                parser.readCharacter();
                fmt += parser.readUpToAnyCharOf("#");
                parser.readCharacter();
            } else {
                break;
            }
        }
    }

    /**
     * Writes out the values of the 1-based argument list i, joined by ", ". Values that resolve to
     * null add nothing and do not cause a separator, so [5, null, 7] gives "5, 7".
     */
    private void addParamToResult(int i) {
        // Keeps "@i" as literal text when there are no arguments at all.
        if(refargsGet().fEmpty()) {
            appendUst("@" + i);
            return;
        }

        List<List<Plsfo>> rgrg = refargsGet().rgrgplsfoGet(getCurrentNode());
        // An index below 1 or above the number of lists also stays as literal "@i" instead of
        // failing.
        if(i < 1 || rgrg.size() < i) {
            appendUst("@" + i);
            return;
        }

        Iterator<Plsfo> iplsfo = rgrg.get(i - 1).iterator();

        boolean fFirst = true;
        while (iplsfo.hasNext()) {
            Plsfo plsfo = iplsfo.next();
            if(Yafo.quxAsObject(getCurrentNode(), plsfo.fopl()) == null) {
                appendUst("");
            } else {
                if (!fFirst)
                    appendUst(", ");
                appendFopl(plsfo.fopl(), plsfo.stgc());
                fFirst = false;
            }
        }
    }

    /**
     * The function name runs up to '(' or '}' and is matched against the level one operation
     * types. EXPR evaluates its parameter text as an expression with the current arguments. Any
     * other known name is evaluated with either the arguments chosen by its parameter list or,
     * with no list, all current arguments. A failed evaluation appends the error value.
     */
    private void processFunction() {
        String stFnName = parser.readUpToAnyCharOf("(}").trim();
        LevelOneOperationType op = LevelOneOperationType.parse(stFnName, LevelOneOperationType.class);

        if ( op == LevelOneOperationType.EXPR) {
            // the parameter text of EXPR is itself the expression to evaluate
            Expression xpr = new Expression(processFuncionParams());

            // EXPR is refused when the current node is typed, and this exception is not a
            // TQLException, so processParameter does not catch it.
            if (getCurrentNode().fTyped()) {
                throw new UnsupportedOperationException("EXPR '" + xpr.getText() + "' is not supported at " + getCurrentNode().TSTO_NidPathGet());
            }

            SimpleValueRepresentation vrb = Stgcu.vrbError;
            if(xpr.isValid())
                try {
                    vrb = new LevelOneOperation(getCurrentNode(), xpr, refargsGet(), rgstgcResult).execute();
                } catch (TQLException e) {
                    LOG.error("Error processing expression: " + xpr +"\nIn Node: " + getCurrentNode().nidGet() +"\nWith Params: " + refargsGet());
                }
            appendVrb(vrb);
        }
        else {
            if(op==null) {
                // Consumes the rest of the call through '}' before throwing, so the parser is left
                // just past the failed call.
                parser.readUpToAnyCharOf("}");//read the rest of the function
                parser.readCharacter();
                throw new UnknownFunctionException("Unknown function: " + stFnName);
            }
            Refargs newRefargs = null;
            String stParamList = processFuncionParams();
            if(stParamList!=null)
                newRefargs = refargsFromParameterList(stParamList);
            else
                newRefargs = refargsGet();


            SimpleValueRepresentation vrb = Stgcu.vrbError;
            // The operation is built from the function name alone; the parameters reach it only
            // through newRefargs.
            Expression xpr = new Expression(stFnName);
            if(xpr.isValid())
                try {
                    vrb = new LevelOneOperation(getCurrentNode(), xpr, newRefargs, rgstgcResult).execute();
                } catch (TQLException e) {
                    LOG.error("Error processing expression: " + xpr +"\nIn Node: " + getCurrentNode().nidGet() +"\nWith Params: " + newRefargs);
                }
            appendVrb(vrb);
        }

    }

    private String processFuncionParams() {
        String stResult = null;
        char chSep;
        Character c = parser.readCharacter();

        if(c == null)
            chSep = '\0';
        else
            chSep = c.charValue();

        if(chSep == '}')
            return null;

        if(chSep != '(') {
            String error = "Expected `(` or `}`, but found `" + chSep + "` at index " + parser.getCurrentIndex();
            throw new ParseException(error);
        }

        stResult = StringTool.removeLast(parser.readUpToAnyCharOf("}"), ')');
        parser.readCharacter();

        return stResult;
    }

    private Refargs refargsFromParameterList(String stParamList) {
        String[] rgstParam = StringTool.rgstSplit(stParamList, ',', true);
        int iParam;
        List<Integer> ickRefargs = new Vector<Integer>();

        for(String stParam : rgstParam) {
            stParam = stParam.trim();
            if(stParam.charAt(0) == '@')
                stParam = stParam.substring(1);

            Integer nParam = new StringParser(stParam).readUnsignedInteger();
            if(nParam == null) {
                throw new ParseException("Error parsing parameter " + stParam);
            }
            else {
                iParam = nParam - 1;
                if(iParam < 0) {
                    throw new ParseException("Illegal parameter number: " + nParam);
                }
                ickRefargs.add(iParam);
            }
        }

        return refargsGet().refargsFiltered(ickRefargs);
    }

    private void processSysp(String stpslp) {
        Plsfoid plsfoid = getCurrentNode().nodeRootGet().oplsfoidSyspFromStplid(stpslp);
        if(plsfoid == null) {
            LOG.warn("Cannot resolve reserved variable " + stpslp) ;
            appendUst("@" + stpslp);
        } else {
            Plsfo plsfo = getCurrentNode().nodeRootGet().plsfoGetSysp(plsfoid);
            appendFopl(plsfo.fopl(), plsfo.stgc());
        }
    }

    /**
     * Only the first item (row 0, column 0) of the result is written.
     */
    private void appendVrb(SimpleValueRepresentation vrb) {
        appendUst(ustFromQux(vrb.getItem(0, 0, Object.class), vrb.stgc()));
    }

    private void appendFopl(Fopl fopl, Class<?>plsfoid) {
        appendUst(ustFromQux(fopl.qux, plsfoid));
    }

    private void appendUst(String ust) {
        sbustResult.append(ust);
    }

    /**
     * With no format, the current node is the formatting context. With a format, an anonymous
     * context takes type info and the model from the current node, but builds its date format and
     * number format from fmt and reports itself as typed.
     */
    private String ustFromQux(Object qux, Class<?> pt) {
        return Yafo.
                ustFromQuxIForLevelTwo(
                        "".equals(fmt) ? getCurrentNode() : new Ifmtcx() {
                            @Override
                            public boolean fUstWithTypeInfo() {
                                return getCurrentNode().fUstWithTypeInfo();
                            }

                            @Override
                            public ModelTree model() {
                                return getCurrentNode().model();
                            }

                            @Override
                            public IDtust dtustGet() {
                                try {
                                    // A format that cannot be parsed as a date format raises an
                                    // alert and yields no date format, but formatting still goes
                                    // ahead.
                                    return new DtustDtf(Dtf.dtfParseFromLegacyMetadata(fmt));
                                } catch (ErdtfParse e) {
                                    MobileDeviceAPI.getInstance().showAlert(e.getMessage());
                                }
                                return null;
                            }

                            @Override
                            public Nuf nufGet() {
                                return Nuf.create(fmt);
                            }

                            @Override
                            public boolean fTyped() {
                                return true;
                            }
                        }, pt, qux );
    }
}
