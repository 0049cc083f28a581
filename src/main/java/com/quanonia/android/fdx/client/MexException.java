package com.quanonia.android.fdx.client;

/**
 * Error of a Mex call. An IllegalStateException, so that the binder carries it back to the caller
 * (Parcel.writeException), who gets it as an IllegalStateException with its message.
 */
public class MexException extends IllegalStateException
{
	public MexException(String msg)
	{
		super(msg);
	}

	private static final long serialVersionUID = 1L;
}
