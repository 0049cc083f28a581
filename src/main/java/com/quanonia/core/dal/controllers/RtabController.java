/*
 * Stores Rtab records, each pairing a table name with an FHasSk flag, through TableController.
 * Inserts and updates bind tabn and fHasSk by position to the create and update column lists.
 * Reads select every column the schema description lists, and parseResultSet takes the first three
 * as id, name and flag.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.Rtab;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.updates.DS_V18;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * The Class which operates on Rtab records.
 */
public class RtabController extends TableController<Rtab> {

  private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(RtabController.class);

  public RtabController(IDbcon dbcon) {
    super(dbcon);
  }

  @Override
  protected String getTableName() {
    return DS_V18.Rtab.tabd.tabn;
  }

  protected String[] getCreateColumnList() {
    return new String[] { DS_V18.Rtab.coldTabn.coln, DS_V18.Rtab.coldFHasSk.coln };
  }

  protected String[] getSelectColumnList() {
    // Whatever columns the schema lists are selected, but parseResultSet reads only indexes 0 to
    // 2.
    return DS_V18.Rtab.tabd.rgcoln();
  }

  protected List<Object> getParamVector(Rtab rtab, Kop kop) {
    List<Object> params = new Vector<>();
    // INSERT fills @1 and @2 of the two create columns; UPDATE adds the id first so it fills the
    // @1 filter, shifting name and flag to @2 and @3.
    if (kop == Kop.INSERT) {
      params.add(rtab.tabn);
      params.add(rtab.fHasSk);
    } else if (kop == Kop.DELETE) {
      params.add(rtab.id);
    } else if (kop == Kop.UPDATE) {
      params.add(rtab.id);
      params.add(rtab.tabn);
      params.add(rtab.fHasSk);
    }
    return params;
  }

  protected String getUpdateFilter() {
    return DS_V18.Rtab.coldId.coln + " = @1";
  }

  protected String getUpdateList() {
    return DS_V18.Rtab.coldTabn.coln + " = @2, " + DS_V18.Rtab.coldFHasSk.coln + " = @3";
  }

  protected List<Rtab> parseResultSet(List<Object[]> resultSet) {
    List<Rtab> rgrtab = new Vector<>();
    if (resultSet != null) {
      for (int i = 0; i < resultSet.size(); i++) {
        // A row that fails conversion is logged and skipped, so the list can be shorter than the
        // result set.
        try {
          Object[] row = resultSet.get(i);
          Rtab rtab = new Rtab();
          rtab.id = Converter.toInteger(row[0]);
          rtab.tabn = Converter.toString(row[1]);
          rtab.fHasSk = Converter.toBoolean(row[2]);
          rgrtab.add(rtab);
        } catch (Exception e) {
          LOG.error("Error in parsing resultSet! ", e);
        }
      }
    }
    return rgrtab;
  }

  /**
   * The id stays unset because the INSERT binds only the name and flag.
   */
  public void insert(String tabn, boolean fHasSk) {
    Rtab rtab = new Rtab();
    rtab.fHasSk = fHasSk;
    rtab.tabn = tabn;
    insert(rtab);
  }

  /** Deletes all tabs with the specified name. */
    public void deleteByTabn(String tabn) {
      // Deletes by name rather than by id, so every row sharing that name is removed.
      String sql = "DELETE FROM " + DS_V18.Rtab.tabd.tabn + " WHERE " + DS_V18.Rtab.coldTabn.coln + "= @1";
      dbconGet().exec(sql, tabn);
    }

  public Rtab rtabByTabn(String tabn)
  {
    // If no row has the name, get(0) on the empty list throws IndexOutOfBoundsException; with
    // several matches the first returned row is used.
    List<Rtab> rgrtab = select(DS_V18.Rtab.coldTabn.coln + " = @1", Collections.singletonList(tabn));
    return rgrtab.get(0);
  }
}
