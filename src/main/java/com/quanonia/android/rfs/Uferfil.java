/*
 * A runtime exception that carries an optional file path, line and column, which getMessage places
 * in front of the base message.
 */
package com.quanonia.android.rfs;

public class Uferfil extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public String Ofpat;
	/**
	 * Declared as Integer so that null can mean unknown; the no-argument constructor leaves the
	 * path, line and column all null.
	 */
	public Integer Oiline;
	public Integer Oich;

	public Uferfil()
	{
	}

	public Uferfil(String message, String fpat, int iline, int ich)
	{
		super(message);

		this.Ofpat = fpat;
		this.Oiline = iline;
		this.Oich = ich;
	}

	public Uferfil(String message, String fpat, int iline, int ich, Exception ex)
	{
		super(message, ex);

		this.Ofpat = fpat;
		this.Oiline = iline;
		this.Oich = ich;
	}

	@Override
	public String getMessage()
	{
		String fpatResult = (Ofpat == null ? "<unknown file>" : Ofpat);

		if (Oiline == null)
			return fpatResult + ": " + super.getMessage();
		else if (Oich == null)
			return fpatResult + "(" + Oiline.intValue() + "): " + super.getMessage();
		else
			return fpatResult + "(" + Oiline.intValue() + "," + Oich.intValue() + "): " + super.getMessage();
	}
}
