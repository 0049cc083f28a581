/*
 * Shared base for two-operand nodes. It keeps StmLeft and StmRight as flatten slots 0 and 1, and
 * either may be null until assigned.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.Pzo.PzoFlatten;

public abstract class Stmbinop extends Stm
{
    protected Stmbinop()
    {
    }

    protected Stmbinop(Stm stLeft, Stm stRight)
    {
        StmLeft = stLeft;
        StmRight = stRight;
    }

    @PzoFlatten(0)
    public Stm StmLeft;

    @PzoFlatten(1)
    public Stm StmRight;
}
