/*
 * Node tagged "foreach" holding an Stmvard, a list expression and a body, dispatched to
 * ProcessForeach.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("foreach")
public class Stmforeach extends Stm
{
    public Stmforeach()
    {
    }

    public Stmforeach(Stmvard stmvard, Stm stmListExpr, Stm stmBody)
    {
        Stmvard = stmvard;
        StmListExpr = stmListExpr;
        StmBody = stmBody;
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessForeach(this);
    }

    /**
     * The field carries the same name as its type. All three fields are unannotated and null after
     * the no-argument constructor.
     */
    public Stmvard Stmvard;

    public Stm StmListExpr;

    public Stm StmBody;
}
