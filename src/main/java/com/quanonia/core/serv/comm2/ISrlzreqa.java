/*
 * Base for bodies whose successful calls notify Parman.onServerAuth.
 */
package com.quanonia.core.serv.comm2;

public abstract class ISrlzreqa implements ISrlz
{
	@Override
	public boolean fReqa()
	{
		return true;
	}
}
