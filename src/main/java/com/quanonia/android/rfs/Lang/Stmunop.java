/*
 * Base for one-operand nodes. The operand sits in field Stm, flatten slot 0.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.Pzo.PzoFlatten;

public abstract class Stmunop extends Stm
{
    protected Stmunop()
    {
    }

    protected Stmunop(Stm statement)
    {
        this.Stm = statement;
    }

    @PzoFlatten(0)
    public Stm Stm;
}
