/*
 * Reuses the two-operand base and dispatches to ProcessIndex.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("index")
public class Stmindex extends Stmbinop
{
    public Stmindex()
    {
        super(null, null);
    }

    public Stmindex(Stm stmCollection, Stm stmIndex)
    {
        // The collection goes into StmLeft and the index into StmRight, in that order.
        super(stmCollection, stmIndex);
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessIndex(this);
    }
}
