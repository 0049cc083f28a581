/*
 * Holds the reflected serialization metadata for each PZO class. A static block loads a fixed list
 * of simple names from the Lang package and registers each non-abstract Ipzo class both by its XML
 * element name and by its class. Each descriptor maps field XML names to Pdsc entries and orders
 * the flattened fields by position. It also records the flat-array field, if any, and can create
 * blank instances. Pzodeser reaches descriptors through FromXeln and then uses PdscFromXeln,
 * Rgpdsc and PdscFlatArray.
 */
package com.quanonia.android.rfs.Pzo;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PZO type descriptor. This class collects the metadata for a particular type
 * (registered in the static initializer) and provides the entry point for the
 * PZO deserialization mechanism.
 */
public class Pzodsc {
    /**
     * Keyed by element name, for example "var" for Stmvar. If two classes share a name, the one
     * registered later replaces the earlier one.
     */
    private final static Map<String, Pzodsc> byXmlName = new HashMap<String, Pzodsc>();
    private static final Map<Class<?>, Pzodsc> mppzodscByrty = new HashMap<Class<?>, Pzodsc>();

    static {
        // Any failure, such as a listed class that cannot be loaded, is rethrown unchecked, so the
        // class fails to initialize and no lookups work.
        try {
            // initialize the byXmlName with currently known types.
            for(String stty : new String[] { "Dtfp", "DtfpU", "Kdtfp", "Payloadnproc", "Payloadproc", "Payloaduproc", "Rtabrstm", "Rv", "Slotstm", "Spos", "Stm", "Stmand", "Stmassign", "Stmbinop", "Stmblock", "Stmboollit", "Stmbreak", "Stmcall", "Stmcontinue", "Stmdiv", "Stmdot", "Stmdtflit", "Stmeq", "Stmfloatlit", "Stmfor", "Stmforeach", "Stmgt", "Stmgte", "Stmif", "Stmindex", "Stmintlit", "Stmlistlit", "Stmlit", "Stmlt", "Stmlte", "Stmmaplit", "Stmmul", "Stmneq", "Stmnot", "Stmor", "Stmplus", "Stmprocd", "Stmprog", "Stmreturn", "Stmstringlit", "Stmsub", "Stmtrace", "Stmunop", "Stmuplus", "Stmusub", "Stmvar", "Stmvard" })
            {
                Class<Ipzo> ktyIpzo = Ipzo.class;
                Class<?> ctyty = Class.forName("com.quanonia.android.rfs.Lang." + stty);
                // Interfaces and abstract classes cannot be instantiated, so they get no
                // descriptor.
                if(ktyIpzo.isAssignableFrom(ctyty) && !Modifier.isAbstract(ctyty.getModifiers()))
                {
                    Pzodsc pzodsc = new Pzodsc(ctyty);
                    byXmlName.put(pzodsc.xeln, pzodsc);
                    mppzodscByrty.put(ctyty, pzodsc);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Retrieves the type descriptor for a particular object instance.
     * 
     * @param ipzo
     *            instantiated object of a registered class.
     * @return the pzodsc associated with <code>ipzo</code>
     */
    public static Pzodsc FromPzo(Ipzo ipzo) {
        // Uses the exact runtime class, so a subclass of a registered class gets null.
        return mppzodscByrty.get(ipzo.getClass());
    }

    public static Pzodsc FromXeln(String localName) {
        return byXmlName.get(localName);
    }

    /**
     * Maps each field's XML name to its descriptor. It is used for attribute and trait lookups
     * during deserialization.
     */
    private final Map<String, Pdsc> mppdscByxelnProperty;

    /**
     * Flatten array field descriptor if the type has it.
     * 
     * 
     */
    public final Pdsc PdscFlatArray;

    /**
     * Collection of the serialized field descriptors.
     * 
     */
    public final Pdsc[] Rgpdsc;

    /**
     * Class type associated with this instance.
     * 
     */
    public final Class<?> rtyPzo;

    /**
     * XML element name for this type.
     * 
     */
    public final String xeln;

    /**
     * Requires an accessible no-argument constructor, and any reflection failure is wrapped
     * unchecked.
     */
    public Ipzo PzoCreate() {
        try {
            return (Ipzo) this.rtyPzo.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Pdsc PdscFromXeln(String xelnProperty) {
        return mppdscByxelnProperty.get(xelnProperty);
    }

    /**
     * Places the positional and flat-array descriptors into slots indexed by their flatten
     * position, so positions must be exactly 0 to n-1. For example, fields at positions 0 and 2
     * give an array of length 2, and position 2 throws ArrayIndexOutOfBoundsException.
     */
    private static List<Pdsc> RgpdscFlattenGet(
            Iterable<Pdsc> rgpdscUnsorted) {
        List<Pdsc> rgpdsc = new ArrayList<Pdsc>();
        for (Pdsc pdsc : rgpdscUnsorted) {
            if (pdsc.serialKind == Kpser.FlatArray
                    || pdsc.serialKind == Kpser.Positional)
                rgpdsc.add(pdsc);
        }

        Pdsc[] rgpdscflatten = new Pdsc[rgpdsc.size()];
        int cArray = 0;
        for (Pdsc pdsc : rgpdsc) {
            if (rgpdscflatten[pdsc.Ipos()] != null) {
                throw new RuntimeException(
                        "multiple occurence of the same position");
            }
            if (pdsc.FArray)
                cArray++;
            rgpdscflatten[pdsc.Ipos()] = pdsc;
        }
        // A flattened array field must stand alone, because it absorbs every non-trait child and
        // leaves none for positional fields.
        if (cArray >= 1 && rgpdscflatten.length != 1) {
            throw new RuntimeException(
                    "if an array field is stored as 'flattened', it must be the only 'flattened' field");
        }

        // The list is copied into an ArrayList because the constructor appends attribute and trait
        // descriptors, and a list from Arrays.asList cannot grow.
        return new ArrayList<Pdsc>(Arrays.asList(rgpdscflatten));
    }

    /**
     * getFields returns public fields only, including inherited ones. Static fields and fields
     * marked PzoIgnore are skipped.
     */
    private static Iterable<Field> RgrpiToSerialize(Class<?> rty) {
        List<Field> rgrpi = new ArrayList<Field>();
        for (Field rpi : rty.getFields()) {
            if (Modifier.isStatic(rpi.getModifiers()))
                continue;
            if (FHasAttribute(PzoIgnore.class, rpi)) {
                continue;
            }
            rgrpi.add(rpi);
        }
        return rgrpi;
    }

    private static String XelnGetFromRpi(Field rpi) {
        PzoElement elattrField = AttributeGet(PzoElement.class, rpi);
        return elattrField != null ? elattrField.value() : rpi
                .getName();
    }

    private static String XelnGetFromRty(Class<?> rty) {
        PzoElement elattrType = AttributeGet(PzoElement.class, rty);
        return elattrType != null ? elattrType.value() : rty
                .getSimpleName();
    }

    /**
     * Reads only annotations declared directly on the element, so a class-level PzoElement on a
     * superclass is not applied to subclasses.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Annotation> T AttributeGet(Class<T> rattr, AnnotatedElement target) {
        for(Annotation attr : target.getDeclaredAnnotations())
            if(attr.annotationType().equals(rattr))
                return (T)attr;
        return null;
    }

    private static <T extends Annotation> boolean FHasAttribute(Class<T> rattr, Field rpi) {
        return rpi.getAnnotation(rattr) != null;
    }

    private Pzodsc(Class<?> rty) {
        this.rtyPzo = rty;
        xeln = XelnGetFromRty(rty);
        mppdscByxelnProperty = new HashMap<String, Pdsc>();
        for (Field rpiField : RgrpiToSerialize(rty)) {
            String xelnField = XelnGetFromRpi(rpiField);
            PzoFlatten elattrflatten = AttributeGet(
                    PzoFlatten.class, rpiField);
            Integer istroke = elattrflatten != null ? Integer.valueOf(elattrflatten.value()) : null;
            // Two fields with the same XML name collide, and the later one replaces the earlier
            // one in the map.
            mppdscByxelnProperty.put(xelnField,
                                    new Pdsc(
                                            rty,
                                            rpiField,
                                            xelnField,
                                            istroke,
                                            FHasAttribute(PzoPresence.class, rpiField)));
        }
        List<Pdsc> rgpdsc = RgpdscFlattenGet(mppdscByxelnProperty.values());
        // A flat-array field can only sit at index 0 once validation passes, since it must be the
        // only flattened field.
        if (!rgpdsc.isEmpty() && rgpdsc.get(0).FArray) {
            PdscFlatArray = rgpdsc.get(0);
        } else {
            PdscFlatArray = null;
        }
        // Attributes and traits follow the flattened fields in HashMap iteration order, which is
        // unspecified; consumers rely only on the flattened prefix being in order.
        for (Pdsc pdsc : mppdscByxelnProperty.values()) {
            if (pdsc.serialKind == Kpser.Attribute
                    || pdsc.serialKind == Kpser.Trait)
                rgpdsc.add(pdsc);
        }
        Rgpdsc = rgpdsc.toArray(new Pdsc[0]);
    }    
}
