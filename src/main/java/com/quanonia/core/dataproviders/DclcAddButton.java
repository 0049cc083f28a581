/*
 * Drives an add button that creates rows in a generated panel. start registers the provider with
 * the binder as a button target, subscribes to click events and uses the generator action's source
 * reference for value subscriptions. A click resolves the target template, which is cached once
 * found, and adds a row. It then copies key and value from the source node into the row, and can
 * clear a source textbox. computePlI enables the button from whether the source's first value is
 * non-empty.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Ctl;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.TemplateNode;
import com.quanonia.core.model.data.ButtonData;
import com.quanonia.core.model.data.GeneratedPanelData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.TextboxData;
import com.quanonia.core.model.types.GeneratorAction;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.IEventListener;

import java.util.Arrays;

/**
 * Here is the logic for the add button controled. It knows how to add generated
 * panel and apply xml attributes to it
 */
public class DclcAddButton extends Dclc implements IEventListener
{
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(DclcAddButton.class);

    /**
     * Supplies the target and source references and the flags that control copying, clearing and
     * enabling.
     */
    private GeneratorAction generatorAction;
    /**
     * Holds the target only after a successful resolution; failed lookups are not cached and are
     * retried on the next call.
     */
    private TemplateNode nodeTargetCached;

    public DclcAddButton(DataNode node, GeneratorAction generatorAction)
    {
        // fvsblo is false, so this provider never marks its visible list dirty.
        super(node, Arrays.asList(Plsfoid.EnabledFromTarget), false);
        this.generatorAction = generatorAction;
    }

    @Override
    public void start()
    {
        if (!fRunning)
        {
            nodeo.model().getBinder().addButtonTarget_Chewbacca(this, generatorAction.refargsTarget);
            ((ButtonData) nodeo).getButtonClickedEvent().subscribe(this);

            // Must come before super.start, since Dprov.start subscribes to value changes only
            // when refargsi is already set; an empty source leaves it null.
            initializeRefargsi(null, generatorAction.refargsSource);
            super.start();
        }
    }

    @Override
    public void modelActivated()
    {
        super.modelActivated();
        // Resolves the target as soon as the model is active, so a bad target is logged early
        // rather than on the first click.
        nodeTargetEnsure();
    }

    public void stop()
    {
        if (fRunning)
        {
            ((ButtonData) nodeo).getButtonClickedEvent().unsubscribe(this);

            super.stop();
        }
    }

    public void eventHandler(Object sender, EventArgs eventArgs)
    {
        switch (eventArgs.kevent)
        {
            case ADD_BUTTON_CLICKED:
                onAddButtonClicked();
                break;

            default:
                break;
        }
    }

    private void onAddButtonClicked()
    {
        TemplateNode nodeTarget = nodeTargetEnsure();
        if (nodeTarget != null)
        {
            // Every click adds exactly one row when the target resolves; a click with no valid
            // target does nothing.
            GeneratedPanelData panelNew = addRow(nodeTarget, nodeo.model().ctl);
            if (!generatorAction.refargsSource.fEmpty())
            {
                // The row gets the source's key and value only if the source reference is
                // non-empty and resolves to a node.
                DataNode nodeSource = generatorAction.refargsSource.nodeResolveFirst_Chewbacca(nodeo, model);
                if (nodeSource != null)
                {
                    panelNew.plsfoCompatibleKeyGet().copyData_Chewbacca(nodeSource.plsfoCompatibleKeyGet());
                    panelNew.plsfoCompatibleValueGet().copyData_Chewbacca(nodeSource.plsfoCompatibleValueGet());
                }
            }

            if (generatorAction.fClearTargetAttribute)
            {
                // instanceof is false for null, so an unresolved source is skipped; only textbox
                // sources have their Text cleared to "".
                DataNode nodeSource = generatorAction.refargsSource.nodeResolveFirst_Chewbacca(nodeo, model);
                if (nodeSource instanceof TextboxData)
                    nodeSource.setPlsprmUst(Plsfoid.Text, "");
            }
        }
    }

    /**
     * Static so that it can be used without a button provider. It takes the template and the
     * controller that does the invalidation.
     */
    public static GeneratedPanelData addRow(TemplateNode nodeTarget, Ctl ctl)
    {
        // Invalidates dependants of the child slot given by ichildNext(), read before addInstance
        // runs, so computed values tied to that slot are recomputed.
        ctl.invalidateDclcDependantsInSubtreeKludge(nodeTarget, nodeTarget.nidFromIchild(nodeTarget.ichildNext()));
        GeneratedPanelData panelNew = nodeTarget.addInstance();
        // Stores the new row's Igp, as computed by the template from the added child.
        panelNew.setPlsprmQux(Plsfoid.Igp, nodeTarget.igpFromChild(panelNew));

        return panelNew;
    }

    private TemplateNode nodeTargetEnsure()
    {
        if (null == nodeTargetCached)
        {
            // Resolution uses the button node and the model; the first resolved node is taken.
            DataNode nodeTarget = generatorAction.refargsTarget.nodeResolveFirst_Chewbacca(nodeo, model);
            if (null == nodeTarget)
            {
                LOG.warn(new StringBuilder().append("Invalid target for generator action; ").append("target:").append(generatorAction.refargsTarget).append(", targetNode: <null>").toString());
                return null;
            }

            // control type 4: the target sits inside the template, so use its parent
            if (nodeTarget.getControlType().getId() == 4)
            {
                // The cast assumes the parent of a type-4 control is a TemplateNode.
                nodeTargetCached = (TemplateNode) nodeTarget.nodeParentGet();
            }
            else if (nodeTarget instanceof TemplateNode)
            {
                nodeTargetCached = (TemplateNode) nodeTarget;
            }
            else
            {
                LOG.warn(new StringBuilder().append("Invalid target for generator action; ").append("target:").append(generatorAction.refargsTarget).append(", targetNode:").append(nodeTarget).toString());
                return null;
            }
        }
        return nodeTargetCached;
    }

    /**
     * Only nodes that convert to a template node are touched: they switch to manual generation and
     * carry this button's generator action.
     */
    public void buttonTargetCreated(DataNode nodeo)
    {
        TemplateNode panel = nodeo.toTemplateNode_Chewbacca();
        if (panel != null)
        {
            panel.setManual();
            panel.setGeneratorAction(generatorAction);
        }
    }

    @Override
    protected void computePlI()
    {
        // When fGenerateOnEmptyAttribute is set, EnabledFromTarget is never written here and keeps
        // whatever value it had.
        if (!generatorAction.fGenerateOnEmptyAttribute)
        {
            Plsfo plsqux = generatorAction.refargsSource.plsfoFirst_Chewbacca(nodeo);
            if (plsqux != null)
            {
                Object qux = plsqux.fopl().qux;
                // Examples: a source value of "abc" enables the button, while null or "" disables
                // it. If the source has no first value, the property is left unchanged.
                nodeo.setPlsfoclc(Plsfoid.EnabledFromTarget, qux != null && !"".equals(qux));
            }
        }
    }
}
