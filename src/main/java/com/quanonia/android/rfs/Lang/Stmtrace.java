/*
 * Node tagged "trace" holding an Stm array in flatten slot 0, dispatched to ProcessTrace.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;
import com.quanonia.android.rfs.Pzo.PzoFlatten;

@PzoElement("trace")
public class Stmtrace extends Stm
{
    /**
     * Leaves Rgstm null, not a zero-length array.
     */
    public Stmtrace()
    {
    }

    public Stmtrace(Stm... rgstm)
    {
        Rgstm = rgstm;
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessTrace(this);
    }

    @PzoFlatten(0)
    public Stm[] Rgstm;


}
