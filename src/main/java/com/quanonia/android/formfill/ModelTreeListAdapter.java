/*
 * Backs a ListView with the children of the panel on top of an Ocxf navigation stack. Opening a
 * panel pushes it along with the scroll position to return to, and going back pops that position
 * and scrolls there. The adapter listens for validator message changes to scroll to the affected
 * node. It saves the focused edit field and its selection so restoreFocus can bring them back
 * after the list is rebuilt. It also holds adapters that update the title, the submit controls and
 * the footer on value changes. unsubscribeFromEvents detaches from the same model tree that the
 * constructor subscribed to.
 */
package com.quanonia.android.formfill;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quanonia.android.R;
import com.quanonia.android.controls.Cnt;
import com.quanonia.android.controls.ControlFactory;
import com.quanonia.core.abstracts.AdapterStub;
import com.quanonia.core.abstracts.IAdapter;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.Ocxf;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.RootNodeData;
import com.quanonia.core.model.values.events.ValueChangedEventArgs;
import com.quanonia.core.tools.Tmrn;
import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.IEventListener;
import com.quanonia.core.tools.events.Kevent;

import customviews.EditTextSized;

public class ModelTreeListAdapter extends BaseAdapter implements IEventListener     // TODO: spread among several adapters for so the notifydatasetchanged is called automatically
{
    /**
     * This field is package-visible and read by FooterUpdaterAdapter and by the title adapter,
     * both of which treat null as "do nothing".
     */
    XipForm xipForm;
    private EditTextSized viewFocused;
    /**
     * The saved selection range of viewFocused; restoreFocus clamps it to the current text length.
     */
    private int cposSelStart;
    private int cposSelEnd;
    private ListView listView;
    private Ocxf ocxf;

    /**
     * True while focus is being restored, so focus events fired by requestFocus cannot overwrite
     * the saved view and selection; it is cleared once the selection is set.
     */
    private boolean stopStoring = false;

    public ModelTreeListAdapter(final XipForm xipForm, ListView listView, RootNodeData rootNodeData)
    {
        this.listView = listView;
        this.ocxf = new Ocxf(this);

        // The root panel starts the stack with scroll position (0, 0), and rootNodeData is linked
        // to this Ocxf; subscribeToEvents needs this first stack entry.
        this.ocxf.pushStackNode(rootNodeData.paneldataRootGet(), new Ocxf.Scrp(0, 0));
        rootNodeData.ocxf = this.ocxf;
        this.xipForm = xipForm;
        // Instance field initializers run before this body, so
        // titleUpdaterAndSubmitButtonUpdaterAdapter already exists when it is attached here.
        subscribeToEvents();
    }

    public void setClrbgSyl(Syl styleVisual)
    {
        listView.setBackgroundColor(styleVisual.clrBgControl);
        // The footer view is found inside the ListView, so it must carry the id R.id.footer.
        listView.findViewById(R.id.footer).setBackgroundColor(styleVisual.clrBgControl);
    }

    private static void scrollListview(final ListView lvCurrentPanel, Ocxf.Scrp scrpScrollTo)
    {
        lvCurrentPanel.setSelectionFromTop(scrpScrollTo.iNode, scrpScrollTo.numYOffset);
    }

    public Ocxf ocxfGet()
    {
        return this.ocxf;
    }

    @Override
    //TODO: consider: if validation produces messages but when they are switched off, shall not focus automatically (html focuses them although)
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Only rows backed by PanelData respond to clicks; areAllItemsEnabled returns false so
        // that the list consults this method.
        Noc noc = nocUnderNocGet(ocxf.nocRootGet(), position);

        return noc.nodeGet() instanceof PanelData;
    }

    @Override
    public int getCount()
    {
        return cnocUnderNocGet(this.ocxf.nocRootGet());
    }

    @Override
    public Object getItem(int position)
    {
        Noc noc = nocUnderNocGet(this.ocxf.nocRootGet(), position);

        return noc.nodeGet();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Views are not recycled: every call builds a new control and convertView is ignored.
        return AdapterView.ITEM_VIEW_TYPE_IGNORE; // views are not recycled
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Timer entry and exit bracket the creation of the row control.
        Tmrn.tmrListPopuplate.entry();
        Noc noc = nocUnderNocGet(this.ocxf.nocRootGet(), position);
        Cnt cmpControl = ControlFactory.createCntInListView(xipForm, noc);

        // clear the focus of the currently focused view
        Activity act = (Activity) listView.getContext();
        // Whatever view holds focus in the activity loses it each time a row is built;
        // restoreFocus can put it back afterwards.
        View focusedView = act.getCurrentFocus();
        if (focusedView != null)
        {
            focusedView.clearFocus();
        }

        Tmrn.tmrListPopuplate.exit();

        return cmpControl;
    }

    public static int cnocUnderNocGet(Noc noc)
    {
        return Ocxf.cnocUnderNocGet(noc);
    }

    public static Noc nocUnderNocGet(Noc noc, int index)
    {
        return Ocxf.nocUnderNocGet(noc, index);
    }

    @Override
    public boolean isEmpty()
    {
        return getCount() == 0;
    }

    // for validation listener
    @Override
    public void eventHandler(Object sender, EventArgs e)
    {
        if (e.kevent.equals(Kevent.VALIDATOR_MESSAGE_CHANGED))
        {
            // The sender is expected to be the DataNode whose message changed; other event kinds
            // are ignored.
            DataNode nodeFocusTo = (DataNode) sender;
            // scroll to the node whose validator message changed
            final Ocxf.Scrp stackPostion = scrpFromNode(nodeFocusTo);
            scrollListview(listView, stackPostion);
        }
    }

    public boolean isShowingRootPanel()
    {
        return ocxf.fVisibleRootStackRoot();
    }

    public void returnToShowingPreviousContents()
    {
        // popStack returns the scroll position saved when the panel was pushed, so the previous
        // list reappears where it was.
        final Ocxf.Scrp stackPostion = ocxf.popStack();
        scrollListview(listView, stackPostion);
    }

    public void showContentsOfPanel(DataNode permOrTabp)
    {
        // The position is taken before the push, so it records where the panel's row sat in the
        // parent list; a later pop scrolls back to it.
        final Ocxf.Scrp stackPostion = scrpFromNode(permOrTabp);
        ocxf.pushStackNode(permOrTabp, stackPostion);

        // scroll to the top only if the list has elements
        if (listView.getAdapter().getCount() > 0)
            listView.setSelection(0);
    }

    /**
     * Gives the list position of a node, or of its nearest ancestor that has one, plus that row's
     * top pixel offset. For example, a node not in the list (-1) whose parent is at 5 yields index
     * 5. The offset stays 0 if the row is not currently laid out, and the index becomes 0 if no
     * ancestor is found.
     */
    private Ocxf.Scrp scrpFromNode(DataNode nodeFocusTo)
    {
        // walk up the parents until one has a position in the list
        int iNodeFocusTo = ocxf.getPositionForNode(nodeFocusTo);
        DataNode parentNode = nodeFocusTo.nodeParentGet();
        while (parentNode != null && iNodeFocusTo < 0)
        {
            iNodeFocusTo = ocxf.getPositionForNode(parentNode);
            parentNode = parentNode.nodeParentGet();
        }
        int numYOffset = 0;
        if (iNodeFocusTo >= 0)
        {
            // The child index is relative to the visible rows; for example, position 7 with 1
            // header and first visible 5 gives child 3.
            View convertView = this.listView.getChildAt(iNodeFocusTo + this.listView.getHeaderViewsCount() - this.listView.getFirstVisiblePosition());
            if (convertView != null)
            {
                Rect rect = new Rect();
                Point globalOffset = new Point();
                this.listView.getChildVisibleRect(convertView, rect, globalOffset);
                numYOffset = rect.top;
            }
        }
        // position is -1 if node not found
        final Ocxf.Scrp stackPostion = new Ocxf.Scrp(Math.max(0, iNodeFocusTo), numYOffset);
        return stackPostion;
    }

    public void unsubscribeFromEvents()
    {
        // The first stack node is the root, so this reaches the same model tree that
        // subscribeToEvents used.
        DataNode rootNode = ocxf.nodeStackFirstGet();
        final ModelTree tree = rootNode.model();
        tree.getValidatorMessageChangedEvent().unsubscribe(this);
    }

    private void subscribeToEvents()
    {
        DataNode rootNode = ocxf.nodeStackFirstGet();
        final ModelTree tree = rootNode.model();

        Noc nocRoot = Noc.nocCreate(tree.nodeRoot(), 0);
        nocRoot.attachAdapter(titleUpdaterAndSubmitButtonUpdaterAdapter);
        tree.getValidatorMessageChangedEvent().subscribe(this);
    }

    /**
     * A public hook for the footer; it is not attached within this class.
     */
    public IAdapter footerUpdaterAdapter = new FooterUpdaterAdapter(this);


    /**
     * An instance logger, used by the selection-restoring runnable below.
     */
    public Logger log = MobileDeviceAPI.getInstance().getLogger(ModelTreeListAdapter.class);
    public void restoreFocus()
    {
        if (listView != null)
        {
            // run at the end of the message loop
            listView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Because views are not recycled, the saved view may have been replaced and is
                    // no longer shown; in that case nothing is restored.
                    if (viewFocused != null && viewFocused.isShown())
                    {
                        stopStoring = true;
                        viewFocused.requestFocus();
                        // restore the selection in a later message
                        final int cposSelStartT = cposSelStart;
                        final int cposSelEndT = cposSelEnd;
                        // The selection is set in a second post, after the focus change has been
                        // handled. The saved range is clamped to the text; for example, 10..12 on
                        // 8 characters becomes 8..8.
                        listView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                int cMax = viewFocused.getText().length();
                                log.debug("restoring focus: cMax: " + cMax + ", start: " + cposSelStartT + ", end: " + cposSelEndT);

                                final int start = Math.min(cposSelStartT, cMax);
                                final int end = Math.min(cposSelEndT, cMax);
                                viewFocused.setSelection(start, end);

                                stopStoring = false;
                            }
                        });
                    }
                }
            });
        }
    }

    public void storeFocusedView(View view, int selStart, int selEnd)
    {
        if (!stopStoring)
        {
            // The view must be an EditTextSized, otherwise this cast throws.
            viewFocused = (EditTextSized) view;
            cposSelStart = selStart;
            cposSelEnd = selEnd;
        }
    }

    /**
     * A null argument, as on attach, updates both the title and the submit state. Otherwise the
     * Title property triggers updateTitle, and any of the three submit properties triggers
     * updateOnDataChange.
     */
    public IAdapter titleUpdaterAndSubmitButtonUpdaterAdapter = new AdapterStub()
    {
        @Override
        public void processPlChanged(ValueChangedEventArgs vca)
        {
            if (xipForm == null)
            {
                return;
            }
            if (vca == null || vca.plGet().plidGet().equals(Plsfoid.Title))
                xipForm.updateTitle();
            if (vca == null || vca.plGet().plidGet().equals(Plsfoid.FMenuSubmit)
                    || vca.plGet().plidGet().equals(Plsfoid.FFloatingSubmit)
                    || vca.plGet().plidGet().equals(Plsfoid.FFooterSubmit))
                xipForm.updateOnDataChange();
        }

        /**
         * Updates title and submit buttons once when attached.
         *
         * @param noc the noc attached to
         */
        @Override
        public void attachNoc(Noc noc)
        {
            processPlChanged(null);
        }
    };
}
