/*
 * Base provider that evaluates a TQL expression for a node and writes the result into the node's
 * pls. The constructor rewrites system property references into numbered reference arguments once.
 * start binds those arguments before the base start runs. computePlI evaluates on each recompute
 * and hands the result to updatePlo, which subclasses override to choose their target pls.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.data.Iplido;
import com.quanonia.core.model.data.RootNodeData;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.model.values.Pll;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.serv.tql.Expression;
import com.quanonia.core.serv.tql.ExpressionLevel;
import com.quanonia.core.serv.tql.Refarg;
import com.quanonia.core.serv.tql.Refargs;
import com.quanonia.core.serv.tql.TQLService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TQLProvider extends Dclc 
{
	// static abstractions
	private static final Logger log = MobileDeviceAPI.getInstance().getLogger(TQLProvider.class);

	// construction abstractions
	protected Expression expression;

	// internal state
	private Refargs refargsSysp;
	/**
	 * May be null; passed to the evaluator unchanged.
	 */
	private final Class<?>[] expressionStorageClasses;

	protected TQLProvider(DataNode nodeo, Expression expression, Class<?>[] expressionStorageClasses,
			      Refargs refargs, List<Iplido> rgplidoI)
	{
		super(nodeo, rgplidoI, false);
		Quwiarg pair = quwiargTransformSysp(nodeo.nodeRootGet(), new Quwiarg(expression, refargs));
		this.expression = pair.expr;
		this.refargsSysp = pair.refargs;

		this.expressionStorageClasses = expressionStorageClasses;
	}

	@Override
	public void start()
	{
		// A repeated start is ignored, so the arguments are not initialized twice.
		if (fRunning)
			return;
		initializeRefargsi(this.expression, this.refargsSysp);
		super.start();
	}
	
	@Override
	protected final void computePlI() 
	{
		ValueRepresentationBase vrb = TQLService.process(nodeo, expression, refargsSysp, expressionStorageClasses, 
                        fFuckedupNulls);
		updatePlo(vrb);
	}

	// writes the value to the node's data provider output, or to every output pl if there is none
	protected void updatePlo(ValueRepresentationBase vrb) 
	{
		List<Pl> rgdv = new ArrayList<Pl>();

		// A data provider output pl, when the node has one, takes precedence over the declared
		// outputs.
		Pl dvOutput = nodeo.plDataProviderOutputGet();

		if (dvOutput == null) {
			for (Iplido ido : rgplido()) {
				rgdv.add(nodeo.plGet(ido));
			}
		} else {
			rgdv.add(dvOutput);
		}

		for (Pl dv : rgdv) {
			// Single-value pls get row 0 of the value column; any other pl is treated as a list
			// and gets the whole result.
			if (dv instanceof Plsfo) {
				((Plsfo)dv).setClcUntyped(vrb.getItem(0, vrb.iColValueGet(),Object.class), this);
			} else {
				((Pll) dv).setClcUntyped(vrb, this);
			}
		}
	}

	public static class Quwiarg {
		public Expression expr;
		public Refargs refargs;
		public Quwiarg(Expression expr, Refargs refargs) {
			this.expr = expr;
			this.refargs = refargs;
		}
	}

	public static Quwiarg quwiargTransformSysp(RootNodeData rootnodeo, Quwiarg pair)
	{
		if (pair.expr.getLevel() == ExpressionLevel.ONE) {
			Refargs refargs = pair.refargs;
			String text = pair.expr.getText();
			if (rootnodeo.fInlineReference()) {	
				String st = pair.expr.getText();
				int ichColon = st.lastIndexOf(':');
				if (ichColon != -1) {
					refargs = (st.length() > ichColon + 1) ? Refargs.refargsFromSt(rootnodeo.model(), st.substring(ichColon + 1)) : Refargs.refargsFromSt(rootnodeo.model(), "");
					text = st.substring(0, ichColon);
				}
			}

			return new Quwiarg(new Expression(text), refargs);
		}
		
		Refargs refargs = pair.refargs;
		String text = pair.expr.getText();
		
		StringBuilder sb = new StringBuilder();
		int ichRpo = 0;
		// Quoted strings match first and are copied unchanged, so an @ inside quotes is not
		// rewritten.
		Matcher m = Pattern.compile("'[^']*'|@([a-zA-Z][a-zA-Z0-9.]*)|@\\[([a-zA-Z0-9./<>]*)\\]").matcher(text);
		while (m.find()) {
			sb.append(text.substring(ichRpo, m.start()));
			ichRpo = m.end();
			String plidColSypRef = null;
			if (m.groupCount() >= 1 && m.group(1) != null) {
				plidColSypRef = m.group(1);
				// An unknown name is logged and the reference is kept as written.
				if (rootnodeo.oplsfoidSyspFromStplid(plidColSypRef) == null) {
					log.error("nonexistent sysp: @" + plidColSypRef + " in " + text);
					sb.append(m.group());
					continue;
				}
				sb.append("@");
				// Numbering continues after the existing arguments: with two arguments, "@foo + 1"
				// becomes "@3 + 1" and a third argument "@foo" is added, so the next reference
				// gets @4.
				sb.append(refargs.crefarg() + 1);				
				refargs = refargs.refargsWithRefarg(new Refarg("@" + plidColSypRef));
			} else if (m.groupCount() >= 2 && m.group(2) != null) {
				plidColSypRef = m.group(2);
				sb.append("@");
				sb.append(refargs.crefarg() + 1);
				// Bracketed paths are not checked against the root and are added without the @.
				refargs = refargs.refargsWithRefarg(new Refarg(plidColSypRef));
			} else {
				sb.append(m.group());
				continue;
			}
		}
			
		// Copies the text that follows the last match.
		if (ichRpo < text.length())	{
			sb.append(text.substring(ichRpo));
		}

		return new Quwiarg(new Expression(sb.toString()), refargs);
	}

}
