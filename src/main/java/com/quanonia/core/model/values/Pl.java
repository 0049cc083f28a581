/*
 * Abstract base for a property value that is owned by a DataNode and identified by an Iplid. It
 * relays change events to its node, tagged with a kind (kplPrm, kplClc or kplStp). It may hold an
 * Iclc calculation whose fDirtyPl result drives fDirty, plus a lazily created list of
 * Nclc_Chewbacca entries. notifyPlChanged and TSTO dereference the node, so they need it attached.
 */
package com.quanonia.core.model.values;

import com.quanonia.core.dataproviders.Iclc;
import com.quanonia.core.dataproviders.Nclc_Chewbacca;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.data.Iplid;
import com.quanonia.core.model.values.events.ValueChangedEventArgs;
import com.quanonia.core.tools.U;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class Pl {
    /**
     * Change kinds passed to notifyPlChanged; Pll runs a dirty calculation before reading only for
     * kplPrm.
     */
    public static final int kplPrm = 0;
    public static final int kplClc = 1;
    public static final int kplStp = 2;
    private final Iplid plid;
    private DataNode node;
    private Iclc clci;
    private List<Nclc_Chewbacca> rgnclcoI = null;

    protected Pl(DataNode node, Iplid plid) {
        this.node = node;
        this.plid = plid;
    }

    public void detachNode_Chewbacca() {
        node = null;
    }

    protected void notifyPlChanged(ValueChangedEventArgs eventargsPl, int kpl) {
        node.notifyPlChanged(eventargsPl, kpl);
    }

    public Iplid plidGet() {
        return plid;
    }

    public DataNode nodeGet() {
        return node;
    }

    protected boolean isValueChanged(Object valueOld, Object value) {
        // Two nulls count as unchanged, while null against non-null counts as changed, so (null,
        // null) gives false and (null, "a") gives true.
        boolean vc = valueOld != null && !valueOld.equals(value) || valueOld == null && value != null;
        return vc;
    }

    public abstract Pl plClone(DataNode node);

    /**
     * Dirty only while a calculation is attached and its fDirtyPl reports true.
     */
    public boolean fDirty() {
        return clci != null && clci.fDirtyPl();
    }

    public Iclc clci() {
        return clci;
    }

    public void attachClci(Iclc clci) {
        this.clci = clci;
    }

    public abstract boolean fFromMeta();

    public void addNclco(Nclc_Chewbacca nclco) {
        // The list is created on the first add, so rgnclco returns U.enNil() until then.
        if (rgnclcoI == null) {
            rgnclcoI = new Vector<>();
        }
        rgnclcoI.add(nclco);
    }

    public Iterator<Nclc_Chewbacca> rgnclco() {
        return rgnclcoI == null ? U.enNil() : rgnclcoI.iterator();
    }

    public String TSTO() {
        return plid + " on " + node.TSTO_QualifiedNameGet();
    }

    /**
     * Clearing both fields makes fDirty false and empties rgnclco.
     */
    public void detachAllClci() {
        clci = null;
        rgnclcoI = null;
    }
}
