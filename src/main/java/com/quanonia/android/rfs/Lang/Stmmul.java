/*
 * Two-operand node tagged "mul" that dispatches to ProcessMul. Its operands are null after the
 * no-argument constructor.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("mul")
public class Stmmul extends Stmbinop
{
    public Stmmul()
    {
        super(null, null);
    }

    public Stmmul(Stm stLeft, Stm stRight)
    {
        super(stLeft, stRight);
    }


    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessMul(this);
    }
}
