/*
 * Two-operand node tagged "div" that dispatches to ProcessDiv. Both operands stay null after the
 * no-argument constructor.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("div")
public class Stmdiv extends Stmbinop
{
    public Stmdiv()
    {
        super(null, null);
    }

    public Stmdiv(Stm stLeft, Stm stRight)
    {
        super(stLeft, stRight);
    }


    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessDiv(this);
    }
}
