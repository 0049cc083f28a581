package com.quanonia.core.abstracts;

import com.quanonia.core.resource.IRstu;
import com.quanonia.core.time.Dto;

import java.util.Date;

/** Converts dates to and from the string formats used by the application. */
public interface IDateHelper extends IRstu {

	/** @returns a time string for the date. */
	public String formatTime_chewbacca(Date date);

	/** @returns a US date string for the date. */
	public String formatUSDate_chewbacca(Date date);
	
	/**
	 * Dto, Dtl and Dtu values each have their own conversion here. Pick the method that matches
	 * the value's kind.
	 */
	public String ustTimeFromDto(Dto dto);
	public String ustTimeFromDtl(Date dl);
	public String ustDateFromDto(Dto dtu);
	
	public String stFromDtu(Date dtu);
	public String stFromDto(Dto dto);
	
	/** Parses a date string coming from the backend. */
	public Dto dtoFromSt(String st);
	
	/**
	 * formatSQLite and parseSQLite both work on java.util.Date. The parse side takes its input as
	 * a UTC time string, per its parameter.
	 */
	public String formatSQLite(Date date);
	
	public Date parseSQLite(String stUtctime);
	
	/**
	 * Unlike parseSQLite, this one is named to accept strings both with and without milliseconds.
	 */
	public Date odateParseSQLiteWithOrWithoutMilliseconds(String stUtctime);
	
	/** RFC 1123 time */
	public String formatToRFC1123_chewbacca(Date date);
	
	/** Format the date according to current locale. */
	public String formatDate_chewbacca(final Date date);

	/** Format the date and time according to current locale. */
	public String formatDateTime_chewbacca(final Date date);

	public Date parse_Chewbacca(final String stDatetime);

	public Date parseUSDate(String dateString);

	/**
	 * Both parse into a Date, and the ISO variant is separate, so pick the method by the string's
	 * format.
	 */
	public Date dtuFromSt(String stDtu);
	public Date dtuFromStISO(String stDtu);
}
