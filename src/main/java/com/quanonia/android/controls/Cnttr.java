/*
 * A table row: a horizontal layout holding one Cell per child of the row node, created by initRow.
 * The owning table sets column widths through setRgdxpxColumn and reuses pooled rows:
 * fHasAttachableCells checks whether the cell kinds match a new row node, and attachCells then
 * rebinds each cell's child control to the new cell nodes. onMeasure measures twice so all cells
 * line up on the lowest child baseline. setCnttbl must be called before repopulate or
 * setRgdxpxColumn(null), which read widths from the table.
 */
package com.quanonia.android.controls;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.annimon.stream.Stream;
import com.quanonia.android.formfill.ModelTreeListAdapter;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Duv;
import com.quanonia.core.model.Duvrect;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.Syl;
import com.quanonia.core.tools.Tmrn;
import com.quanonia.core.tools.U;

import java.util.List;
import java.util.Vector;

public class Cnttr extends Cnt<TableRowAdapter> {
    public static final Logger log = MobileDeviceAPI.getInstance().getLogger(Cnttr.class);

    private List<Cell> rgcell = new Vector<>();

    private Cnttbl table;

    public Cnttr(XipForm form) {
        super(form);
        setOrientation(HORIZONTAL);
        ensureInflated(null);
        setWillNotDraw(false);
        // The LinearLayout's own baseline alignment is turned off; onMeasure aligns cells through
        // their max-baseline setting instead.
        setBaselineAligned(false);
    }

    @Override
    protected void inflate() {
        Tmrn.tmrCntInflate.entry();
        //nothing to inflate here, the cells are added in initRow
        Tmrn.tmrCntInflate.exit();
    }

    /**
     * Creates a cell for each child of the row noc, sets its layout parameters and adds it to the layout
     */
    public void initRow() {
        Noc nocRow = nocRowGet();
        for (int iColumn = 0; iColumn < ModelTreeListAdapter.cnocUnderNocGet(nocRow); ++iColumn) {
            Noc nocCell = ModelTreeListAdapter.nocUnderNocGet(nocRow, iColumn);
            Cell cell = ControlFactory.createCntTableCell(xipForm, nocCell);
            // MATCH_PARENT is only the starting width; setRgdxpxColumn replaces it once column
            // widths are known.
            cell.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            rgcell.add(cell);
            addView(cell);
        }
    }

    private Noc nocRowGet() {
        return getAdapter().nocGet();
    }

    /**
     * @param column
     * @return cell of this row in the given column, or null
     */
    public Cell cellGet(int column) {
        return column < rgcell.size() ? rgcell.get(column) : null;
    }

    /**
     * Null means use the table's current widths. A column beyond the array, or a value of -1 or
     * less, becomes MATCH_PARENT; for example, widths [120, -1] with three cells give 120,
     * MATCH_PARENT, MATCH_PARENT.
     */
    public void setRgdxpxColumn(int[] rgdxpxColumnNew) {
        int dxpx;
        if (rgdxpxColumnNew == null) {
            rgdxpxColumnNew = this.table.rgdxpxColumnGet();
        }

        int iColumn = 0;
        for (Cell cell : this.rgcell) {
            dxpx = iColumn < rgdxpxColumnNew.length ? rgdxpxColumnNew[iColumn] : -1;
            dxpx = dxpx <= -1 ? LayoutParams.MATCH_PARENT : dxpx;
            cell.setLayoutParams(new LayoutParams(dxpx, LayoutParams.MATCH_PARENT));
            ++iColumn;
        }
    }

    @Override
    protected Syl sylDefault() {
        return Syl.sylDefaultInTable;
    }

    @Override
    protected void applySylCrown() {
        super.applySylCrown();
        // Border width is zero and only the crown's top and bottom padding is kept, so horizontal
        // spacing is left to the cells.
        Syl sylBorder = new Syl.Builder()
                .syln(sylCrown.syln)
                .clrBorder(Color.BLACK)
                .duvrectMargin(Duvrect.ZERO)
                .duvrectBorderWidth(Duvrect.ZERO)
                .clrBgControl(sylCrown.clrBgControl)
                .duvrectPadding(new Duvrect(sylCrown.duvrectPadding.duvTop, Duv.ZERO, sylCrown.duvrectPadding.duvBottom, Duv.ZERO))
                .build();
        setBackgroundDrawable(new BorderDrawable(sylBorder));
    }

    @Override
    public View oviewLabelBox() {
        return null;
    }

    @Override
    public View oviewValueBox() {
        return null;
    }

    @Override
    public View oviewControlBox() {
        return this;
    }

    @Override
    protected void connectAdapterToUserValueChange() {
    }

    @Override
    protected void disconnectAdapterFromUserValueChange() {
    }

    @Override
    public Cnt.Kcnt kcntGet() {
        return Cnt.Kcnt.tableRow;
    }

    public void setCnttbl(Cnttbl cnttable) {
        this.table = cnttable;
    }

    /**
     * Rebuilds the cells from the current row node and reapplies the table's widths.
     */
    public void repopulate() {
        this.removeAllViews();
        this.rgcell = new Vector<>();
        initRow();
        setRgdxpxColumn(null);
    }

    /**
     * Relies on fHasAttachableCells having matched this row's node, since it indexes the existing
     * cells by column.
     */
    public void attachCells() {
        Noc nocRow = nocRowGet();
        for (int iColumn = 0; iColumn < ModelTreeListAdapter.cnocUnderNocGet(nocRow); ++iColumn) {
            Noc noc = ModelTreeListAdapter.nocUnderNocGet(nocRowGet(), iColumn);
            Cell cell = rgcell.get(iColumn);
            Cnt cntChild = cell.getChild();
            ControlFactory.reuseCnt(cntChild, noc);
        }
    }

    /**
     * @param nocRow
     * @return true if the existing cells of this row match the kinds of the cells under nocRow
     */
    public boolean fHasAttachableCells(Noc nocRow) {
        for (int iColumn = 0; iColumn < ModelTreeListAdapter.cnocUnderNocGet(nocRow); ++iColumn) {
            Noc noc = ModelTreeListAdapter.nocUnderNocGet(nocRow, iColumn);
            if (iColumn >= this.rgcell.size()) {
                return false;
            }
            Cell cell = rgcell.get(iColumn);
            if (ControlFactory.kcntNocGet(noc) != cell.getChild().kcntGet()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Baselines are reset to 0, the row is measured, the highest child baseline (0 with no cells)
     * is given to every cell, each cell is forced to re-layout, and the row is measured again.
     */
    @Override
    protected void onMeasure(int dxSpec, int dySpec) {
        // reset childBaseline (allow matching baseline to change as we're remeasuring)
        for (Cell child : U.<Cell>viewChildren(this)) {
            child.setMaxChildBaseline(0);
        }

        super.onMeasure(dxSpec, dySpec);

        int baseline = Stream.of(U.<Cell>viewChildren(this)) //
                .mapToInt(Cell::getChildBaseline) //
                .max() //
                .orElse(0);

        for (Cell child : U.<Cell>viewChildren(this)) {
            child.setMaxChildBaseline(baseline);
            child.forceLayout();
        }
        super.onMeasure(dxSpec, dySpec);
    }

}
