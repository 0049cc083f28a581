/*
 * Node tagged "continue" with no fields of its own, which only dispatches itself to
 * ProcessContinue.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("continue")
public class Stmcontinue extends Stm
{
    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessContinue(this);
    }
}
