/*
 * Two-operand node tagged "assign" that passes itself to ProcessAssign. It adds FIddqd, a
 * @PzoPresence flag named "iddqd" that stays false unless set.
 */
package com.quanonia.android.rfs.Lang;

import com.quanonia.android.rfs.IProgv;
import com.quanonia.android.rfs.Pzo.PzoElement;
import com.quanonia.android.rfs.Pzo.PzoPresence;

@PzoElement("assign")
public class Stmassign extends Stmbinop
{
    public Stmassign()
    {
        super(null, null);
    }

    public Stmassign(Stm stLeft, Stm stRight)
    {
        super(stLeft, stRight);
    }

    @Override
    public <T> T Process(IProgv<T> progv)
    {
        return progv.ProcessAssign(this);
    }

    @PzoPresence
    @PzoElement("iddqd")
    public boolean FIddqd;
}
