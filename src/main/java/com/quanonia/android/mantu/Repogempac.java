package com.quanonia.android.mantu;

import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.Txm;
import com.quanonia.core.updates.DS_V18;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores Gempac records in the database.
 */
public class Repogempac {

	IDbcon dbcon;

	public Repogempac(IDbcon dbcon) {
		this.dbcon = dbcon;
	}

	/**
	 * Returns null when no row matches. Columns are read by position, so the SELECT order must
	 * match the indexes below.
	 */
	public Gempac ogempacGet(String gemid) {
	  List ldral = dbcon.query(
	      "SELECT " +
	      DS_V18.Gempac.coldGemid.coln + ", " +
	      DS_V18.Gempac.coldFpatGem.coln + ", " +
	      DS_V18.Gempac.coldKuplst.coln + ", " + 
	      DS_V18.Gempac.coldCbyteUploaded.coln + ", " + 
	      DS_V18.Gempac.coldUrlTarget.coln + 
	    " FROM " + DS_V18.Gempac.tabd.tabn +
	      " WHERE " + DS_V18.Gempac.coldGemid.coln + "=?",
	      gemid);
	  if (ldral.isEmpty())
	    return null;
	  Object[] ral = (Object[]) ldral.get(0);
	  // kuplst is stored as an ordinal, so reordering Kuplst constants changes the meaning of
	  // stored rows. An ordinal out of range throws ArrayIndexOutOfBoundsException.
	  return new Gempac(
	      (String)ral[0], (String)ral[1], Kuplst.values()[((Number)ral[2]).intValue()],
	      ((Number)ral[3]).longValue(), (String)ral[4]);
	}

	public List<Gempac> rggempacGet() {
	  List ldral = dbcon.query(
	      "SELECT " +
	      DS_V18.Gempac.coldGemid.coln + ", " +
	      DS_V18.Gempac.coldFpatGem.coln + ", " +
	      DS_V18.Gempac.coldKuplst.coln + ", " + 
	      DS_V18.Gempac.coldCbyteUploaded.coln + ", " + 
	      DS_V18.Gempac.coldUrlTarget.coln + 
	    " FROM " + DS_V18.Gempac.tabd.tabn);
	  List<Gempac> lgempac = new ArrayList<Gempac>();
	  // No rows gives an empty list, never null.
	  if (ldral.isEmpty())
	    return lgempac;
	  for (Object[] ral : (List<Object[]>) ldral)
	    lgempac.add(new Gempac(
	      (String)ral[0], (String)ral[1], Kuplst.values()[((Number)ral[2]).intValue()],
	      ((Number)ral[3]).longValue(), (String)ral[4]));
	  return lgempac;
	}

	public void save(final Gempac gempac) {
	  dbcon.txx(new Txm.Txc() {
	    @Override
	    public void execute(IDbcon dbcon) {
	      // A row conflicting on a unique key is replaced, so save serves as both insert and
	      // update.
	      dbcon.insert("INSERT OR REPLACE INTO " + DS_V18.Gempac.tabd.tabn + 
	        " (" + 
	          DS_V18.Gempac.coldGemid.coln + ", " +
	          DS_V18.Gempac.coldFpatGem.coln + ", " +
	          DS_V18.Gempac.coldKuplst.coln + ", " +
	          DS_V18.Gempac.coldCbyteUploaded.coln + ", " +
	          DS_V18.Gempac.coldUrlTarget.coln +
	        " ) VALUES (?, ?, ?, ?, ?) ",
	        gempac.gemid, gempac.fpatGem, gempac.kuplst.ordinal(), 
	        gempac.cbyteUploaded, gempac.urlTarget);
	    }
	  });
	}

  /**
   * Same as save: an existing row with a conflicting key is overwritten, not rejected.
   */
  public void create(Gempac gempac) {
    save(gempac);
  }
	/**
	 * Deleting a gemid that has no row changes nothing.
	 */
	public void delete(final String gemid) {
	  dbcon.txx(new Txm.Txc() {
	    @Override
	    public void execute(IDbcon dbcon) {
	      dbcon.exec("DELETE FROM " + DS_V18.Gempac.tabd.tabn +
            " WHERE " + DS_V18.Gempac.coldGemid.coln + "=?",
            gemid);
	    }
	  });
	}

}
