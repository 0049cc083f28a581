package com.quanonia.core.model;

import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.U;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** A sequence of nids.
 * 
 * Nid segments can be all nids, '//' (to make it absolute), or the following
 * abbreviations:
 *   - 'SELF' or '.': SELF relative
 *   - 'PARENT' or '..': Parent relative
 *   - Regex.
 */
public class Nptx implements Comparable<Nptx>
{
    /**
     * Every character listed here marks a px as regex, the dot included, so "a.b" counts as regex
     * while the abbreviations "." and ".." are exempted in fRegexFromPx.
     */
    public static final String rgchRegex = "([{\\^$|]})?*+.";
    
    /** The null node path. */
    public static final Nptx npthNil = new Nptx((String) null, null, true);
    
    /** Make an npth that cannot be used for real operations. */
    private boolean fNpthOnlyForAsserts = false;

    /** the xml attr */
    private String stnptx = null;

    /** The px list */
    private String[] rgpx = null;

    /** Constructor.
     * @param stnptx     Xml attr.
     */
    private Nptx(String stnptx, String[] rgpx, boolean fNpthOnlyForAsserts)
    {
        // Either form may be null; the getters derive and cache the missing one. A path with both
        // null is nil.
        this.stnptx = stnptx;
        this.rgpx = rgpx;
        this.fNpthOnlyForAsserts = fNpthOnlyForAsserts;
    }

    /** Constructor.
     * @param stPth    Xml attr.
     */
    private Nptx(String stPth, boolean fNpthOnlyForAsserts)
    {
        this(stPth, null, fNpthOnlyForAsserts);
    }
    
    /** Does this represent a valid node path? */
    public boolean fValidNpth()
    {
        // An empty path is valid.
        if (cpx() == 0)
            return true;

        // A path without dots must not contain regex pxs.
        if (!this.fHasDot() && this.fRegex())
            return false;

        // Relative paths are not valid.
        if (fRelative())
            return false;

        // A head of "//" is reported invalid here, so only plain nid sequences such as "a/b" pass.
        if (fOpFormAbsolute())
            return false;
        
        return true;
    }

    /** Constructor.
     * @param rgPx     Nid parts
     * WARNING: this references but does not copy the incoming array.
     * Do not modify the incoming string array.
     */
    private Nptx(String[] rgPx, boolean fNpthOnlyForAsserts)
    {
        this((String) null, rgPx, fNpthOnlyForAsserts);
    }

    /**
     * @param stPthx    Xml attr of the path
     */
    public static Nptx nptxFromSt(String stPthx)
    {
        // This factory is the only one that clears fNpthOnlyForAsserts; the other factories and
        // the combining helpers set it.
        return new Nptx(stPthx, false);
    }

    /**
     * @param stNid    Xml attr for the tail nid
     */
    public static Nptx npthFromNid(String stNid)
    {
        return npthFromSt(stNid);
    }

    /**
     * @param stNpth    Xml attr of the path
     */
    public static Nptx npthFromSt(String stNpth)
    {
        return new Nptx(stNpth, true);
    }

    /**
     * @param rgnid    Components of the node path 
     */
    public static Nptx npthFromRgnid(String[] rgnid)
    {
        // An empty array maps to the shared npthNil, so fNil() and cpx() == 0 hold for the result.
        if (rgnid.length == 0)
            return Nptx.npthNil;
        
        return new Nptx(rgnid, true);
    }

    /**
     * Append a px to the node path
     * 
     * @param npth
     * @param px
     */
    public static Nptx NpthAppend(Nptx npth, String px)
    {
        // Precondition: npth is not nil, because rgpxGet() returns null for nil. A new array is
        // built, so npth keeps its parts, e.g. ["a","b"] + "c" gives ["a","b","c"].
        String[] rgpxNew = new String[npth.rgpxGet().length + 1];
        System.arraycopy(npth.rgpxGet(), 0, rgpxNew, 0, npth.rgpxGet().length);
        rgpxNew[rgpxNew.length - 1] = px;
        
        return new Nptx(rgpxNew, true);
    }

    /**
     * Add a px to the beginning of the node path
     * 
     * @param px
     * @param npth
     */
    public static Nptx NpthPrepend(String px, Nptx npth)
    {
        String[] rgpxNew = new String[npth.rgpxGet().length + 1];
        // Copies the parts one slot to the right, e.g. "x" + ["a","b"] gives ["x","a","b"].
        System.arraycopy(npth.rgpxGet(), 0, rgpxNew, 1, npth.rgpxGet().length);
        rgpxNew[0] = px;
        
        return new Nptx(rgpxNew, true);
    }

    /**
     * Concat parts.
     * 
     * @param npthP    1st part
     * @param npthC    2nd part
     */
    public static Nptx NpthConcat(Nptx npthP, Nptx npthC)
    {
        // Parent parts come first, then the child parts, e.g. ["r"] + ["a","b"] gives
        // ["r","a","b"].
        String[] rgpxNew = new String[npthP.rgpxGet().length + npthC.rgpxGet().length];
        System.arraycopy(npthP.rgpxGet(), 0, rgpxNew, 0, npthP.rgpxGet().length);
        System.arraycopy(npthC.rgpxGet(), 0, rgpxNew, npthP.rgpxGet().length, npthC.rgpxGet().length);

        return new Nptx(rgpxNew, true);
    }

    /**
     * Create the xml attr from the path parts
     */
    public String stnptxGet()
    {
        // Built once and cached. Nil stays null.
        if (!fNil() && stnptx == null)
            stnptx = stnptxFromRgpx(rgpx);
        return stnptx;
    }

    /**
     * Get the node path parts.
     */
    public String[] rgpxGet()
    {
        // Parsed once and cached. The array is returned without copying, and the constructors
        // share arrays, so callers must not modify it.
        if (!fNil() && rgpx == null)
            rgpx = rgpxFromStnptx(stnptx);
        return rgpx;
    }

    /**
     * Get the head px.
     */
    public String pxHeadGet()
    {
        String[] rgPx = rgpxGet();
        // Throws on an empty path. fRelative and the other head checks rely on a non-empty path.
        return rgPx[0];
    }

    /**
     * Create the node path parts from the xml attr.
     * 
     * @param stnptx    Xml attr of the path
     */
    public static String[] rgpxFromStnptx(String stnptx)
    {
        // We are the // root.
        if (stnptx.equals("//"))
            return new String[] { "//" };
        
        // We are an absolute path.
        if (stnptx.startsWith("//"))
        {
            // Split the rest of the path.
            String stnptxRel = stnptx.substring("//".length());
            // "//a/b" becomes "//" followed by the split of "a/b".
            String[] rgpxRel = StringTool.rgstSplit(stnptxRel, '/', false);
            
            // Add the // root in the new list.
            String[] rgpxA = new String[rgpxRel.length + 1];
            // The root is kept as its own px so that stnptxFromRgpx can restore "//" without
            // adding a slash after it.
            rgpxA[0] = "//";
            
            // Copy the remaining elements contiguously.
            System.arraycopy(rgpxRel, 0, rgpxA, 1, rgpxRel.length);
            
            return rgpxA;
        }

        // We are a non-absolute path.
        return StringTool.rgstSplit(stnptx, '/', false);
    }

    /**
     * Create an xml attr from the node path parts.
     * 
     * @param rgpx    Px nid list
     */
    public static String stnptxFromRgpx(String[] rgpx)
    {
        StringBuilder sb = new StringBuilder();
        // ["//","a","b"] gives "//a/b" and ["a","b"] gives "a/b".
        for (int i = 0; i < rgpx.length; i++)
        {
            // Don't add a separator if the previous element
            // is the root or we are the first element.
            if (i > 0 && !rgpx[i - 1].equals("//"))
                sb.append('/');
            
            // Append the element nid.
            sb.append(rgpx[i]);
        }

        String stnptx = sb.toString();
        return stnptx;
    }

    /**
     * Return the path without its head px.
     */
    public Nptx nptxTailGet()
    {
        // Keeps this path's flag. A single-px path yields an empty, non-nil path, unlike
        // npthParentFromNpth.
        String[] rgpxTail = new String[rgpxGet().length - 1];
        System.arraycopy(rgpxGet(), 1, rgpxTail, 0, rgpxTail.length);
        return new Nptx(rgpxTail, this.fNpthOnlyForAsserts);
    }

    /**
     * Return the parent path of npth.
     */
    public Nptx npthParentFromNpth()
    {
        String[] rgNidAppendNpth = new String[rgpxGet().length - 1];
        System.arraycopy(rgpxGet(), 0, rgNidAppendNpth, 0, rgNidAppendNpth.length);

        // A single-px path has no parent parts, so the result is npthNil.
        return Nptx.npthFromRgnid(rgNidAppendNpth);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hashes the parts, matching equals, which also compares parts. Nil hashes its null parts
        // as 0.
        result = prime * result + hashCode(rgpxGet());
        return result;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Nptx))
            return false;
        Nptx npth = (Nptx) obj;
        // Two nil paths are equal even though they are different instances.
        if (fNil() && npth.fNil())
            return true;
        
        if (!Arrays.equals(rgpxGet(), npth.rgpxGet()))
            return false;

        return true;
    }    

    /**
     * Same formula as Arrays.hashCode, so equal part arrays give equal hashes.
     */
    private static int hashCode(Object[] a)
    {
        if (a == null)
            return 0;

        final int prime = 31;
        int result = 1;
        for (int i = 0; i < a.length; i++)
            result = prime * result + ((a[i] == null) ? 0 : a[i].hashCode());

        return result;
    }

    public String toString()
    {
        return stnptxGet();
    }
    
    /** Is this item nil? */
    public boolean fNil()
    {
        return stnptx == null && rgpx == null;
    }

    /** Get fNpthOnlyForAsserts, a flag to make a path that cannot be used for operations. */
    public boolean fNpthOnlyForAsserts()
    {
        return fNpthOnlyForAsserts;
    }

    /**
     * Does the npth contain a px with a dot?
     */
    public boolean fHasDot()
    {
        for (int i = 0; i < rgpxGet().length; i++)
        {
            if (rgpxGet()[i].indexOf('.') != -1)
                return true;
        }

        return false;
    }

    /**
     * Does the npth contain Regex pxs?
     */
    public boolean fRegex()
    {
        for (int i = 0; i < rgpxGet().length; i++)
        {
            if (fRegexFromPx(rgpxGet()[i]))
                return true;
        }

        return false;
    }

    /**
     * Does the px contain rgch from rgchRegex?
     * 
     * @param px
     */
    public static boolean fRegexFromPx(String px)
    {
        if (px == null)
            return false;
        
        // Abbrevs are not Regex.
        if (px.equals("SELF")
            || px.equals(".")
            || px.equals("..")
            || px.equals("PARENT")
            || px.equals("//"))
            return false;

        for (int i = 0; i < px.length(); i++)
        {
            // Any single regex character is enough, e.g. "a*" or "x.y".
            if (Nptx.rgchRegex.indexOf(px.charAt(i)) != -1)
                return true;
        }

        return false;
    }

    /**
     * Is the npth a relative one?
     */
    public boolean fRelative()
    {
        String stPx1 = pxHeadGet();
        if (stPx1.equals("SELF")
            || stPx1.equals(".")
            || stPx1.equals("PARENT")
            || stPx1.equals(".."))
            return true;

        return false;
    }

    /** Is this a path to the current? */
    public boolean fRelativeToCurrent()
    {
        String stPx1 = pxHeadGet();
        if (stPx1.equals("SELF") || stPx1.equals("."))
            return true;
        
        return false;
    }

    /** Is this a path to the parent? */
    public boolean fRelativeToParent()
    {
        String stPx1 = pxHeadGet();
        if (stPx1.equals("PARENT") || stPx1.equals(".."))
            return true;
        
        return false;
    }

    /**
     * Is the npth in OPFORMAbsolute form?
     */
    public boolean fOpFormAbsolute()
    {
        String pxHead = pxHeadGet();
        return pxHead.equals("//");
    }

    /**
     * Return a path to k from its root.
     * 
     * @param k
     */
    public static Nptx npthFromNode(DataNode k)
    {
        return npthFromNode(k, null, null);
    }

    /**
     * Return a path to k from its root.
     * 
     * @param k
     * @param noReplace       ancestor at which the walk stops
     * @param npthNoReplace   path put in front instead of the path of noReplace
     */
    public static Nptx npthFromNode(DataNode k, DataNode noReplace, Nptx npthNoReplace)
    {
        // Prepends each ancestor's nid up to and including the root. With root R, child A and
        // grandchild B, the path of B is ["R","A","B"]. If noReplace is met among the ancestors,
        // npthNoReplace replaces it and everything above it. k itself is never compared with
        // noReplace.
        Nptx npthReturn = Nptx.npthFromNid(k.nidGet());
        while (true)
        {
            if (k.fRoot())
                break;
            k = k.nodeParentGet();
            if (k == noReplace)
            {
                npthReturn = NpthConcat(npthNoReplace, npthReturn);
                break;
            }
            npthReturn = NpthPrepend(k.nidGet(), npthReturn);
        }
        
        return npthReturn;
    }

    /**
     * Return a node path from this (possibly relative) node path
     * in context of the given node.
     * 
     * @param tree Model
     * @param key current context node
     * @return resolved node path. If it contains regex expressions or goes above
     *    the root, null is returned.
     */
    public Nptx npthOrNullFromNptx(ModelTree tree, DataNode key)  
    {
        // SELF and PARENT expand to the key's absolute path only in first position, and "//"
        // becomes the root nid. With key path ["R","A","B"], "../C" gives ["R","A","C"] and "./C"
        // gives ["R","A","B","C"].
        String[] rgNid = rgpxGet();
        List<String> rgNidNew = new Vector<String>();
        boolean fFirst = true;
        for (int i = 0; i < rgNid.length; i++)  
        {
            String nid = rgNid[i];
            if (fRegexFromPx(nid))
                return null;
            
            if (fOpCurFromPx(nid))
            {
                if (fFirst)
                    U.addAll(rgNidNew, npthFromNode(key).rgpxGet());
            }
            else if (fOpParentFromPx(nid))
            {
                if (fFirst)
                {
                    if (key.fRoot())
                        return null;
                    U.addAll(rgNidNew, npthFromNode(key.nodeParentGet()).rgpxGet());
                }
                else
                {
                    // A later PARENT drops the last resolved nid, so "../.." from B gives ["R"].
                    if (rgNidNew.size() <= 1)
                        return null;
                    rgNidNew.remove(rgNidNew.size() - 1);
                }
            }
            else if (fOpFormRootFromPx(nid))
        	    rgNidNew.add(tree.nodeRoot().nidGet());
            else
        	    rgNidNew.add(nid);
            
            // Cleared after any px, so a SELF in a later position adds nothing.
            fFirst = false;
        }
        
        String[] rgNidToUse = new String[rgNidNew.size()];
        rgNidNew.toArray(rgNidToUse);
        // An empty result becomes npthNil.
        Nptx npthTmp  = Nptx.npthFromRgnid(rgNidToUse);
        
        return npthTmp;
    }
    
    /**
     * Is the px "//"?
     * 
     * @param px
     */
    private boolean fOpFormRootFromPx(String px)
    {
        return px.equals("//");
    }

    /**
     * Is the px PARENT or '..'?
     * 
     * @param px
     */
    private boolean fOpParentFromPx(String px)
    {
        if (px.equals("PARENT") || px.equals(".."))
            return true;

        return false;
    }

    /**
     * Is the px SELF or '.'?
     * 
     * @param px
     */
    private boolean fOpCurFromPx(String px)
    {
        if (px.equals(".") || px.equals("SELF"))
            return true;

        return false;
    }

    /**
     * Implementation of the Comparable interface
     */
    public int compareTo(Nptx npth)
    {
        // Orders by the string form, not by parts. Equal parts give equal strings, so this
        // ordering agrees with equals.
        return this.stnptxGet().compareTo(npth.stnptxGet());
    }

    /** How many nids are in the node path? */
    public int cpx()
    {
        // Nil is checked first because rgpxGet() returns null for it.
        return this.fNil() ? 0 : rgpxGet().length;
    }
}
