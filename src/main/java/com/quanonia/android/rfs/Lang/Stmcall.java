/*
 * Call node with the callee expression in StmProc under "proc" and the arguments in RgstmParam,
 * flatten slot 0. It is dispatched to ProcessCall.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;
import com.quanonia.android.rfs.Pzo.PzoFlatten;

@PzoElement("call")
public class Stmcall extends Stm
{
    /**
     * Leaves both fields null, so RgstmParam is null here, not empty.
     */
    public Stmcall()
    {
    }

    public Stmcall(Stm stmProc, Stm... rgstmParam)
    {
        StmProc = stmProc;
        RgstmParam = rgstmParam;
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessCall(this);
    }

    @PzoElement("proc")
    public Stm StmProc;

    @PzoFlatten(0)
    public Stm[] RgstmParam;
}
