/*
 * Panel built at runtime from a list of column data kinds. The factory initializes it as
 * GENERATED_PANEL, sets a standard layout, inline navigation and its name, and applies an optional
 * style to the children and crown. It then clears its Cumet array and stores the id. The schema
 * declares one formula property per column, plus key and value properties taken from the last
 * kinds.
 */
package com.quanonia.core.model.data;

import com.quanonia.core.model.Kdtyp;
import com.quanonia.core.model.Metr;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.types.KLayout;
import com.quanonia.core.model.types.KNav;
import com.quanonia.core.model.values.Flgpl;
import com.quanonia.core.model.values.Pldscman;
import com.quanonia.core.tools.StringTool;

import java.util.List;

public class GeneratedPanelData extends PanelData {
	private int id = 0;

	public int id() {
		return id;
	}

	public static GeneratedPanelData createGeneratedPanelData(Metr metr, final String fname, int id, List<Kdtyp> rgkdtyp, Syl sylAllChildren) {
		GeneratedPanelData group = new GeneratedPanelData().init(metr, new Init<GeneratedPanelData>() {
			@Override
			public void init(GeneratedPanelData etr) {
				PanelData.initPanelData(etr, fname, ControlType.GENERATED_PANEL, rgkdtyp);
			}
		});
		group.setPlsstp(Plsid.Klayout, KLayout.STANDARD);
		group.setPlsstp(Plsid.Knav, KNav.INLINE);
		group.setPlsstp(Plsid.Name, fname);
		if (sylAllChildren != null) {
			// When a style is given, it applies both to all children and to the panel crown; with
			// null, both are left unchanged.
			group.setPlsfostp(Plsfoid.SylChild, sylAllChildren);
			group.setPlsfostp(Plsfoid.SylCrown, sylAllChildren);
		}

		group.setRgcumet(new Cumet[0]);
		group.id = id;
		return group;
	}

	@Override
	protected Object pldscmankeyGet() {
		// The schema key includes the joined column kinds, so panels with different column lists
		// get separate schemas.
		return getClass().getName() + ":" + StringTool.join(":", rgkdtyp);
	}

	@Override
	protected void declarePlSchema(Pldscman pldscmain) {
		super.declarePlSchema(pldscmain);
		// The key column uses the second-to-last kind, or the only kind when there is just one;
		// the value column uses the last. For kinds [A, B, C], the key is B, the value is C, and
		// columns 0 to 2 are declared. An empty list fails here, and the list may not be longer
		// than Plsfoid.rgplidCol.
		pldscmain.declarePlsfo(Plsfoid.CompatibleModeKey, rgkdtyp.get(Math.max(0, rgkdtyp.size() - 2)).stgc, null, Flgpl.CompatibleKey);
		pldscmain.declarePlsfo(Plsfoid.CompatibleModeValue, rgkdtyp.get(rgkdtyp.size() - 1).stgc, null, Flgpl.CompatibleValue);
		for (int icol = 0; icol < rgkdtyp.size(); icol++)
			pldscmain.declarePlsfo(Plsfoid.rgplidCol[icol], rgkdtyp.get(icol).stgc, null, Flgpl.Col);
		pldscmain.declarePlsfo(Plsfoid.Igp, Integer.class, null, Flgpl.NONE);
	}
}
