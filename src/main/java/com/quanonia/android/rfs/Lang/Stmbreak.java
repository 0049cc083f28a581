/*
 * Node tagged "break" with no fields of its own. Its only behaviour is dispatching to
 * ProcessBreak.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("break")
public class Stmbreak extends Stm
{
    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessBreak(this);
    }

}
