/*
 * Fills a template node with generated panels from a query. The constructor rewrites the
 * expression and reference args through TQLProvider before storing them. computePlI runs the
 * query, keeps the result and shows the template only when the result has rows. rgnodeVsblComputeI
 * turns each result row into an instance node, recomputing first if the stored result is stale.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.model.Ctl;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.TemplateNode;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.data.GeneratedPanelData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.serv.tql.Expression;
import com.quanonia.core.serv.tql.Refargs;
import com.quanonia.core.serv.tql.TQLService;
import com.quanonia.core.tools.Tmrn;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

// This basically collects and caches the result (vrb) of the query.
public class DclcAutoGenerator extends Dclc
{
    /**
     * Null until the first computePlI; rgnodeVsblComputeI relies on the dirty flag, set from
     * construction, to fill it before use.
     */
    ValueRepresentationBase vrbQueryResult;
    private Expression expression = null;
    private Refargs refargs = null;

    public DclcAutoGenerator(
            TemplateNode ploo,
            Expression expression,
            Refargs refargs)
    {
        // fvsblo is true, so makeDirty also marks the generated panel list stale.
        super(ploo, Arrays.asList(Plsfoid.ShowTemplateNode), true);

        TQLProvider.Quwiarg quwiarg = TQLProvider.quwiargTransformSysp(nodeo.nodeRootGet(), new TQLProvider.Quwiarg(expression, refargs));
        this.expression = quwiarg.expr;
        this.refargs = quwiarg.refargs;
    }

    @Override
    public void start()
    {
        if (!fRunning)
        {
            // Subscribes to value changes only when the query references other data; with empty
            // refargs, Dprov.start sets up no subscription.
            if (!refargs.fEmpty())
                initializeRefargsi(expression, refargs);

            super.start();
        }
    }

    @Override
    protected void computePlI()
    {
        Tmrn.tmrComputeGenpanel.entry();

        // The template's own expression settings and the null-handling flag are passed through to
        // the query.
        vrbQueryResult = TQLService.process(nodeo,
                expression,
                refargs,
                ((TemplateNode)nodeo).rgstgcGetExpression(),
                fFuckedupNulls);

        // A query with zero rows hides the template node; one or more rows show it.
        nodeo.setPlsfoclc(Plsfoid.ShowTemplateNode, vrbQueryResult.crowGet() != 0);

        Tmrn.tmrComputeGenpanel.exit();
    }

    @Override
    protected Iterator<GeneratedPanelData> rgnodeVsblComputeI()
    {
        Tmrn.tmrComputeGenpanel.entry();

        if (fDirtyPl())
            Ctl.computePl(this);

        TemplateNode ploo = (TemplateNode)nodeo;

        List<GeneratedPanelData> rgnode = new Vector<GeneratedPanelData>();
        for (int irow = 0; irow < vrbQueryResult.crowGet(); irow++)
        {
            Object qux = Yafo.quxAsObjectFromVrb(nodeo, vrbQueryResult, irow, vrbQueryResult.iColValueGet());
            Object qky = Yafo.quxAsObjectFromVrb(nodeo, vrbQueryResult, irow, vrbQueryResult.iColKeyGet());

            // The timer is paused around createInstanceNode, so instance creation is not counted
            // in this timer.
            Tmrn.tmrComputeGenpanel.exit();
            GeneratedPanelData node = ploo.createInstanceNode(irow, null);

            // Value and key columns come from the result's designated column indexes, converted
            // through Yafo.
            node.plsfoCompatibleValueGet().setIfChangedStp(qux);
            node.plsfoCompatibleKeyGet().setIfChangedStp(qky);

            // Copies at most as many columns as rgplidCol has ids; if the query returns more
            // columns, the extra ones are ignored.
            for (int icol = 0; icol < Math.min(Plsfoid.rgplidCol.length, vrbQueryResult.ccolGet()); icol++)
                node.plsfoGetCol(Plsfoid.rgplidCol[icol]).setIfChangedStp(Yafo.quxAsObjectFromVrb(nodeo, vrbQueryResult, irow, icol));

            // Igp equals the row index, so rows 0, 1 and 2 get Igp 0, 1 and 2.
            node.setPlsfostp(Plsfoid.Igp, irow);

            rgnode.add(node);
            Tmrn.tmrComputeGenpanel.entry();
        }
        Tmrn.tmrComputeGenpanel.exit();

        return rgnode.iterator();
    }

    @Override
    public void processNodeiCreated(DataNode node)
    {
    }
}
