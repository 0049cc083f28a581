/*
 * Root of the statement tree. Each subclass answers Process by calling its own IProgv method and
 * returning that method's T result.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.Ipzo;
import com.quanonia.android.rfs.Pzo.PzoElement;

public abstract class Stm implements Ipzo
{
    protected Stm()
    {
    }

    public abstract <T> T Process(IProgv<T> progv);

    /**
     * Starts as Spos.Nil, not null, as do SposLast and SposCrown.
     */
    @PzoElement("f")
    public Spos SposFirst = Spos.Nil;

    @PzoElement("l")
    public Spos SposLast = Spos.Nil;

    @PzoElement("c")
    public Spos SposCrown = Spos.Nil;
}
