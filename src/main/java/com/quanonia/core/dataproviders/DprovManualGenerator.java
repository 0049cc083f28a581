/*
 * Seeds a template node for manual row generation. On the first start it marks the template
 * manual, adds the configured minimum number of instances, each with its Igp, and shows the
 * template only when that minimum is above zero.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.TemplateNode;
import com.quanonia.core.model.data.GeneratedPanelData;
import com.quanonia.core.model.data.Plsfoid;

public class DprovManualGenerator extends Dprov
{
    private int cminTemplateInstance = 0;

    public DprovManualGenerator(DataNode ploo, int cminTemplateInstance)
    {
        super(ploo);
        this.cminTemplateInstance = cminTemplateInstance;
    }

    @Override
    public void start()
    {
        if (!fRunning)
        {
            TemplateNode genpnl = (TemplateNode)this.nodeo;
            genpnl.setManual();
            // With a minimum of 2, two instances are added with the Igp values the template
            // computes for them; with 0, none are added.
            for (int inobInstance = 0; inobInstance < cminTemplateInstance; inobInstance++)
            {
                GeneratedPanelData gpnlNew = genpnl.addInstance();
                gpnlNew.setPlsfostp(Plsfoid.Igp, genpnl.igpFromChild(gpnlNew));
            }

            genpnl.setPlsprmShowTemplateNode(cminTemplateInstance > 0);

            // refargsi is never set, so the base start subscribes to nothing and only sets
            // fRunning.
            super.start();
        }
    }
}
