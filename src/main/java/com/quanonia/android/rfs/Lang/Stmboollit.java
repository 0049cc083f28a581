/*
 * Literal node keeping a Boolean in Payloadsc, dispatched to ProcessBoollit. The no-argument
 * constructor leaves the payload null.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("boollit")
public class Stmboollit extends Stmlit<Boolean>
{
    public Stmboollit()
    {
    }

    public Stmboollit(boolean f)
    {
        super(f);
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessBoollit(this);
    }
}
