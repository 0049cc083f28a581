/*
 * Rebuilds Ipzo object trees from DOM elements using the Pzodsc metadata. The root's local name
 * selects the descriptor: "null" yields null, and an unregistered name yields a Pzounk. Attributes
 * fill scalar fields. Child elements with the "_" prefix are traits matched to fields by local
 * name. The remaining children either all go into the single flat-array field or are assigned in
 * order to the positional fields. Every child object is built by recursing through
 * RgpzoDeserialize into PzoDeserialize.
 */
package com.quanonia.android.rfs.Pzo;

import com.quanonia.android.rfs.Lang.Stmprog;
import com.quanonia.android.rfs.U.DeserU;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Ipzo object deserialization routines.
 */
public class Pzodeser {
    
    /**
     * Deserializes an object from the given XML text.
     * 
     * @param xmlText
     *          XML text including the root node.
     * @return the deserialized object instance.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Ipzo> T PzoDeserializeFromStXmlDocument(String xmlText) {
        // The cast is unchecked, so a root of a different type only fails where the caller uses
        // the result as T.
        return (T)PzoDeserialize(DeserU.deser(xmlText).getDocumentElement());
    }

    /**
     * Deserializes an object from the given XML element.
     * 
     * @param xenodeRoot
     *          XML element for the root node.
     * @return the deserialized object instance.
     */
    public static Ipzo PzoDeserialize(Element xenodeRoot) {
        // An element named "null" stands for a null reference, which lets a positional or array
        // slot hold no object.
        if(xenodeRoot.getLocalName().equals("null"))
            return null;
        
        Pzodsc pzodsc = Pzodsc.FromXeln(xenodeRoot
                .getLocalName());
        if (pzodsc == null) {
            // unknown element
            return new Pzounk(); 
        }
        // The instance is created first with its no-argument constructor, and each later step sets
        // its fields by reflection.
        Ipzo ipzo = pzodsc.PzoCreate();

        for (int iatttb = 0; iatttb < xenodeRoot.getAttributes().getLength(); ++iatttb) {
            DeserializeAttribute(ipzo,
                    (Attr) xenodeRoot.getAttributes().item(iatttb),
                    pzodsc);
        }
        
        for(Element el : EnxeChildTrait(xenodeRoot))
            DeserializeTrait(ipzo, el, pzodsc);
        // Pzodsc allows a flat-array field only when it is the sole flattened field, so a type
        // takes one of these two paths, never both.
        if (pzodsc.PdscFlatArray != null) {
            // flatten array should be deserialized as it was used with
            // Flatten trait
            DeserializeFlatArray(xenodeRoot, pzodsc, ipzo);
        } else {
            DeserializePositionals(xenodeRoot, pzodsc, ipzo);
        }
        
        return ipzo;
    }

    /**
     * Deserializes each element on its own and collects the results into an array of the given
     * component type. A result that is not of that type, such as a Pzounk, makes toArray throw
     * ArrayStoreException.
     */
    @SuppressWarnings("unchecked")
    static <T extends Ipzo> T[] RgpzoDeserialize(Iterable<Element> rgxenode,
            Class<T> ktyConstrainedTo) {
        List<Ipzo> rgpzo = new ArrayList<Ipzo>();
        for (Element xenode : rgxenode) {
            Ipzo ipzo = PzoDeserialize(xenode);
            rgpzo.add(ipzo);
        }
        return rgpzo.toArray((T[]) Array.newInstance(ktyConstrainedTo, 0));
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    static void DeserializeAttribute(Ipzo ipzo, Attr attr,
            Pzodsc pzodsc) {
        try {
            // attributes named "_" are skipped
            if("_".equals(attr.getLocalName()))
                return;
            
            // The lookup uses the qualified attribute name. A prefixed attribute therefore matches
            // only a field whose XML name carries the same prefix.
            Pdsc pdsc = pzodsc
                    .PdscFromXeln(attr.getName());
            // Attributes with no matching field are silently ignored.
            if (pdsc == null)
                return;

            Object obj;
            if (pdsc.Kpzosc() == Kpzosc.Pzost)
            {
                // Pzost values are built through the type's no-argument constructor and then
                // filled from the attribute text.
                Ipzost ipzost = (Ipzost) pdsc.Rpi
                        .getType().newInstance();
                ipzost.InitFromSt(attr.getValue());
                obj = ipzost;
            }
            else if(pdsc.Kpzosc() == Kpzosc.Enum)
            {
                // The text must equal a constant's name exactly, or Enum.valueOf throws
                // IllegalArgumentException.
                obj = Enum.valueOf((Class) pdsc.Rpi.getType(), attr.getValue());
            } else {
                // Presence fields reach this call too and are parsed like any other boolean.
                obj = ParseByKpzosc(pdsc.Kpzosc(),
                        attr.getValue());
            }
            pdsc.Rpi.set(ipzo, obj);
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged, and checked reflection exceptions are
            // wrapped, so callers see only unchecked exceptions.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Each element child of a trait element becomes an object. An array field receives all of
     * them, and a single field receives the first one.
     */
    @SuppressWarnings("unchecked")
    static void DeserializeTrait(Ipzo ipzo, Element xenode, Pzodsc pzodsc) {
        Pdsc pdsc = pzodsc.PdscFromXeln(xenode.getLocalName());
        if (pdsc == null) return;

        List<Element> rgxenodeChild = new ArrayList<Element>();
        for(int ixe = 0; ixe < xenode.getChildNodes().getLength(); ++ixe) {
            Node xn = xenode.getChildNodes().item(ixe);
            if(xn instanceof Element) {
                rgxenodeChild.add((Element)xn);
            }
        }
        // For array fields the element type is the component type, so a Stmvar[] field produces a
        // Stmvar[] that can be assigned directly.
        Ipzo[] rgpzo = RgpzoDeserialize(rgxenodeChild, (Class<? extends Ipzo>) (pdsc.Rpi.getType().isArray() ? 
                pdsc.Rpi.getType().getComponentType() : pdsc.Rpi.getType()));
        
        try {
            if (pdsc.FArray) {
                pdsc.Rpi.set(ipzo, rgpzo);
            } else {
                // A trait element with no element children leaves the array empty, and Array.get
                // then throws ArrayIndexOutOfBoundsException. Extra children are built but
                // discarded.
                pdsc.Rpi.set(ipzo, Array.get(rgpzo, 0));
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every non-trait child, in document order, becomes one element of the flat-array field.
     */
    @SuppressWarnings("unchecked")
    static void DeserializeFlatArray(Element xenode, Pzodsc pzodsc,
            Ipzo ipzo) {
        try {
            pzodsc.PdscFlatArray.Rpi.set(
                    ipzo,
                    RgpzoDeserialize(
                            EnxeChildNonTrait(xenode),
                            (Class<? extends Ipzo>) pzodsc.PdscFlatArray.Rpi.getType()
                                    .getComponentType()));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rgpdsc starts with the flattened fields sorted by position, so the i-th non-trait child goes
     * to the field at position i. For example, <decl><var name="x"/></decl> gives one child and
     * one positional field, and Stmvard.Stmvar receives the Stmvar.
     */
    static void DeserializePositionals(Element xenode, Pzodsc pzodsc,
            Ipzo ipzo) {
        Ipzo[] rgpzo = RgpzoDeserialize(EnxeChildNonTrait(xenode),
                Ipzo.class);
        List<Pdsc> rgpdsc = new ArrayList<Pdsc>();
        for (Pdsc pdsc: pzodsc.Rgpdsc)
        {
            if (pdsc.serialKind == Kpser.Positional)
            {
                rgpdsc.add(pdsc);
            }
        }
        // Counts must match exactly, so a type with no positional fields rejects any non-trait
        // child element.
        if (rgpdsc.size() != rgpzo.length) {
            throw new IllegalArgumentException(
                    "field count doesn't match element count in xml");
        }
        for (int ipzo2 = 0; ipzo2 < rgpzo.length; ++ipzo2) {
            try {
                rgpdsc.get(ipzo2).Rpi.set(ipzo, rgpzo[ipzo2]);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }       

    /**
     * Keeps the element children without the "_" prefix, in document order; text and comment nodes
     * are dropped.
     */
    static Iterable<Element> EnxeChildNonTrait(Element xenodeParent) {
        List<Element> rgxnode = new ArrayList<Element>();
        for (int inodChild = 0; inodChild < xenodeParent.getChildNodes()
                .getLength(); ++inodChild) {
            Node nodChild = xenodeParent.getChildNodes().item(inodChild);
            if (nodChild instanceof Element) {
                Element xenodeChild = (Element) nodChild;
                if (!FTrait(xenodeChild))
                    rgxnode.add((Element) nodChild);
            }
        }
        return rgxnode;
    }

    private static Iterable<Element> EnxeChildTrait(Element xeParent) {
        List<Element> rgxnode = new ArrayList<Element>();
        for (int inodChild = 0; inodChild < xeParent.getChildNodes()
                .getLength(); ++inodChild) {
            Node nodChild = xeParent.getChildNodes().item(inodChild);
            if (nodChild instanceof Element) {
                Element xenodeChild = (Element) nodChild;
                if (FTrait(xenodeChild))
                    rgxnode.add((Element) nodChild);
            }
        }
        return rgxnode;
    }

    /**
     * A child is a trait when its namespace prefix is "_", as in <_:body>. An unprefixed element
     * has a null prefix and is not a trait.
     */
    static boolean FTrait(Element xenode) {
        return "_".equals(xenode.getPrefix());
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any case, so any other text reads as
     * false. Malformed numbers throw NumberFormatException. Pzost and Enum fall to the default
     * branch, because DeserializeAttribute handles them before calling this.
     */
    static Object ParseByKpzosc(Kpzosc kpzosc, String stXml) {
        switch (kpzosc) {
        case Bool:
        case Presence:
            return Boolean.parseBoolean(stXml);
        case Int:
            return Integer.parseInt(stXml);
        case Float:
            return Double.parseDouble(stXml);
        case String:
            return stXml;
        default:
            throw new IllegalArgumentException("ktysc");
        }
    }

    public static Stmprog StmprogFromRfsil(String st) {
        // T is inferred as Stmprog, so a document whose root is another type fails with
        // ClassCastException on return.
        return PzoDeserializeFromStXmlDocument(st);
    }

}
