/*
 * Node tagged "dot" with an operand expression in field Stm, flatten slot 0, and a member name in
 * Slot under "member". It is dispatched to ProcessDot.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;
import com.quanonia.android.rfs.Pzo.PzoFlatten;

@PzoElement("dot")
public class Stmdot extends Stm
{
    public Stmdot()
    {
        // Leaves both the operand and the member name null.
        this(null, null);
    }

    public Stmdot(Stm statement, String rName)
    {
        this.Stm = statement;
        Slot = rName;
    }

    @PzoFlatten(0)
    public Stm Stm;

    @PzoElement("member")
    public String Slot;

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessDot(this);
    }
}
