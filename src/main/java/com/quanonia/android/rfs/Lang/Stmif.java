/*
 * Node tagged "if" with parts stored under "cond", "then" and "else", dispatched to ProcessIf.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("if")
public class Stmif extends Stm
{
    /**
     * Leaves all three parts null.
     */
    public Stmif()
    {
    }

    /**
     * Delegates with a null StmElse, so code handling this node must accept a missing else part.
     */
    public Stmif(Stm stmCond, Stm stmThen)
    {
        this(stmCond, stmThen, null);
    }

    public Stmif(Stm stmCond, Stm stmThen, Stm stmElse)
    {
        StmCond = stmCond;
        StmThen = stmThen;
        StmElse = stmElse;
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessIf(this);
    }

    @PzoElement("cond")
    public Stm StmCond;

    @PzoElement("then")
    public Stm StmThen;

    @PzoElement("else")
    public Stm StmElse;


}
