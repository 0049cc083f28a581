/*
 * Node tagged "dtflit" holding a Dtfp array and dispatching to ProcessDtflit.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("dtflit")
public class Stmdtflit extends Stm
{
    public Stmdtflit()
    {
    }

    public Stmdtflit(Dtfp... rgdtfp)
    {
        this.rgdtfp = rgdtfp;
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessDtflit(this);
    }

    /**
     * Has no Pzo annotation and is null after the no-argument constructor.
     */
    public Dtfp[] rgdtfp;



}
