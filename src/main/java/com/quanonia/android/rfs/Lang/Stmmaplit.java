/*
 * Node tagged "maplit" holding Slotstm entries in flatten slot 0, dispatched to ProcessMaplit.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;
import com.quanonia.android.rfs.Pzo.PzoFlatten;

@PzoElement("maplit")
public class Stmmaplit extends Stm
{
    public Stmmaplit()
    {
        // Starts with a zero-length Slotstm array, so Rgslotstm is never null after this
        // constructor.
        this(new Slotstm[0]);
    }

    public Stmmaplit(Slotstm... rgslotstm)
    {
        Rgslotstm = rgslotstm;
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessMaplit(this);
    }

    @PzoFlatten(0)
    public Slotstm[] Rgslotstm;
}
