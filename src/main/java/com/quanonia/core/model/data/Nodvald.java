/*
 * Builds a textbox-based node with visual error indication turned off and isSubmited fixed at
 * false. Its schema adds a Value entry through declarePlmet tied to Reference, and declares Text
 * with the kdtypText() type, no default, null as last argument, and meta, result, key, value and
 * data-provider flags.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Kdtyp;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.tools.Enum;

import java.util.List;

public class Nodvald extends TextboxData {
	/**
	 * Factory method
	 */
	public static Nodvald createNodvald(Metr metr, final String id, final List<Kdtyp> rgkdtyp, final boolean fFormattedList, final boolean fTyped) {
		return new Nodvald()
			.init(metr, new DataNode.Init<Nodvald>() {
				@Override
				public void init(Nodvald dn) {
					// fFormattedList is passed through from the caller, whereas Nodtpick fixes it
					// false.
					initTextboxData(dn, id, rgkdtyp, fFormattedList, fTyped);
				}
			});
	}

	@Override
	protected boolean fKerrindVisualSupported() {
		return false;
	}

	@Override
	public Boolean isSubmited() {
		return false;
	}

	@Override
	protected void declarePlSchema(Pldscman pldscman) {
		super.declarePlSchema(pldscman);
		pldscman.declarePlmet(
			Plmetid.Value,
			Plsid.Reference );
		if(!fTyped) {
			pldscman.declarePlsfo(
				Plsfoid.Text,
					kdtypText().stgc,
					null,
					Enum.or(new Flgpl[]{Flgpl.Meta, Flgpl.Result,
							Flgpl.CompatibleKey,
							Flgpl.CompatibleValue,
							Flgpl.DataProviderOutput}),
					null);
		} else {
			pldscman.declarePlsfo(
					Plsfoid.Text,
					kdtypText().stgc,
					null,
					Enum.or(new Flgpl[]{Flgpl.Meta, Flgpl.Result,
							Flgpl.CompatibleKey,
							Flgpl.CompatibleValue,
							Flgpl.DataProviderOutput}),
					null);
		}
	}
}
