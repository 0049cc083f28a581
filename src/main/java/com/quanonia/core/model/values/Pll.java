/*
 * List-valued property whose rows live in a ValueRepresentationBase, starting as an empty writable
 * ListValueRepresentation. Reads go through vrbEnsureComputed, which runs Ctl.computePl on the
 * attached calculation while fDirty holds and then returns the current representation. The write
 * methods first swap a read-only representation for a writable list over its value column, then
 * change rows and notify the node with the change kind. setClcUntyped installs computed results,
 * converting them to a string table when the node is untyped.
 */
package com.quanonia.core.model.values;

import android.support.annotation.NonNull;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dataproviders.Iclc;
import com.quanonia.core.model.Ctl;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.data.Pllfoid;
import com.quanonia.core.model.values.events.ValueChangedEventArgs;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Pll extends Pl implements Iterable<Object> {
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Pll.class);

    public final Class<?> stgcValue;
    public final Class<?> ostgcKey;
    private ValueRepresentationBase valueRepresentation = null;
    /**
     * Counts computePl calls in progress from this property: it is incremented before each call
     * and decremented after it.
     */
    int cComputing = 0;

    public Pll(DataNode nodsobOwner, Pllfoid pllfoidList, Class<?> ostgcKey, final Class<?> stgcValue) {
        super(nodsobOwner, pllfoidList);
        this.ostgcKey = ostgcKey;
        this.stgcValue = stgcValue;
        valueRepresentation = new ListValueRepresentation(false);
    }

    public int getCount() {
        // Reading through vrbEnsureComputed makes the count reflect any pending calculation.
        return vrbEnsureComputed().crowGet();
    }

    public String ustGetValue(int iRow) {
        // This call is made to trigger computation; its result is not used before Yafo.ustVrb
        // formats the row's value column.
        quxGetValue(iRow);
        return Yafo.ustVrb(nodeGet(), valueRepresentation, stgcValue, iRow, valueRepresentation.iColValueGet());
    }

    public Object quxGetValue(int iRow) {
        ValueRepresentationBase myValue = vrbEnsureComputed();
        return myValue.getItem(iRow, myValue.iColValueGet(), Object.class, null);
    }

    public void prmAdd(Object value) {
        addI(kplPrm, new Object[]{value});
    }

    public void prmAdd(Object[] values) {
        addI(kplPrm, values);
    }

    public void stpAdd(Object qux) {
        addI(kplStp, new Object[]{qux});
    }

    /**
     * For kplStp, vrbGetOrCompute skips computation, so stpAdd appends even while a calculation is
     * dirty. Each element appends a placeholder row and fills its value column, so two values
     * added to 3 rows fill rows 3 and 4. Failures are logged rather than thrown, and the final
     * change event is then skipped.
     */
    private void addI(int kpl, Object[] qux) {
        try {
            ValueRepresentationBase valueRepresentation = vrbGetOrCompute(kpl);
            // The copy is installed through ensureClcThenSetPrm_Chewbacca, which raises a kplPrm
            // event before any row is added.
            if (valueRepresentation.isReadOnly()) {
                // The new wrapper takes the list from getColumn; for a ListValueRepresentation
                // that is its live backing list, so both share the same rows.
                ensureClcThenSetPrm_Chewbacca(new ListValueRepresentation(valueRepresentation.getColumn(valueRepresentation.iColValueGet()), false));
                // The local variable still refers to the read-only representation, so it is
                // reloaded from the field.
                valueRepresentation = this.valueRepresentation;
            }
            for (Object object : qux) {
                valueRepresentation.addRow();
                valueRepresentation.setItem(valueRepresentation.crowGet() - 1, valueRepresentation.iColValueGet(), object);
            }
            notifyPlChanged(new ValueChangedEventArgs(this), kpl);
        } catch (IndexOutOfBoundsException iobx) {
            LOG.error("Error adding object", iobx);
        } catch (IllegalAccessException e) {
            LOG.error("Error adding object", e);
        }
    }

    public void prmRemove(int iRow) {
        try {
            // Removal always computes first, unlike stpAdd, so the row index refers to current
            // results.
            ValueRepresentationBase valueRepresentation = vrbEnsureComputed();
            if (valueRepresentation.isReadOnly()) {
                List colValues = valueRepresentation.getColumn(valueRepresentation.iColValueGet());
                ensureClcThenSetPrm_Chewbacca(new ListValueRepresentation(colValues, false));
                valueRepresentation = this.valueRepresentation;
            }
            valueRepresentation.prmRemoveRow(iRow);
            notifyPlChanged(new ValueChangedEventArgs(this), Pl.kplPrm);
        } catch (IndexOutOfBoundsException iobx) {
            LOG.error("Error removing object at index" + iRow, iobx);
        } catch (IllegalAccessException e) {
            LOG.error("Error removing object at index" + iRow, e);
        }
    }

    public void prmSet(int iRow, Object value) {
        // quxGetValue computes first as well; setting a value equal by equals returns without an
        // event.
        Object valueOld = quxGetValue(iRow);
        if (!isValueChanged(valueOld, value))
            return;
        try {
            ValueRepresentationBase valueRepresentation = vrbEnsureComputed();
            if (valueRepresentation.isReadOnly()) {
                List colValues = valueRepresentation.getColumn(valueRepresentation.iColValueGet());
                ensureClcThenSetPrm_Chewbacca(new ListValueRepresentation(colValues, false));
                valueRepresentation = this.valueRepresentation;
            }
            valueRepresentation.setItem(iRow, valueRepresentation.iColValueGet(), value);
            notifyPlChanged(new ValueChangedEventArgs(this), Pl.kplPrm);
        } catch (IndexOutOfBoundsException iobx) {
            LOG.error("Error setting object " + value + " at index" + iRow, iobx);
        } catch (IllegalAccessException e) {
            LOG.error("Error setting object " + value + " at index" + iRow, e);
        }

    }

    @Override
    public Pl plClone(DataNode nod) {
        // The clone starts with a writable list and no calculation; each row is copied with
        // stpAdd, which raises a kplStp event on nod.
        Pll plCloned = new Pll(nod, (Pllfoid) plidGet(), ostgcKey, stgcValue);
        for (int iRow = 0; iRow < getCount(); ++iRow) {
            plCloned.stpAdd(quxGetValue(iRow));
        }
        return plCloned;
    }

    @Override
    @NonNull
    public Iterator<Object> iterator() {
        return vrbEnsureComputed().iterator();
    }

    public ValueRepresentationBase vrbGetOrCompute(int kpl) {
        // Only kplPrm forces computation; kplClc and kplStp return the representation as it
        // stands.
        return vrbEnsureComputedI(kpl == kplPrm);
    }

    public ValueRepresentationBase vrbEnsureComputed() {
        return vrbEnsureComputedI(true);
    }

    private ValueRepresentationBase vrbEnsureComputedI(boolean ensureComputed) {
        // cComputing is raised only around the computePl call itself.
        if (ensureComputed && fDirty()) {
            ++cComputing;
            Ctl.computePl(clci());
            --cComputing;
        }
        return valueRepresentation;
    }

    public void ensureClcThenSetPrm_Chewbacca(ValueRepresentationBase valueRepresentation) {
        // Because the kind is kplPrm, any dirty calculation runs first, and its result is then
        // overwritten by the new representation.
        ensureClcThenSetI(valueRepresentation, kplPrm);
    }

    @Override
    public boolean fFromMeta() {
        return false;
    }

    /**
     * Untyped node: each source row becomes a string list holding the key column, plus the value
     * column only when the two columns differ; for example, 2 rows with key column 0 and value
     * column 1 give [[k0,v0],[k1,v1]]. Typed node: each key and value is passed through
     * Stgcu.quxCastToStgc without keeping the results, and vlrp itself is then installed.
     */
    public void setClcUntyped(ValueRepresentationBase vlrp, Iclc clci) {
        int iColKey = vlrp.iColKeyGet();
        int iColValue = vlrp.iColValueGet();
        if (!nodeGet().fTyped()) {
            List<List<String>> rgstForTable = new Vector<>();
            boolean fKey = iColKey != iColValue;
            for (int iRow = 0; iRow < vlrp.crowGet(); ++iRow) {
                List<String> rgst = new Vector<>();
                rgst.add(vlrp.<String>getItem(iRow, iColKey, String.class));
                if (fKey) {
                    rgst.add(vlrp.<String>getItem(iRow, iColValue, String.class));
                }
                rgstForTable.add(rgst);
            }
            ensureClcThenSetI(new TableValueRepresentation(rgstForTable), kplClc);
        } else {
            for (int irow = 0; irow < vlrp.crowGet(); ++irow) {
                Stgcu.quxCastToStgc(vlrp.getItem(irow, iColKey, Object.class), stgcKey(), nodeGet());
                Stgcu.quxCastToStgc(vlrp.getItem(irow, iColValue, Object.class), stgcValue, nodeGet());
            }
            ensureClcThenSetI(vlrp, kplClc);
        }
    }

    private void ensureClcThenSetI(ValueRepresentationBase valueRepresentation, int kpl) {
        // For kplClc no computation runs before the replacement; kplPrm computes first.
        vrbGetOrCompute(kpl);
        this.valueRepresentation = valueRepresentation;
        notifyPlChanged(new ValueChangedEventArgs(this), kpl);
    }

    public List<CharSequence> rgustValue() {
        // Each ustGetValue call checks the calculation again, so a dirty state appearing midway is
        // computed before that row.
        int crow = getCount();
        List<CharSequence> rgust = new Vector<CharSequence>();
        for (int irow = 0; irow < crow; ++irow) {
            rgust.add(ustGetValue(irow));
        }
        return rgust;
    }

    public Class<?> stgcKey() {
        // Falls back to the value type when no key type is given, so a plain list uses stgcValue
        // for both columns.
        return ostgcKey != null ? ostgcKey : stgcValue;
    }

    public Class<?>[] rgstgcGetExpression() {

        // Untyped nodes have no type expression; otherwise the result is [key, value], or just
        // [value] when there is no key type.
        if (!nodeGet().fTyped()) {
            return null;
        }

        if (ostgcKey != null) {
            return new Class<?>[]{ostgcKey, stgcValue};
        } else {
            return new Class<?>[]{stgcValue};
        }
    }

}
