/*
 * URL-encodes the single value of a single refarg. More than one refarg, or more than one value,
 * gives the error value. No value gives a typed null. A missing string gives a null String.
 * Otherwise the text is encoded as UTF-8 form data, so "a b&c" becomes "a+b%26c".
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.model.values.SimpleValueRepresentation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

class UrlencodeOperation extends LevelOneOperationBase {

	public UrlencodeOperation(DataNode node, Refargs refargs, Class<?>[] expectedClasses) {
		super(node, refargs, expectedClasses);
	}

	@Override
	public SimpleValueRepresentation execute() {
		if (this.refargsGet().crefarg() != 1) {
			// only 1 column is expected - this is just for safety
			for (Plsfo pl : this.refargsGet().rgplsfoFlattened(getCurrentNode())) {
				pl.fopl();
			}
			return Stgcu.vrbError;
		}
		
		// Safe to index 0 here, because rgrgplsfoGet returns exactly one list per refarg and there
		// is exactly one refarg.
		List<Plsfo> vallist = refargsGet().rgrgplsfoGet(getCurrentNode()).get(0);
		
		if (vallist.size() > 1) {
			// expression returns more than one value
			for (Plsfo pl : vallist) {
				pl.fopl();
			}
			return Stgcu.vrbError;
		}

		if (vallist.size() == 0) {
			// With no value, the null is typed by the first expected result class when one is set,
			// or as String otherwise.
			if (rgstgcResult==null) {
				return new SimpleValueRepresentation(null, String.class);
			} else {
				return new SimpleValueRepresentation(null, rgstgcResult[0]);
			}
		}
		
		// Reads the first cell as a String, with "" as the default.
		String stResult = vallist.get(0).svrGet().getItem(0, 0, String.class, "");
		if (stResult == null) {
			return new SimpleValueRepresentation(null, String.class);
		}
		
		try {
			stResult = URLEncoder.encode(stResult, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Should be working", e);
		}
		
		return new SimpleValueRepresentation(stResult);
		
	}

}
