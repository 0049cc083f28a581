/*
 * Two-operand node tagged "or" that dispatches to ProcessOr. The no-argument constructor leaves
 * both operands null until they are filled.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("or")
public class Stmor extends Stmbinop
{
    public Stmor()
    {
        super(null, null);
    }

    public Stmor(Stm stLeft, Stm stRight)
    {
        super(stLeft, stRight);
    }


    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessOr(this);
    }
}
