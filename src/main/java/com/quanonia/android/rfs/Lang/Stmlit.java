/*
 * Generic literal base keeping one T value in Payloadsc, tagged "value". The value is null after
 * the no-argument constructor.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.Pzo.PzoElement;

public abstract class Stmlit<T> extends Stm
{
    protected Stmlit()
    {
    }

    protected Stmlit(T val)
    {
        Payloadsc = val;
    }

    @PzoElement("value")
    public T Payloadsc;
}
