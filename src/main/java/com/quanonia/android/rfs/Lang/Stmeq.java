/*
 * Two-operand node tagged "eq" that passes itself to ProcessEq. Its operands are null until set
 * when built without arguments.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("eq")
public class Stmeq extends Stmbinop
{
    public Stmeq()
    {
        super(null, null);
    }

    public Stmeq(Stm stLeft, Stm stRight)
    {
        super(stLeft, stRight);
    }


    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessEq(this);
    }
}
