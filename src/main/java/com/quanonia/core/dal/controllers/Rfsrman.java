/*
 * Reads the Rfsr rows that belong to one metadata id into Entrfsr value objects. It runs a plain
 * query with a ? placeholder on the given connection instead of going through a TableController.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.updates.DS_V18;

import java.util.ArrayList;
import java.util.List;

public class Rfsrman {
	/**
	 * Returns a list of rfsr for the specified Id Metadata.
	 *
	 * @param idMetadata the id metadata
	 * @return the list
	 */
	public static List<Entrfsr> rgentrfsrForIdMetadata(IDbcon dbcon, int idMetadata) {
	   	List<Entrfsr> rgrfsr = new ArrayList<>();

		List<Object[]> rgoRfsrForIdMetadata = dbcon.query("SELECT " + DS_V18.Rfsr.coldId.coln + ", " + DS_V18.Rfsr.coldStName.coln + ", " + DS_V18.Rfsr.coldRfsil.coln + ", " + DS_V18.Rfsr.coldIdMetadata.coln + " FROM " + DS_V18.Rfsr.tabd.tabn + " WHERE " + DS_V18.Rfsr.coldIdMetadata.coln + " = ?", idMetadata);

		for(Object[] rgoRfsr : rgoRfsrForIdMetadata) {
			// The id and metadata id columns come back as Long and are narrowed to int; the index
			// of each cast follows the column order of the SELECT above.
			rgrfsr.add(new Entrfsr(((Long) rgoRfsr[0]).intValue(), (String) rgoRfsr[1], (String) rgoRfsr[2], ((Long) rgoRfsr[3]).intValue()));
		}

	    return rgrfsr;
	}

	/**
	 * Holds one Rfsr row; its fields are set only by the constructor.
	 */
	public static class Entrfsr {
		private int id;
		private String stName;
		private String rfsil;
		private int idMetadata;

		public Entrfsr(int id, String stName, String rfsil, int idMetadata) {
			super();
			this.id = id;
			this.stName = stName;
			this.rfsil = rfsil;
			this.idMetadata = idMetadata;
		}

		public int getId() {
			return id;
		}

		public String getStName() {
			return stName;
		}

		public String getRfsil() {
			return rfsil;
		}

		public int getIdMetadata() {
			return idMetadata;
		}

	}

}
