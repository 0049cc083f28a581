/*
 * Literal node whose Payloadsc is an Integer, dispatched to ProcessIntlit. The int argument is
 * autoboxed, and without an argument the payload stays null.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("intlit")
public class Stmintlit extends Stmlit<Integer>
{
    public Stmintlit()
    {
    }

    public Stmintlit(int n)
    {
        super(n);
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessIntlit(this);
    }
}
