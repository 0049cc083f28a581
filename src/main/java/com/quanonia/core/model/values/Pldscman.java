/*
 * Registry of property descriptors keyed by Iplid. Each declare method builds a Pldsc and stores
 * it through addPldsc, which also indexes it by its plid() string and gives it a sequential index.
 * processDeclaredPl then records it as the Result, DataProviderOutput, CompatibleKey or
 * CompatibleValue property when its flags carry that bit. Plmetid ids get no descriptor: they map
 * only from their string and to a referenced Plsid. Accessors that read a descriptor field need
 * the id to be declared.
 */
package com.quanonia.core.model.values;

import com.quanonia.core.model.data.Iplid;
import com.quanonia.core.model.data.Pllfoid;
import com.quanonia.core.model.data.Plmetid;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.tools.events.AssertNotInDb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Pldscman {
    /**
     * Holds only Plsfo properties flagged Sysp, each one mapped to itself.
     */
    public final Map<Iplid, Plsfoid> mpplsfoidByPlid = new HashMap<>();
    private HashMap<Iplid, Pldsc> mppldscByPlid = new HashMap<>();
    private HashMap<String, Iplid> mpIplidByStplid = new HashMap<>();
    private HashMap<String, Plmetid> mpPlmetidByStplid = new HashMap<>();
    private HashMap<Plmetid, Iplid> mpIplidReferenceByPlmetid = new HashMap<>();
    /**
     * For each special flag, the last declared property carrying it wins; the slot stays null
     * until one is declared.
     */
    private Iplid plidResult = null;
    private Iplid plidCompatibleKey = null;
    private Iplid plidCompatibleValue = null;
    private Iplid plidDataProviderOutput = null;
    /**
     * The first declaration of an id gets the current map size, so ids receive 0, 1, 2 in
     * declaration order, and a redeclaration keeps its original number.
     */
    private HashMap<Iplid, Integer> mpiplidByPlid = new HashMap<>();

    public Void assert_verifyInlineRefs() {
        for (Iplid iplid : mppldscByPlid.keySet()) {
            Plsid plsid = mppldscByPlid.get(iplid).plsidReference;
        }

        for (Plmetid plidRef : mpIplidReferenceByPlmetid.keySet()) {
            Iplid plidDest = mpIplidReferenceByPlmetid.get(plidRef);
        }
        return null;
    }

    public Collection<Iplid> enplidGet() {
        return mppldscByPlid.keySet();
    }

    public Iplid plidFromMeta(String stplidMeta) {
        // Descriptor names take precedence over Plmetid names when a string appears in both maps.
        if (mpIplidByStplid.containsKey(stplidMeta))
            return mpIplidByStplid.get(stplidMeta);
        if (mpPlmetidByStplid.containsKey(stplidMeta))
            return mpPlmetidByStplid.get(stplidMeta);

        return null;
    }

    public Iplid plidFromSt(String st) {
        // Searches declared descriptors only, so a Plmetid name yields null here.
        if (mpIplidByStplid.containsKey(st))
            return mpIplidByStplid.get(st);

        return null;
    }

    public Iplid plidResultGet() {
        return plidResult;
    }

    public Iplid plidCompatibleKeyGet() {
        return plidCompatibleKey;
    }

    public Iplid plidCompatibleValueGet() {
        return plidCompatibleValue;
    }

    public Iplid plidDataProviderOutputGet() {
        return plidDataProviderOutput;
    }

    public boolean fMeta_Chewbacca(Iplid iplid) {
        Pldsc dscpl = mppldscByPlid.get(iplid);
        // Unknown ids give false rather than throwing, because the descriptor is null-checked.
        return dscpl != null
                && com.quanonia.core.tools.Enum.and(new Flgpl[]{dscpl.flgpl, Flgpl.Meta}) == Flgpl.Meta;
    }

    public Plsid plidRefForPlid(Iplid iplid) {
        // Plmetid ids resolve through the reference map, with a cast to Plsid; any other id reads
        // its descriptor, which must exist, and gets null for Simple and List entries or for Plsfo
        // declared without a reference.
        return iplid instanceof Plmetid ? (Plsid) mpIplidReferenceByPlmetid.get(iplid) : mppldscByPlid.get(iplid).plsidReference;
    }

    public boolean fFlgpl(Iplid iplid, Flgpl flgpl) {
        // Throws NullPointerException for an undeclared id, because the map returns null.
        return mppldscByPlid.get(iplid).flgpl.fFlgplSet(flgpl);
    }

    public void declarePlmet(Plmetid plidMet, Plsid plsidRef) {
        // Creates no descriptor, so fPlid, iPlid, cplidGet and enplidGet do not see Plmetid ids.
        mpPlmetidByStplid.put(plidMet.plid(), plidMet);
        mpIplidReferenceByPlmetid.put(plidMet, plsidRef);
    }

    public <T> void declarePlSimple(Plsid plsidValue, Class<T> stgcValueType, T defaultValue, Flgpl flgpl) {
        // Simple descriptors have no key type and no reference.
        addPldsc(new Pldsc(plsidValue, Kspl.Simple, null, stgcValueType, defaultValue, flgpl, null));
        processDeclaredPl(plsidValue, flgpl);
    }

    public void declarePlsfo(Plsfoid plsfoidDest, Class<?> stgcValueType, Object defaultValue, Flgpl flgpl) {
        declarePlsfo(plsfoidDest, stgcValueType, defaultValue, flgpl, null);
    }

    public void declarePlsfo(Plsfoid plsfoidDest, Class<?> stgcValueType, Object defaultValue, Flgpl flgpl,
                             Plsid plsidRef) {
        addPldsc(new Pldsc(plsfoidDest, Kspl.Plsfo, null, stgcValueType, defaultValue, flgpl,
                plsidRef));
        // Sysp-flagged properties are also listed in mpplsfoidByPlid.
        if (flgpl.fFlgplSet(Flgpl.Sysp))
            mpplsfoidByPlid.put(plsfoidDest, plsfoidDest);//  Self-reference
        processDeclaredPl(plsfoidDest, flgpl);
    }

    public void declarePllfo(Pllfoid pllfoidDest, Class<?> stgcKey, Class<?> stgcValue, Flgpl flgpl) {
        declarePlList(pllfoidDest, stgcKey, stgcValue, flgpl);
    }

    public void declarePlList(Pllfoid pllfoidDest, Class<?> stgcKey, Class<?> stgcValue, Flgpl flgpl) {
        // List descriptors carry a key type but no default value or reference.
        addPldsc(new Pldsc(pllfoidDest, Kspl.List, stgcKey, stgcValue, null, flgpl, null));
        processDeclaredPl(pllfoidDest, flgpl);
    }

    private void addPldsc(Pldsc dscpl) {
        // A redeclaration replaces the descriptor and the string mapping but keeps the index.
        if (!mpiplidByPlid.containsKey(dscpl.iplid))
            mpiplidByPlid.put(dscpl.iplid, mpiplidByPlid.size());

        mppldscByPlid.put(dscpl.iplid, dscpl);
        mpIplidByStplid.put(dscpl.iplid.plid(), dscpl.iplid);
    }

    /**
     * This accessor and the three below it throw NullPointerException for undeclared ids.
     */
    public Kspl ksplGet(Iplid plid) {
        Pldsc dscpl = mppldscByPlid.get(plid);
        return dscpl.kspl;
    }

    public Class<?> stgcValue(Iplid iplid) {
        return mppldscByPlid.get(iplid).stgcValue;
    }

    public Class<?> ostgcKey(Iplid iplid) {
        return mppldscByPlid.get(iplid).ostgcKey;
    }

    public Object defaultGet(Iplid iplid) {
        return mppldscByPlid.get(iplid).defaultValue;
    }

    private void processDeclaredPl(Iplid iplidRes, Flgpl flgpl) {
        // Each test keeps the property when masking its flags with that bit leaves exactly that
        // bit, so flags holding Result and CompatibleKey fill both slots.
        if (com.quanonia.core.tools.Enum.and(new Flgpl[]{flgpl, Flgpl.Result}) == Flgpl.Result) {
            plidResult = iplidRes;
        }
        if (com.quanonia.core.tools.Enum.and(new Flgpl[]{flgpl, Flgpl.DataProviderOutput})
                == Flgpl.DataProviderOutput) {
            plidDataProviderOutput = iplidRes;
        }

        if (com.quanonia.core.tools.Enum.and(new Flgpl[]{flgpl, Flgpl.CompatibleKey}) == Flgpl.CompatibleKey) {
            plidCompatibleKey = iplidRes;
        }
        if (com.quanonia.core.tools.Enum.and(new Flgpl[]{flgpl, Flgpl.CompatibleValue}) == Flgpl.CompatibleValue) {
            plidCompatibleValue = iplidRes;
        }
    }

    public Iterator<Iplid> enplidByFlgpl(Flgpl flgpl) {
        List<Iplid> rgplid = new ArrayList<>();
        // Picks ids whose flags contain every bit of flgpl; the order follows HashMap iteration,
        // not declaration order.
        for (Pldsc dscpl : mppldscByPlid.values())
            if (com.quanonia.core.tools.Enum.and(new Flgpl[]{dscpl.flgpl, flgpl}) == flgpl)
                rgplid.add(dscpl.iplid);
        return rgplid.iterator();
    }

    public boolean fPlid(Iplid iplid) {
        return mppldscByPlid.containsKey(iplid);
    }

    public int cplidGet() {
        return mppldscByPlid.keySet().size();
    }

    public int iPlid(Iplid iplid) {
        // For example, the third id declared returns 2, and an undeclared id raises
        // IllegalStateException naming the id.
        Integer iPlid = mpiplidByPlid.get(iplid);

        if (iPlid == null)
            throw new IllegalStateException("Cannot find iplid for plid '" + iplid + "'");

        return iPlid;
    }

    @AssertNotInDb
    public static class Kspl extends com.quanonia.core.tools.Enum {
        public static final Kspl Simple = createValue(0x1, "Simple", Kspl.class);
        public static final Kspl List = createValue(0x2, "List", Kspl.class);
        public static final Kspl Plsfo = createValue(0x3, "Plsfo", Kspl.class);
    }

    /**
     * Immutable descriptor record; ostgcKey is set only for List, and plsidReference only for
     * Plsfo declared with a reference.
     */
    private static class Pldsc {
        private final Iplid iplid;
        private final Kspl kspl;
        private final Class<?> stgcValue;
        private final Flgpl flgpl;
        private final Object defaultValue;
        private final Class<?> ostgcKey;
        private final Plsid plsidReference;

        private Pldsc(Iplid iplid, Kspl kspl, Class<?> ostgcKey, Class<?> stgcValue, Object defaultValue,
                      Flgpl flgpl, Plsid plsidRef) {
            this.iplid = iplid;
            this.kspl = kspl;
            this.stgcValue = stgcValue;
            this.flgpl = flgpl;
            this.defaultValue = defaultValue;
            this.ostgcKey = ostgcKey;
            this.plsidReference = plsidRef;
        }
    }
}
