/*
 * Node tagged "return" with its expression in flatten slot 0, dispatched to ProcessReturn.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;
import com.quanonia.android.rfs.Pzo.PzoFlatten;

@PzoElement("return")
public class Stmreturn extends Stm
{
    public Stmreturn()
    {
        // Chains to the one-argument constructor with null, so a node built this way has a null
        // StmExpr.
        this(null);
    }

    public Stmreturn(Stm stmExpr)
    {
        StmExpr = stmExpr;
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessReturn(this);
    }

    @PzoFlatten(0)
    public Stm StmExpr;
}
