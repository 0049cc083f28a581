/*
 * Node tagged "for" with an Stmassign init part, a condition, an update and a body, dispatched to
 * ProcessFor.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("for")
public class Stmfor extends Stm
{
    public Stmfor()
    {
    }

    /**
     * StmInit is typed Stmassign, so only an assignment node fits there, while the other three
     * accept any Stm.
     */
    public Stmfor(Stmassign stmInit, Stm stmCond, Stm stmUpdate, Stm stmBody)
    {
        StmInit = stmInit;
        StmCond = stmCond;
        StmUpdate = stmUpdate;
        StmBody = stmBody;
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessFor(this);
    }

    /**
     * None of the four fields has a Pzo annotation, and all four are null after the no-argument
     * constructor.
     */
    public Stmassign StmInit;

    public Stm StmCond;

    public Stm StmUpdate;

    public Stm StmBody;
}
