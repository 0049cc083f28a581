/*
 * Two-operand node tagged "and" that passes itself to ProcessAnd. The no-argument constructor
 * leaves both operands null until they are set.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("and")
public class Stmand extends Stmbinop
{
    public Stmand()
    {
        super(null, null);
    }

    public Stmand(Stm stLeft, Stm stRight)
    {
        super(stLeft, stRight);
    }


    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessAnd(this);
    }
}
