/*
 * Single-operand node tagged "usub", dispatched to ProcessUsub. The no-argument constructor passes
 * a null operand.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("usub")
public class Stmusub extends Stmunop
{
    public Stmusub()
    {
        super(null);
    }

    public Stmusub(Stm statement)
    {
        super(statement);
    }


    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessUsub(this);
    }
}
