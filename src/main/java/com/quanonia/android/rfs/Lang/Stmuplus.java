/*
 * Single-operand node tagged "uplus", dispatched to ProcessUplus.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("uplus")
public class Stmuplus extends Stmunop
{
    public Stmuplus()
    {
    }

    public Stmuplus(Stm statement)
    {
        // Assigns the inherited field directly instead of calling super(statement), which gives
        // the same result.
        this.Stm = statement;
    }


    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessUplus(this);
    }
}
