/*
 * Node tagged "function" holding an Stmvard array under "arguments" and a body in flatten slot 0,
 * dispatched to ProcessProcd.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;
import com.quanonia.android.rfs.Pzo.PzoFlatten;

@PzoElement("function")
public class Stmprocd extends Stm
{
    public Stmprocd()
    {
        // Sets both fields to null, so the argument array here is null rather than zero-length.
        this(null, null);
    }

    public Stmprocd(Stmvard[] rgstmvardArg, Stm stmBody)
    {
        RgstmvardArg = rgstmvardArg;
        StmBody = stmBody;
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessProcd(this);
    }

    @PzoElement("arguments")
    public Stmvard[] RgstmvardArg;

    @PzoFlatten(0)
    public Stm StmBody;
}
