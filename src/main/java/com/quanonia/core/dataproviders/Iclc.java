package com.quanonia.core.dataproviders;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.data.Iplido;
import com.quanonia.core.model.values.Pl;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A computation node: input changes mark it dirty, and computePl_DONTCALLME recomputes the outputs
 * listed by rgplido.
 */
public interface Iclc {

    // called every time any of inputs change
    public void makeDirty();

    public boolean fDirtyPl();

    public DataNode nodeo();
    public List<Iplido> rgplido();

    // called to compute fresh output
    public void computePl_DONTCALLME(AtomicBoolean fSuspendOut);

    /**
     * Debug view of the input pls.
     */
    public Iterable<? extends Pl> rgpliGet_DEBUG();

}
