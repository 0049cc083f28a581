/*
 * Holds an id, form name and XML of Param elements; RgfparvGet re-parses that XML each call and
 * returns a fresh list of name/value Fparv pairs in document order.
 */
package com.quanonia.core.dal.entities;

import com.quanonia.android.rfs.U.DeserU;
import com.quanonia.core.model.data.Fparv;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Topr
 *
 *
 */
public class Topr implements EntityBase {
	public int id;
	public String stFormName;
	public String stxmlRgtpar; // xml holding named <Param> elements

	public Topr(int id, String stFormName, String stxmlRgtpar) {
		this.id = id;
		this.stFormName = stFormName;
		this.stxmlRgtpar = stxmlRgtpar;
	}

	public List<Fparv> RgfparvGet() {
		List<Fparv> ret = new ArrayList<Fparv>();
		Element xeTopr = DeserU.deser(this.stxmlRgtpar).getDocumentElement();

		NodeList eParams = xeTopr.getElementsByTagName("Param");
		for (int i = 0; i < eParams.getLength(); i++) {
			Element eParam = (Element) eParams.item(i);
			// The first child must be a text node or absent, else the cast throws; <Param
			// name="n">5</Param> yields n and 5, and an empty Param yields an empty value.
			Text valueText = (Text) eParam.getFirstChild();

			Fparv fparv = new Fparv(eParam.getAttribute("name"),
					valueText == null ? "" : valueText.getData());
			ret.add(fparv);
		}

		return ret;
	}
}
