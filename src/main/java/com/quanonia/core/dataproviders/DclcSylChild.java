/*
 * Sets a show-property on a control from its parent panel's sylChildGet value. The reference
 * "PARENT.<property>" is set directly in the constructor, so Dprov.start subscribes to that parent
 * property and changes can reach this provider.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.serv.tql.Refargs;

import java.util.Arrays;

public final class DclcSylChild extends Dclc
{
    private Plsfoid plsfoido;

    public DclcSylChild(
            ControlData ploo,
            Plsfoid plsfoidShow,
            Plsfoid plsfoid)
    {
        super(ploo, Arrays.asList(plsfoidShow), false);

        plsfoido = plsfoidShow;
        // Set directly rather than through initializeRefargsi, so it is never cleared to null.
        refargsi = Refargs.refargsFromSt(ploo.model(), new StringBuilder().append("PARENT.").append(plsfoid).toString());
    }

    @Override
    public void start()
    {
        super.start();
    }

    @Override
    protected void computePlI()
    {
        // Assumes the control's parent is a PanelData; any other parent fails the cast.
        PanelData pnl = (PanelData)nodeo.nodeParentGet();
        nodeo.setPlsfoclc(plsfoido, pnl.sylChildGet());
    }
}
