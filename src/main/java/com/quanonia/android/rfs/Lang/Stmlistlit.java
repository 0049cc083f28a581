/*
 * Node tagged "listlit" holding an Stm array, dispatched to ProcessListlit.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("listlit")
public class Stmlistlit extends Stm
{
    public Stmlistlit()
    {
        // Empty-array default keeps Rgstm non-null. This field carries no flatten annotation.
        this(new Stm[0]);
    }

    public Stmlistlit(Stm... rgstm)
    {
        Rgstm = rgstm;
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessListlit(this);
    }

    public Stm[] Rgstm;
}
