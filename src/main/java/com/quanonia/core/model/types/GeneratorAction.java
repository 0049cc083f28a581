/*
 * Reads a generator element's XML attributes once into immutable settings. These are target and
 * source reference expressions, resolved against the ModelTree, plus the text, size, style and
 * flags of a remove button. Each boolean attribute is compared after lowercasing and trimming, and
 * each has its own default when it is absent or holds other text.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.serialization.XMLConstants;
import com.quanonia.core.serv.tql.Refargs;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.U;

import org.xml.sax.Attributes;

public class GeneratorAction {

	public final Refargs refargsTarget;
	public final Refargs refargsSource;
	public final boolean fGenerateOnEmptyAttribute;
	public final String removeButtonText;
	public final CustomSize removeButtonSize;
	public final boolean fClearTargetAttribute;
	public final String removebuttonSylnCrown;
	public final boolean fCreateRemoveButton;

	public GeneratorAction(ModelTree tree, Attributes xmlattributes) {
		String stRefargsExpressionTarget = xmlattributes.getValue("", "target");
		// A missing or empty target is resolved as "..", and a missing source is resolved as "".
		this.refargsTarget = StringTool.isNullOrEmpty(stRefargsExpressionTarget) ? Refargs.refargsFromSt(tree, "..")
				: Refargs.refargsFromSt(tree, stRefargsExpressionTarget);
		String stRefargsExpressionSource = xmlattributes.getValue("", "targetattribute");
		this.refargsSource = StringTool.isNullOrEmpty(stRefargsExpressionSource) ? Refargs.refargsFromSt(tree, "")
				: Refargs.refargsFromSt(tree, stRefargsExpressionSource);
		String stGenerateOnEmptyAttribute = U.coalesce(xmlattributes.getValue("", "generateonemptyattribute"), "false");
		// Only "true" turns this on. An absent attribute or any other text leaves it false.
		this.fGenerateOnEmptyAttribute = stGenerateOnEmptyAttribute.toLowerCase().trim().equals("true");
		this.removeButtonText = U.coalesce(xmlattributes.getValue("", "removebuttontext"), null);
		this.removeButtonSize = com.quanonia.core.tools.Enum.parse(xmlattributes.getValue("", "removebuttonsize"), CustomSize.class);
		final String stClearTargetAttribute = U.coalesce(xmlattributes.getValue("", "cleartargetattribute"), "");
		// This has the opposite default: any value but "false", including an absent attribute,
		// gives true.
		this.fClearTargetAttribute = !stClearTargetAttribute.toLowerCase().trim().equals("false");
		this.removebuttonSylnCrown = xmlattributes.getValue("", "removebuttonsylncrown");
		// The default is on unless type is "addbutton", ignoring case. A null type makes
		// equalsIgnoreCase return false, so the default stays true.
		final boolean fCreateRemoveButtonDefault = !XMLConstants.ADDBUTTON_VALUE.equalsIgnoreCase(xmlattributes.getValue("", "type")); 
		final String stCreateRemoveButton = U.coalesce(xmlattributes.getValue("", "createremovebutton"), "").toLowerCase().trim(); 
		// An explicit "true" or "false" overrides the default. For example, type="addbutton" alone
		// gives false, but adding createremovebutton="TRUE " gives true.
		this.fCreateRemoveButton = stCreateRemoveButton.equals("true") 
				|| (!stCreateRemoveButton.equals("false") && fCreateRemoveButtonDefault);
	}
}
