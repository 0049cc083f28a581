/*
 * Two-operand node tagged "gt" that dispatches to ProcessGt. The no-argument constructor leaves
 * both operands null.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("gt")
public class Stmgt extends Stmbinop
{
    public Stmgt()
    {
        super(null, null);
    }

    public Stmgt(Stm stLeft, Stm stRight)
    {
        super(stLeft, stRight);
    }


    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessGt(this);
    }
}
