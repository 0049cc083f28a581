/*
 * Two-operand node tagged "plus" that passes itself to ProcessPlus. Both operands are null after
 * construction without arguments.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("plus")
public class Stmplus extends Stmbinop
{
    public Stmplus()
    {
        super(null, null);
    }

    public Stmplus(Stm stLeft, Stm stRight)
    {
        super(stLeft, stRight);
    }


    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessPlus(this);
    }
}
