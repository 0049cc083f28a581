/*
 * Literal node whose Payloadsc is a String, dispatched to ProcessStringlit. The payload is null
 * when built with no argument.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("stringlit")
public class Stmstringlit extends Stmlit<String>
{
    public Stmstringlit()
    {
    }

    public Stmstringlit(String str)
    {
        super(str);
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessStringlit(this);
    }
}
