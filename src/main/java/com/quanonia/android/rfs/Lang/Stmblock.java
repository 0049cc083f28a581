/*
 * Node holding an ordered Stm array in flatten slot 0, dispatched to ProcessBlock.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;
import com.quanonia.android.rfs.Pzo.PzoFlatten;

@PzoElement("block")
public class Stmblock extends Stm
{
    public Stmblock()
    {
        // Defaults to a zero-length array, so Rgstm is non-null after construction.
        this(new Stm[0]);
    }

    public Stmblock(Stm... rgstm)
    {
        // Java hands the varargs array in as-is, so a caller's array is shared rather than copied.
        Rgstm = rgstm;
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessBlock(this);
    }

    @PzoFlatten(0)
    public Stm[] Rgstm;
}
