/*
 * Literal node whose Payloadsc is a Double, dispatched to ProcessFloatlit. The double argument is
 * autoboxed, and the no-argument form leaves the payload null.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("floatlit")
public class Stmfloatlit extends Stmlit<Double>
{
    public Stmfloatlit()
    {
    }

    public Stmfloatlit(double n)
    {
        super(n);
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessFloatlit(this);
    }
}
