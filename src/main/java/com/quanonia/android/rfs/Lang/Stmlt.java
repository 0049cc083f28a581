/*
 * Two-operand node tagged "lt" that dispatches to ProcessLt. Both operands remain null when built
 * with no arguments.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("lt")
public class Stmlt extends Stmbinop
{
    public Stmlt()
    {
        super(null, null);
    }

    public Stmlt(Stm stLeft, Stm stRight)
    {
        super(stLeft, stRight);
    }


    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessLt(this);
    }
}
