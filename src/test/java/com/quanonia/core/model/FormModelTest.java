package com.quanonia.core.model;

import com.quanonia.core.model.data.Nodtpick;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.TextboxData;
import com.quanonia.core.model.serialization.MetadataDeserializer;
import com.quanonia.core.model.serialization.ResultSerializer;
import com.quanonia.core.tools.Bfnav;
import com.quanonia.core.validation.Kpolsub;
import com.quanonia.core.validation.ValidatorBase;
import com.quanonia.core.validation.ValidatorChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The form model as XipForm drives it, in the booted app: a definition loaded by
 * MetadataDeserializer, edits through Ctl.runCmd, validation before submit, the result XML.
 */
@RunWith(RobolectricTestRunner.class)
public class FormModelTest
{
	/**
	 * Values computed by EXPR from the textbox a: labels with precedence, dividing by zero, with a
	 * free variable, with a syntax error; a close button's parameters.
	 */
	private static final String STXML_CALC = "<Form name='Calc'><Control type='panel' name='main'>"
			+ "<Control type='textbox' name='a'/>"
			+ "<Control type='label' name='calc' reference='1+@1*2' ref_arg='../a'/>"
			+ "<Control type='label' name='ratio' reference='@1/0' ref_arg='../a'/>"
			+ "<Control type='label' name='free' reference='@1*x' ref_arg='../a'/>"
			+ "<Control type='label' name='bad' reference='@1+*2' ref_arg='../a'/>"
			+ "<Control type='closeButton' name='go' action='submit_form' param_reference='@1*2' param_ref_arg='../a'/>"
			+ "</Control></Form>";

	@Test
	public void definitionLoads() throws Exception
	{
		ModelTree model = load(stVisit());
		assertEquals("Visit", model.nodeRoot().nidGet());
		assertTrue(node(model, "when") instanceof Nodtpick);
		// count="1": the template starts with one row
		assertEquals("rows<0>", node(model, "item").nodeParentGet().nidGet());
	}

	@Test
	public void editRecomputesExpr()
	{
		ModelTree model = load(STXML_CALC);
		edit(model, "a", "3");
		assertEquals("7", text(model, "calc"));
		edit(model, "a", "5");
		assertEquals("11", text(model, "calc"));
	}

	/** A close button's param_reference gives the next form's parameters (col0, col1, ...). */
	@Test
	public void closeButtonParamsFromTql()
	{
		ModelTree model = load(STXML_CALC);
		edit(model, "a", "3");
		DataNode node = node(model, "go");
		assertEquals("6", node.plsfoGet(Plsfoid.rgplidCol[0]).fopl().qux);
		assertNull(node.plsfoGet(Plsfoid.rgplidCol[1]).fopl().qux);
	}

	/**
	 * Division by zero is plain double arithmetic; failing EXPRs show the error text and hand the
	 * error value on (not the error object's name).
	 */
	@Test
	public void exprDivisionByZeroAndErrors()
	{
		ModelTree model = load(STXML_CALC);
		edit(model, "a", "3");
		assertEquals("Infinity", text(model, "ratio"));
		for (String nid : new String[] {"free", "bad"})
		{
			assertEquals(nid, Stgcu.ustErrGet(), text(model, nid));
			assertTrue(nid, Stgcu.fError(node(model, nid).plsfoGet(Plsfoid.EvalText).fopl().qux));
		}
	}

	@Test
	public void requiredFieldRefusedEmptyAcceptedFilled() throws Exception
	{
		ModelTree model = load(stVisit());
		ValidatorChecker checker = new ValidatorChecker(model, ValidatorBase.hlmValgrDefault);
		assertSame(Kpolsub.FORBID_SUBMISSION, checker.kpolsubCheck());
		edit(model, "site", "Harbour");
		assertSame(Kpolsub.PERMIT_SUBMISSION, checker.kpolsubCheck());
		// NumberValidator max="99"
		edit(model, "visitors", "120");
		assertSame(Kpolsub.FORBID_SUBMISSION, checker.kpolsubCheck());
	}

	@Test
	public void resultHoldsFilledValues() throws Exception
	{
		ModelTree model = load(stVisit());
		edit(model, "site", "Harbour");
		edit(model, "item", "pump");
		String stxml = new ResultSerializer().serialize(model, "Visit/main/send");
		assertTrue(stxml, stxml.contains("npth_submit=\"Visit/main/send\">"));
		assertTrue(stxml, stxml.contains("<Control name=\"Visit/main/site\" value=\"Harbour\" />"));
		assertTrue(stxml, stxml.contains("<Control name=\"Visit/main/rows/rows&lt;0&gt;/item\" value=\"pump\" />"));
	}

	/** An add button's target without count becomes a template in the panel's place. */
	@Test
	public void addButtonTargetWithoutCountBecomesTemplate()
	{
		ModelTree model = load("<Form name='G'><Control type='panel' name='main'>"
			+ "<Control type='panel' name='items'><Control type='textbox' name='item'/></Control>"
			+ "<Control type='addbutton' name='add' target='../items'/></Control></Form>");
		assertTrue(node(model, "items") instanceof TemplateNode);
	}

	/**
	 * A reserved variable with a format (which untyped forms ignore) in a level-two text gives its
	 * value; a bare one is made an argument before the text is evaluated.
	 */
	@Test
	public void levelTwoTextShowsReservedVariable()
	{
		ModelTree model = load("<Form name='D'><Control type='panel' name='main'>"
			+ "<Control type='label' name='day' reference='=On @#dd.MM#datetime.date' ref_arg=''/></Control></Form>");
		assertEquals("On " + model.nodeRoot().plsfoGet(Plsfoid.syspDate).stGetResult(), text(model, "day"));
	}

	/** The stand-in server's sample definition. */
	private static String stVisit() throws Exception
	{
		return new String(Files.readAllBytes(Paths.get("stubs/standin/server/data/forms/visit.xml")), StandardCharsets.UTF_8);
	}

	/** As XipForm opens a form: build the tree in one command, activate it in another. */
	private static ModelTree load(final String stxml)
	{
		final Ctl ctl = new Ctl();
		final ModelTree[] rgmodel = new ModelTree[1];
		ctl.runCmd(new Cmd("build")
		{
			@Override
			public void execute()
			{
				rgmodel[0] = new MetadataDeserializer().deserialize(ctl, stxml, -1, null);
				rgmodel[0].activateAndNotify();
			}
		});
		return rgmodel[0];
	}

	private static void edit(ModelTree model, String nid, final String st)
	{
		final TextboxData node = (TextboxData) node(model, nid);
		model.ctl.runCmd(new Cmd("edit")
		{
			@Override
			public void execute()
			{
				node.setPlsprmText(st);
			}
		});
	}

	private static String text(ModelTree model, String nid)
	{
		return node(model, nid).plsfoGet(Plsfoid.Text).stGetResult();
	}

	private static DataNode node(ModelTree model, String nid)
	{
		Bfnav nav = new Bfnav(model.nodeRoot(), new DataNode.ChildNodeProvider());
		while (nav.hasNext())
		{
			DataNode node = (DataNode) nav.next();
			if (nid.equals(node.nidGet()))
				return node;
		}
		throw new AssertionError("no node " + nid);
	}
}
