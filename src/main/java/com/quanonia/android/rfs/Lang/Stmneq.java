/*
 * Two-operand node tagged "neq" that passes itself to ProcessNeq. Without arguments both operands
 * start out null.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("neq")
public class Stmneq extends Stmbinop
{
    public Stmneq()
    {
        super(null, null);
    }

    public Stmneq(Stm stLeft, Stm stRight)
    {
        super(stLeft, stRight);
    }


    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessNeq(this);
    }
}
