/*
 * Runtime type whose payload is another rt. Its display form labels each recursive slot of the
 * value with that slot's type name, or gives just the type name when there are no slots.
 */
package com.quanonia.android.rfs;

import com.quanonia.android.rfs.Lang.Rv;
import com.quanonia.android.rfs.prp.Pr;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

@Ratrtn("rt")
public class Rtrt extends Rt<Rt, Rtrt> {

    public Rtrt() { }

    @Override
    public Pr NapiTstoFromRvI(Rv v, Stack<Rv> arcstack) {
        List<Pr> rgpr = new ArrayList<Pr>();
        for(Slotv namedvalue : v.Scpv.EnslotvRecursive()) {
            rgpr.add(Pr.Labelled(namedvalue.slot, Pr.Lit(SlotFromRv(namedvalue.rv))));
        }

        return rgpr.isEmpty() ? Pr.Lit(SlotFromRv(v)) : Pr.Labelled(SlotFromRv(v), Pr.List(rgpr));
    }
}
