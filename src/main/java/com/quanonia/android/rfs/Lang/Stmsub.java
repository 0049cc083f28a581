/*
 * Two-operand node tagged "sub" that dispatches to ProcessSub. The no-argument constructor leaves
 * both operands null.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("sub")
public class Stmsub extends Stmbinop
{
    public Stmsub()
    {
        super(null, null);
    }

    public Stmsub(Stm stLeft, Stm stRight)
    {
        super(stLeft, stRight);
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessSub(this);
    }
}
