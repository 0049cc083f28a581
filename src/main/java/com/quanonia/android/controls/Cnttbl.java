/*
 * A table control that shows the child nodes of its model node as row views inside a
 * LazyLinearLayout, with an optional header row of text views built from the first row's child
 * labels. initTable builds the header once, removes the horizontal scroller when the table is
 * nested in another table, and hands a Tbladp to the lazy layout, which calls back through it to
 * count, create and recycle rows. Recycled rows go into a capped pool and are reused when their
 * cell kinds match the next row. onMeasure turns the per-column width specs of the first row into
 * pixel widths whenever the available width changes and pushes them to rows and header.
 * initAdapter must run first, because it sets the table width spec that the width calculation
 * reads.
 */
package com.quanonia.android.controls;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.formfill.ModelTreeListAdapter;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.model.Duvrect;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.Ocxf;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.Sylg;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.model.types.Cwid;
import com.quanonia.core.model.types.Excwid;
import com.quanonia.core.model.types.Fxcwid;
import com.quanonia.core.model.types.Fxtwid;
import com.quanonia.core.model.types.Kcwid;
import com.quanonia.core.model.types.Ktwid;
import com.quanonia.core.model.types.Kwunit;
import com.quanonia.core.model.types.Rrcwid;
import com.quanonia.core.model.types.Twid;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.Tmrn;

import customviews.LazyLinearLayout;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class Cnttbl extends Cnt<TablePanelAdapter> {

    /**
     * Gates pool reuse in cnttrReuseOrCreate; with false every row would be created afresh while
     * recycle still fills the pool.
     */
    private static final boolean F_RECYCLE = true;

    /**
     * Shared header default with zero border and margin and 3pt top and bottom padding;
     * setSylHeader merges it with the control's own styles.
     */
    private static Sylg sylgHeaderDefault = new Sylg.Builder().duvrectBorderWidth(Duvrect.ZERO).
            duvrectMargin(Duvrect.ZERO).
            duvrectPadding(new Duvrect(0, 3, 0, 3, Kwunit.pt)).
            build();


    private LazyLinearLayout lazylinearlayoutTable = null;
    private LinearLayout linearlayoutHeader;
    private List<TextView> rgtwHeader = new Vector<>();

    /**
     * Rows handed back through recycle; capped at C_MAX_RECYCLER entries and replaced by an empty
     * list at the end of each initTable.
     */
    private LinkedList<Cnttr> rgcnttrPool = new LinkedList<>();

    /**
     * Together with dxpxMeasured, lets onMeasure skip recounting while the content width is
     * unchanged; initTable clears it so new content is counted again.
     */
    private boolean fDxpxColumnCounted = false;
    private int dxpxMeasured = -1;

    /**
     * rgcwidForColumn and dxpxEm are parallel lists with one entry per cell of the first row;
     * rgdxpxColumn holds the pixel widths derived from them.
     */
    private List<Cwid> rgcwidForColumn;
    private List<Float> dxpxEm;
    private int[] rgdxpxColumn;
    /**
     * Table width spec read from the node in initAdapter; only the fixed kind gives setWidControl
     * a width budget.
     */
    private Twid twid;
    private boolean fHeadless = false;
    protected Sylg sylgHeader = Syl.sylgDefault;

    private static final int C_MAX_RECYCLER = 500;
        private Tbladp tbladp;


    public Cnttbl(XipForm xipForm) {
        super(xipForm);
        setOrientation(VERTICAL);
        // Inflation has to happen before findViewById so the table layout from the inflated
        // resource exists.
        ensureInflated(null);
        lazylinearlayoutTable = (LazyLinearLayout) findViewById(R.id.table);
    }

    @Override
    protected void inflate() {
        Tmrn.tmrCntInflate.entry();
        inflate(getContext(), R.layout.control_table_panel, this);
        Tmrn.tmrCntInflate.exit();
    }

    /**
     * With zero rows it returns at once, so no header is built and the lazy layout is not
     * populated.
     */
    public void initTable() {
        if (crowGet() == 0) {
            return;
        }
        if (linearlayoutHeader == null) {
            createTableHeader();
        }
        if (fCnttblInCnttbl()) {
            removeHScroll();
        }
        // Forces the next onMeasure to recount widths for the new content even if the width is the
        // same.
        fDxpxColumnCounted = false;
        tbladp = new Tbladp();
        boolean fLazy = paneldataGet().fLazyTableGet();
        if (fLazy) {
            //turn off hardware acceleration
            xipForm.turnOffHwAcc();
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            lazylinearlayoutTable.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        lazylinearlayoutTable.setFLazy(fLazy);
        lazylinearlayoutTable.setTblContent(linearlayoutHeader, tbladp);
        lazylinearlayoutTable.populate();
        // The pool is replaced only after populate, so rows pooled before this point are no longer
        // reused.
        rgcnttrPool = new LinkedList<>();
        // Styles the header text views just created, along with the label.
        applySylCrown();
    }

    /**
     * Clears the layout first so populate starts empty; the header object survives because
     * linearlayoutHeader is already set.
     */
    public void repopulate() {
        lazylinearlayoutTable.removeAllViews();
        initTable();
    }

    /**
     * The header text views are created even when the panel is headless, so they are still styled
     * and measured for example- and max-width columns, but they are not added to the layout.
     */
    private void createTableHeader() {
        rgtwHeader = rgtwHeaderCreate(nocRowGet(0));
        linearlayoutHeader = new LinearLayout(getContext());
        linearlayoutHeader.setOrientation(HORIZONTAL);
        linearlayoutHeader.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linearlayoutHeader.setGravity(Gravity.LEFT);
        if (!paneldataGet().fHeadless()) {
            for (TextView oviewHeader : rgtwHeader) {
                linearlayoutHeader.addView(oviewHeader);
            }
        }
    }

    /**
     * Calls killAdapters on the row's node before pooling; once the pool holds 500 rows, further
     * rows are not kept.
     */
    private void recycle(Cnttr cnttr) {
        Noc noc = cnttr.getAdapter().nocGet();
        if (noc != null) {
            noc.killAdapters();
        }

        if (rgcnttrPool.size() < C_MAX_RECYCLER) {
            rgcnttrPool.add(cnttr);
        }
    }

    @Override
    protected void onMeasure(int dxpxSpec, int dypxSpec) {
        super.onMeasure(dxpxSpec, dypxSpec);
        if (nocTableGet() == null) {
            return;
        }
        // Content width excludes the padding, so a 400 px measure with 10 px padding on each side
        // gives 380.
        int dxpxCur;
        dxpxCur = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        // column widths only need recounting when the available width changes
        if (fDxpxColumnCounted && dxpxMeasured == dxpxCur) {
            return;
        }

        dxpxMeasured = dxpxCur;
        fDxpxColumnCounted = true;
        recountRgdxpxFromColumn(dxpxMeasured);
        setRgdxpxOnColumns();
        // Measures a second time because the layout params of rows and header changed after the
        // first pass.
        super.onMeasure(dxpxSpec, dypxSpec);
    }

    private void recountRgdxpxFromColumn(int dxpx) {
        // Order matters: setWidControl reads the lists that rgcwidCreate fills.
        rgcwidCreate();
        setWidControl(dxpx);
    }

    /**
     * Rows receive the whole width array; any other LinearLayout child is the header, whose views
     * each get their column width, or WRAP_CONTENT when the column is beyond the array or the
     * value is -1 or less.
     */
    private void setRgdxpxOnColumns() {
        for (int i = 0; i < lazylinearlayoutTable.getChildCount(); i++) {
            View v = lazylinearlayoutTable.getChildAt(i);
            if (v instanceof Cnttr) {
                ((Cnttr) v).setRgdxpxColumn(rgdxpxColumn);
            } else if (v instanceof LinearLayout) { // table header
                LinearLayout l = (LinearLayout) v;
                for (int y = 0; y < l.getChildCount(); y++) {
                    View vChild = l.getChildAt(y);
                    int dxpx = dxpxColumnGet(y);
                    dxpx = dxpx <= -1 ? LayoutParams.WRAP_CONTENT : dxpx;
                    vChild.setLayoutParams(new LayoutParams(dxpx, LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * @return the counted column widths in pixels
     */
    public int[] rgdxpxColumnGet() {
        return rgdxpxColumn;
    }

    private int dxpxColumnGet(int column) {
        // An out-of-range column yields -1, which callers map to a wrap or match layout value.
        return column < rgdxpxColumn.length ? rgdxpxColumn[column] : -1;
    }

    private View textviewHeaderGet(int column) {
        return column < rgtwHeader.size() ? rgtwHeader.get(column) : null;
    }

    /**
     * Only the head of the pool is tried: if its cell kinds do not match this row, a new row is
     * created and the pooled one stays. For example, a pooled row of text and checkbox cells is
     * not used for a row of two text cells.
     */
    private Cnttr cnttrReuseOrCreate(int iRow) {
        Cnttr cnttr;
        Noc noc = nocRowGet(iRow);
        if (F_RECYCLE && !rgcnttrPool.isEmpty()) {
            cnttr = rgcnttrPool.getFirst();
            if (cnttr.fHasAttachableCells(noc)) {
                rgcnttrPool.removeFirst();
                ControlFactory.reuseCnt(cnttr, noc);
                cnttr.attachCells();
                // Widths are applied only once they are counted; before that, rows keep their
                // default params until setRgdxpxOnColumns runs.
                if (fDxpxColumnCounted) {
                    cnttr.setRgdxpxColumn(rgdxpxColumn);
                }
                return cnttr;
            }
        }
        cnttr = cnttrCreate(noc);
        if (fDxpxColumnCounted) {
            cnttr.setRgdxpxColumn(rgdxpxColumn);
        }
        return cnttr;
    }

    private Cnttr cnttrCreate(Noc noc) {
        Cnttr cnttr = (Cnttr) ControlFactory.createCnttr(xipForm, noc);
        // The back reference lets the row fetch the table's widths when setRgdxpxColumn gets null.
        cnttr.setCnttbl(this);
        return cnttr;
    }

    public int crowGet() {
        return ModelTreeListAdapter.cnocUnderNocGet(nocTableGet());
    }

    /**
     * @return row noc under parent noc of table control
     */
    public Noc nocRowGet(int iRow) {
        return ModelTreeListAdapter.nocUnderNocGet(nocTableGet(), iRow);
    }

    /**
     * @return true, if this table is nested in another table
     */
    public boolean fCnttblInCnttbl() {
        // The walk steps to the parent before testing, so the table's own node never counts; it
        // stops at the root.
        Noc nocParent = nocTableGet();
        while (nocParent != null) {
            nocParent = nocParent.nocParentGet();
            if (nocParent != null && nocParent.nodeGet() != null && Ocxf.fTableNode(nocParent.nodeGet())) {
                return true;
            }
        }
        return false;
    }

    private Noc nocTableGet() {
        return getAdapter().nocGet();
    }

    private PanelData paneldataGet() {
        return (PanelData) nocTableGet().nodeGet();
    }

    /**
     * One inflated text view per child of the first row, labelled with that child's label;
     * killAdapters is called on each child once its label has been read.
     */
    private List<TextView> rgtwHeaderCreate(Noc nocFirstRow) {
        List<TextView> rgtwHeaderNew = new Vector<>();
        for (Iterator<Noc> ennoc = nocFirstRow.ennocChildNodesGet(); ennoc.hasNext(); ) {
            Noc nocHeader = ennoc.next();
            TextView oviewHeader = (TextView) inflate(getContext(),
                    R.layout.control_table_header, null);
            oviewHeader.setText(nocHeader.stLabelGet());
            nocHeader.killAdapters();
            rgtwHeaderNew.add(oviewHeader);
        }
        return rgtwHeaderNew;
    }

    private void rgcwidCreate() {
        // The lists are reset before the zero-row check, so an empty table leaves them empty and
        // setWidControl then builds an empty array.
        rgcwidForColumn = new Vector<>();
        dxpxEm = new Vector<>();
        if (crowGet() == 0) {
            return;
        }
        for (Iterator<Noc> ennocFirstRowChildren = nocRowGet(0).ennocChildNodesGet(); ennocFirstRowChildren.hasNext(); ) {
            Noc nocCell = ennocFirstRowChildren.next();
            ControlData controldata = (ControlData) nocCell.nodeGet();
            rgcwidForColumn.add(controldata.cwidGet());
            // Em size in pixels is the merged font-size percent divided by 100 times the base em
            // for the cell's control kind; for example, 150 percent with a 10 px base gives 15 px.
            float emHeader = controldata.sylCrownGet().mergeWith(Syl.sylDefault).sylgValue.pctFontSize.intValue() / 100f;
            dxpxEm.add(emHeader * dxpxEmForKcntGet(ControlFactory.kcntNocGet(nocCell), getContext()));
        }
    }

    /**
     * Runs in two passes. The first sets fixed, example-based and max-content widths, leaves
     * proportional columns at 0 and sums their weights, subtracting each width from the budget,
     * which starts at the fixed table width or -1. The second pass splits the remaining budget by
     * weight. For example, a 600 px table with one fixed 100 px column and weights 1 and 3 leaves
     * 500, giving 125 and 375.
     */
    private void setWidControl(int dxpx) {
        int dxpxRemaining;
        double dpiyDisplay = xipForm.getResources ().getDisplayMetrics ().densityDpi;

        if (twid.ktwidGet().equals(Ktwid.FXWT)) {
            dxpxRemaining = ((Fxtwid) twid).dxpxGet(dxpx, dpiyDisplay, getResources());
        } else {
            dxpxRemaining = -1;
        }

        rgdxpxColumn = new int[rgcwidForColumn.size()];
        int iColumn = 0;
        double sProportional = 0;

        for (Cwid cwid : rgcwidForColumn) {
                // A missing em entry counts as 0.
                float emHeader = 0;
                if(dxpxEm.get(iColumn) != null)
                        emHeader = dxpxEm.get(iColumn);
            Kcwid kcwid = cwid.kcwidGet();
            if (kcwid.equals(Kcwid.FXWC)) {
                rgdxpxColumn[iColumn] = ((Fxcwid) cwid).dxpxGet(dxpx, dpiyDisplay, emHeader, getResources());
            } else if (kcwid.equals(Kcwid.RRWC)) {
                rgdxpxColumn[iColumn] = 0;
                sProportional += ((Rrcwid) cwid).weightGet();
            } else if (kcwid.equals(Kcwid.EXWC)) {
                int cExamples = ((Excwid) cwid).cExamplesGet();
                rgdxpxColumn[iColumn] = dxpxMaxCntGet(iColumn, cExamples);
            } else if (kcwid.equals(Kcwid.MXWC)) {
                rgdxpxColumn[iColumn] = dxpxMaxCntGet(iColumn, Integer.MAX_VALUE);
            }
            dxpxRemaining -= rgdxpxColumn[iColumn];
            iColumn++;
        }

        iColumn = 0;

        //set %-based width proportionally to remaining width
        for (Cwid cwid : rgcwidForColumn) {
            if (cwid.kcwidGet().equals(Kcwid.RRWC)) {
                double weight = ((Rrcwid) cwid).weightGet();
                rgdxpxColumn[iColumn] = (int) (weight / sProportional * dxpxRemaining);
                // Floor for proportional columns; for example, weight 1 out of 20 with 400 px
                // remaining gives 20 px, which is raised to 50.
                if (rgdxpxColumn[iColumn] < 50) {
                    rgdxpxColumn[iColumn] = 50;
                }
            }
            ++iColumn;
        }

    }

    /**
     * Takes the largest of the header's last measured width (0 if it has not been measured) and
     * the unconstrained measured width of this column's cell content in the first cRowsToLayout
     * rows; Integer.MAX_VALUE means every row. Each measured row is built with cnttrCreate,
     * outside the pool.
     */
    private int dxpxMaxCntGet(int indexColumn, int cRowsToLayout) {
        int dxpxMax = 0;
        // get width of TextView header
        int dxpxChild = textviewHeaderGet(indexColumn) == null ? 0 : textviewHeaderGet(indexColumn).getMeasuredWidth();

        if (dxpxMax < dxpxChild) {
            dxpxMax = dxpxChild;
        }
        // get width of cells
        for (int row = 0; row < cRowsToLayout && row < crowGet(); ++row) {
            Cnt cntChild = cnttrCreate(nocRowGet(row)).cellGet(indexColumn).getChild();
            if (cntChild != null) {
                cntChild.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                dxpxChild = cntChild.getMeasuredWidth();
            } else {
                dxpxChild = 0;
            }
            if (dxpxMax < dxpxChild) {
                dxpxMax = dxpxChild;
            }
        }
        return dxpxMax;
    }

    /**
     * Swaps the scroller for the table layout at the same child index, only when the scroller is a
     * direct child; removeAllViews on the scroller detaches the table first so it can be re-added
     * here.
     */
    private void removeHScroll() {
        HorizontalScrollView scrollview = (HorizontalScrollView) findViewById(
                R.id.hscroll);
        LinearLayout linearlayout = (LinearLayout) findViewById(R.id.table);
        if (scrollview != null && scrollview.getParent() == this) {
            int iChild = iChildInParentGet(scrollview, this);
            scrollview.removeAllViews();
            removeView(scrollview);
            addView(linearlayout, iChild);
        }
    }

    /**
     * Returns -1 when the view is not a child of the parent.
     */
    private int iChildInParentGet(View oviewChild, ViewGroup viewgroupParent) {
        for (int i = 0; i < viewgroupParent.getChildCount(); ++i) {
            if (viewgroupParent.getChildAt(i) == oviewChild) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The label is shown only when not headless and its text is non-empty; the flag also changes
     * sylDefault, hence the restyle.
     */
    public void setHeadless(boolean fHeadless) {
        this.fHeadless = fHeadless;
        TextView twLabel = (TextView) findViewById(R.id.label);
        twLabel.setVisibility(!fHeadless && !StringTool.isNullOrEmpty(twLabel.getText())
                ? VISIBLE : GONE);

        Tmrn.tmrApplySyl.entry();
        applySylCrown();
        Tmrn.tmrApplySyl.exit();
    }

    @Override
    public void initAdapter(TablePanelAdapter adpCnt) {
        super.initAdapter(adpCnt);
        // The width spec is read after the base adapter setup; setWidControl depends on it.
        twid = getAdapter().nodeGet().twidGet();
    }

    /**
     * When the header margin is zero, every header after the first loses its left border, so
     * neighbouring borders are not drawn twice; with three headers, only the first keeps a left
     * edge.
     */
    @Override
    protected void applySylCrown() {
        super.applySylCrown();

        for (TextView twHeader : rgtwHeader) {
            applySylg(twHeader, sylCrown, sylgHeader);
            Sylg sylgHeaderAlt = sylgHeader;
            if (sylgHeader.duvrectMargin.equals(Duvrect.ZERO)) {
                Duvrect duvrectBorder = sylgHeader.duvrectBorderWidth;
                if (twHeader != rgtwHeader.get(0)) {
                    duvrectBorder = sylgHeader.duvrectBorderWidth.removeLeft();
                }
                sylgHeaderAlt = new Sylg.Builder(sylgHeader)
                        .duvrectBorderWidth(duvrectBorder).build();
            }
            twHeader.setBackgroundDrawable(new BorderDrawable(sylgHeaderAlt));
        }
        applySylg(findViewById(R.id.label), sylCrown, sylCrown.sylgLabel);
    }

    @Override
    protected void connectAdapterToUserValueChange() {
    }

    @Override
    protected void disconnectAdapterFromUserValueChange() {
    }

    @Override
    public View oviewLabelBox() {
        return findViewById(R.id.label);
    }

    @Override
    public View oviewValueBox() {
        return findViewById(R.id.hscroll);
    }

    @Override
    protected TextView twValidatorGet() {
        return null;
    }

    @Override
    protected Syl sylDefault() {
        // Chooses the headless or normal table style, merged with the in-table default.
        return (fHeadless ? Syl.sylTableHeadless : Syl.sylTable).mergeWith(Syl.sylDefaultInTable);
    }

    @Override
    public Cnt.Kcnt kcntGet() {
        return Cnt.Kcnt.table;
    }

    /**
     * With no label style given, the header default is merged with the crown's value style and
     * then the default label style; otherwise the given label style comes first, followed by the
     * header default and the default label style.
     */
    public void setSylHeader(Syl sylNew) {
        //use default syl if not specified
        if (sylNew.sylgLabel == Syl.sylgUnspecified) {
            sylgHeader = sylgHeaderDefault.sylgMergeWith(sylCrown.sylgValue).sylgMergeWith(sylDefault().sylgLabel);
        } else {
            sylgHeader = sylNew.sylgLabel.sylgMergeWith(sylgHeaderDefault).sylgMergeWith(sylDefault().sylgLabel);
        }

        Tmrn.tmrApplySyl.entry();
        applySylCrown();
        Tmrn.tmrApplySyl.exit();
    }

    /**
     * Callback object handed to the lazy layout; it forwards to the outer table, and its
     * cnttrCreate goes through the reuse pool.
     */
    public class Tbladp {
        public int crowGet() {
            return Cnttbl.this.crowGet();
        }

        public Cnttr cnttrCreate(int iRow) {
            return Cnttbl.this.cnttrReuseOrCreate(iRow);
        }

        public void recycle(Cnttr cnttr) {
            Cnttbl.this.recycle(cnttr);
        }

        public Noc nocRowGet(int iRow) {
            return Cnttbl.this.nocRowGet(iRow);
        }

    }

}
