/*
 * Two-operand node tagged "lte" that passes itself to ProcessLte. The no-argument constructor
 * leaves its operands null.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("lte")
public class Stmlte extends Stmbinop
{
    public Stmlte()
    {
        super(null, null);
    }

    public Stmlte(Stm stLeft, Stm stRight)
    {
        super(stLeft, stRight);
    }


    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessLte(this);
    }
}
