/*
 * Rewrites date strings stored in database columns in place. One generic routine reads each id and
 * value, passes the value through a Converter2 and writes the result back by id. Three entry
 * points choose the converter: whole-cell Budapest local dates become Dto strings, dates embedded
 * in result markup are rewritten in three passes, and one configuration value holding epoch
 * milliseconds becomes a UTC string. Parsing and formatting go through MobileDeviceAPI's
 * IDateHelper.
 */
package com.quanonia.core.updates;

import com.quanonia.core.abstracts.IDateHelper;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.time.Dto;
import com.quanonia.core.tools.Er;
import com.quanonia.core.tools.StringTool;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Date conversions used by database updates.
 */
class Upidate {
  /**
   * The offset is looked up per instant, so it is 3,600,000 ms (60 minutes) in winter and
   * 7,200,000 ms (120 minutes) in summer.
   */
  private final static TimeZone TZ_BUDAPEST = TimeZone.getTimeZone("Europe/Budapest");

  /**
   * All three implementations here map a null value to null.
   */
  private interface Converter2 {
    String convert(String value);
  }

  /**
   * converts the values of a column row by row with the given converter.
   *
   * @param tabn   name of the table to convert
   * @param colnid name of the id column
   * @param coln   name of the column to convert
   * @param where  optional extra condition
   */
  private static void convert(IDbcon dbcon, String tabn, String colnid, String coln,
                              Converter2 converter, String where) {
    // All matching rows are read into a list before any update runs, so the updates cannot disturb
    // the rows being iterated.
    List<Object[]> result = dbcon.query("SELECT `" + colnid + "`, `" + coln + "` FROM `" + tabn + "` " +
      (StringTool.isNullOrEmpty(where) ? "" : " WHERE " + where));

    // The where condition is ANDed in parentheses, so an OR inside it cannot widen the match
    // beyond the id. @1 takes the converted value and @2 the id, in the order exec receives them.
    String sqlquery = "UPDATE `" + tabn + "` SET `" + coln + "` = @1 WHERE `" + colnid + "`" +
      " = @2 " + (StringTool.isNullOrEmpty(where) ? "" : "AND (" + where + ")");
    for (int i = 0; i < result.size(); i++) {
      Object id = result.get(i)[0];
      // The value column is cast to String, so a non-string cell fails with ClassCastException; a
      // null cell passes through as null. One UPDATE is issued per row.
      dbcon.exec(sqlquery, converter.convert((String) result.get(i)[1]), id);
    }
  }

  static void convertDtlToDto(IDbcon dbcon, String tabn, String colnid, String coln) {
    convert(dbcon, tabn, colnid, coln, new Converter2() {
      @Override
      public String convert(String value) {
        return stdtoFromStdtl(value);
      }
    }, null);
  }

  private static String stdtoFromStdtl(String stdt) {
    if (stdt == null) {
      return null;
    } else if ("-/-/---- -:--:-- --".equals(stdt)) {
      return stdt;
    } else {
      IDateHelper dh = MobileDeviceAPI.getInstance().getDateHelper();
      java.util.Date dtl = dh.parse_Chewbacca(stdt);
      if (dtl == null) {
        // An unparsable cell throws Er, which ends the whole conversion; the three other entry
        // points reach this through stdtoFromStdtl.
        throw new Er("Cannot parse date: " + stdt);
      }
      return dh.stFromDto(dtoFromDtlBudapest(dtl));
    }
  }

  /**
   * Takes a Date that represents a Budapest local time and returns a Dto for the same moment,
   * carrying the Budapest offset in minutes.
   */
  private static Dto dtoFromDtlBudapest(java.util.Date dtl) {
    Calendar c = Calendar.getInstance(TZ_BUDAPEST);
    // setTime followed by getTime yields the same instant; the Calendar is used only to get the
    // millis for the offset lookup. For example, a July moment gives 7,200,000 / 60000 = 120
    // minutes.
    c.setTime(dtl);
    return Dto.dtoFromDtlofst(c.getTime(), TZ_BUDAPEST.getOffset(c.getTimeInMillis())/60000);
  }

  static void convertDatesInResult(IDbcon dbcon, String tabn, String colnid, String coln,
                                   String where) {
    convert(dbcon, tabn, colnid, coln, new Converter2() {
      @Override
      public String convert(String value) {
        return convertResult(value);
      }
    }, where);
  }

  private static String convertResult(String stres) {
    final String T_TIMESTAMP = "timeStamp=\"";
    final String META_SHOOTDATE = "meta_type=\"shootdate\"";
    final String META_TIMESTAMP = "meta_type=\"timestamp\"";


    IDateHelper dh = MobileDeviceAPI.getInstance().getDateHelper();

    if (stres == null) {
      return null;
    }
    // The stored dates are Budapest local times: timeStamp attributes, shootdate and
    // timestamp meta fields are rewritten in three passes.
    StringBuffer sb1 = new StringBuffer();
    // Example: for x timeStamp="D" y, i2 points just past the opening quote and i3 at the closing
    // quote. The loop copies x timeStamp=", appends the converted D, then resumes at i3, so the
    // closing quote and y are copied by the next step.
    for (int i1 = 0; i1 < stres.length();) {
      int i2a = stres.indexOf(T_TIMESTAMP, i1);
      if (i2a <= 0) {
        sb1.append(stres.substring(i1));
        break;
      } else {
        int i2 = i2a + T_TIMESTAMP.length();
        int i3 = stres.indexOf('\"', i2);
        sb1.append(stres.substring(i1, i2));
        sb1.append(stdtoFromStdtl(stres.substring(i2, i3)));
        i1 = i3;
      }
    }
    stres = sb1.toString();
    sb1 = new StringBuffer();
    for (int i1 = 0; i1 < stres.length();) {
      int i2a = stres.indexOf(META_SHOOTDATE, i1);
      if (i2a <= 0) {
        sb1.append(stres.substring(i1));
        break;
      } else {
        // The value is taken between the first '>' and the first '<' after the marker; in
        // meta_type="shootdate">D<, D is converted and scanning resumes at '<'.
        int i2 = stres.indexOf('>', i2a) + 1;
        int i3 = stres.indexOf('<', i2a);
        sb1.append(stres.substring(i1, i2));
        sb1.append(stdtoFromStdtl(stres.substring(i2, i3)));
        i1 = i3;
      }
    } 
    stres = sb1.toString();
    sb1 = new StringBuffer();
    for (int i1 = 0; i1 < stres.length();) {
      int i2a = stres.indexOf(META_TIMESTAMP, i1);
      if (i2a <= 0) {
        sb1.append(stres.substring(i1));
        break;
      } else {
        int i2 = stres.indexOf('>', i2a) + 1;
        int i3 = stres.indexOf('<', i2a);
        sb1.append(stres.substring(i1, i2));
        String sdate = stres.substring(i2, i3);
        // Unlike the first two passes, this one keeps an unparsable value as it is instead of
        // throwing.
        java.util.Date dtl = dh.parse_Chewbacca(sdate);
        if (dtl == null) {
          sb1.append(sdate);
        } else {
          // The parsed dtl is in Budapest time; it is turned into a Dto and written as UTC.
          sb1.append(dh.stFromDtu(dtoFromDtlBudapest(dtl).dtuGet()));
        }
        i1 = i3;
      }

    }
    return sb1.toString();
  }

  static void convertConfigLongToDtu(IDbcon dbcon, String configId) {
    Converter2 converter = new Converter2() {
      @Override
      public String convert(String value) {
        if (value == null) {
          return null;
        } else {
          // The value is parsed as epoch milliseconds, so non-numeric text throws
          // NumberFormatException.
          Date dbUpdated = new Date(Long.parseLong(value));
          return MobileDeviceAPI.getInstance().getDateHelper().stFromDtu(dbUpdated);
        }
      }
    };
    // The update is limited to the single row whose Id equals configId, with single quotes doubled
    // to keep the SQL literal intact; for example, a'b becomes 'a''b'.
    convert(dbcon, DS_V18.MobileClientConfigurations.tabd.tabn,
      DS_V18.MobileClientConfigurations.coldId.coln, DS_V18.MobileClientConfigurations.coldValue.coln,
      converter, "`" + DS_V18.MobileClientConfigurations.coldId.coln + "` = '"
        + (configId == null ? null : configId.replace("'", "''")) + "'");
  }

}
