/*
 * Node tagged "prog" holding a name, a body in flatten slot 0, string fields under "form", "src"
 * and "ofpat", and an Rtabrstm array. It is dispatched to ProcessProg.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;
import com.quanonia.android.rfs.Pzo.PzoFlatten;
import com.quanonia.android.rfs.Pzo.PzoIgnore;

@PzoElement("prog")
public class Stmprog extends Stm
{
    public Stmprog()
    {
    }

    /**
     * Sets only the name and body; the remaining fields stay null or false.
     */
    public Stmprog(String StName, Stm stmBody)
    {
        this.StName = StName;
        this.StmBody = stmBody;
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessProg(this);
    }

    @PzoElement("name")
    public String StName;

    @PzoElement("form")
    public String StFormName;

    @PzoIgnore
    public boolean FRunOnServer;

    @PzoIgnore
    public boolean FRunOnClient;

    @PzoElement("src")
    public String Strfs;

    @PzoElement("ofpat")
    public String Ofpat;

    @PzoElement("rgrtabr")
    public Rtabrstm[] Rgrtabr;

    @PzoFlatten(0)
    public Stm StmBody;

}
