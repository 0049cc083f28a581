/*
 * Two-operand node tagged "gte" that passes itself to ProcessGte. Its operands start null when
 * built without arguments.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("gte")
public class Stmgte extends Stmbinop
{
    public Stmgte()
    {
        super(null, null);
    }

    public Stmgte(Stm stLeft, Stm stRight)
    {
        super(stLeft, stRight);
    }


    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessGte(this);
    }
}
