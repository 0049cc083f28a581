/*
 * Single-operand node tagged "not" that keeps its operand in the inherited Stm field and
 * dispatches to ProcessNot. The no-argument constructor passes null.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;

@PzoElement("not")
public class Stmnot extends Stmunop
{
    public Stmnot()
    {
        super(null);
    }

    public Stmnot(Stm statement)
    {
        super(statement);
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessNot(this);
    }
}
