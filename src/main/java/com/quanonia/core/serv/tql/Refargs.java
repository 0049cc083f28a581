/*
 * Resolves comma-separated reference arguments against the data tree and turns the nodes they
 * reach into values for TQL operations. A string is parsed once into an array of Refarg entries,
 * and refargsFromSt caches the result per tree under that exact string. Each value getter creates
 * a navigator, moves it to the current node and resolves every refarg's path to a list of nodes.
 * It then maps each node to a value according to the refarg's kprop. The getters differ only in
 * how they group results: per refarg, flattened, or first value per refarg.
 */
package com.quanonia.core.serv.tql;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.data.ComboData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.navigation.TreeNavigator_Chewbacca;
import com.quanonia.core.model.types.Kchoice;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.model.values.Plsfo;
import com.quanonia.core.tools.StringTool;
import com.quanonia.core.tools.Tmrn;
import com.quanonia.core.tools.U;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Refargs {
	
	/**
	 * A sysp property starting with this prefix names a parameter (fpar) instead of a sysp; for
	 * example "parameter.x" looks up the parameter "x".
	 */
	private final static String prefixFpar = "parameter.";

	/**
	 * Fixed at construction and never changed afterwards, so one cached instance can be handed to
	 * every caller using the same string.
	 */
	private final Refarg[] rgrefarg;
	
	/**
	 * Returns the tree's cached instance for this exact string, or parses it and stores it on
	 * first use. Strings that differ only in spacing get separate entries.
	 */
	public static Refargs refargsFromSt(ModelTree tree, String st) {
		Map<String, Refargs> mpRefargsByStRefargsCache = tree.mpRefargsByStRefargsCacheGet();
		Refargs refargs = mpRefargsByStRefargsCache.get(st);
		if (refargs == null) {
			refargs = new Refargs(st);
			mpRefargsByStRefargsCache.put(st, refargs);
		}
		return refargs;
	}

	/**
	 * Use only when cache is unnecessary
	 */
	protected Refargs(String st) {
		this(rgrefargParse(st));
	}

	private Refargs(List<Refarg> rgrefarg) {
		this.rgrefarg = rgrefarg.toArray(new Refarg[0]);
	}
	
	public List<Refarg> rgrefargGet() {
		// Callers get a read-only view, so they cannot change the shared array.
		return Collections.unmodifiableList(Arrays.asList(this.rgrefarg));
	}
	
	public boolean fEmpty() {
		return this.rgrefarg.length == 0;
	}

	/**
	 * Resolves only the first refarg's path, from nodeCurrent, and returns the first node it
	 * reaches, or null when there are no refargs or nothing matches. When treeModel is null, the
	 * navigator comes from the node's own model.
	 */
	public DataNode nodeResolveFirst_Chewbacca(final DataNode nodeCurrent, ModelTree treeModel) {
		if (this.rgrefarg.length == 0) {
			return null;
		}
		final Refarg refarg = this.rgrefarg[0];
		ModelTree tree = treeModel == null ? nodeCurrent.model() : treeModel;
		TreeNavigator_Chewbacca navigator = tree.createNavigator();
		navigator.navigateTo(nodeCurrent);

		List<DataNode> rgnode = navigator.rgnodeFromNptx(refarg.nptxGet());
		return (rgnode == null || rgnode.size() == 0) ? null : rgnode.get(0); 
	}
	
	/**
	 * Can return null in two ways: there are no refargs, or the first refarg found nothing,
	 * because rgplsfoFirst stores null in that slot.
	 */
	public Plsfo plsfoFirst_Chewbacca(DataNode nodeCurrent) {
		List<Plsfo> rgplsfo = rgplsfoFirst(nodeCurrent);
		return rgplsfo.isEmpty() ? null : rgplsfo.get(0);
	}

	/**
	 * Returns one inner list per refarg, in refarg order, so the outer size always equals
	 * crefarg(). Nodes whose value maps to null are dropped, so an inner list may be empty.
	 */
	public List<List<Plsfo>> rgrgplsfoGet(final DataNode nodeCurrent) {
		Tmrn.tmrRgrgvalueGet.entry();
		List<List<Plsfo>> rgrgplsfo = new ArrayList<List<Plsfo>>();
		TreeNavigator_Chewbacca navigator = nodeCurrent.model().createNavigator(); 
		navigator.navigateTo(nodeCurrent);
		for (int irefarg = 0; irefarg < this.rgrefarg.length; irefarg++) {
			final Refarg refarg = this.rgrefarg[irefarg];
			List<DataNode> rgnode = navigator.rgnodeFromNptx(refarg.nptxGet());
			List<Plsfo> rgplsfo = new ArrayList<Plsfo>();
			for (int inode = 0; rgnode != null && inode < rgnode.size(); inode++) {
				Plsfo plsfo = plsfoFromNodeAndRefargI(rgnode.get(inode), refarg);
				if (plsfo != null) {
					rgplsfo.add(plsfo);
				}
			}
			rgrgplsfo.add(rgplsfo);
		}

		Tmrn.tmrRgrgvalueGet.exit();
		return rgrgplsfo;
	}

	/**
	 * Same resolution as rgrgplsfoGet, but the values of all refargs go into one list in refarg
	 * order, and null values are skipped.
	 */
	public List<Plsfo> rgplsfoFlattened(final DataNode nodeCurrent) {
		Tmrn.tmrRgvalueFlattened.entry();
		List<Plsfo> rgplsfo = new ArrayList<Plsfo>();
		TreeNavigator_Chewbacca navigator = nodeCurrent.model().createNavigator();
		navigator.navigateTo(nodeCurrent);
		for (int irefarg = 0; irefarg < this.rgrefarg.length; irefarg++) {
			final Refarg refarg = this.rgrefarg[irefarg];
			List<DataNode> rgnode = navigator.rgnodeFromNptx(refarg.nptxGet());
			for (int inode = 0; rgnode != null && inode < rgnode.size(); inode++) {
				Plsfo plsfo = plsfoFromNodeAndRefargI(rgnode.get(inode), refarg);
				if (plsfo != null) {
					rgplsfo.add(plsfo);
				}
			}
		}

		Tmrn.tmrRgvalueFlattened.exit();
		return rgplsfo;
	}
	
	/**
	 * Returns list of values where first values for each refarg is returned.
	 * Therefore result is of same length as rgrefarg. If value was not found NULL is returned
	 */
	public List<Plsfo> rgplsfoFirst(final DataNode nodeCurrent) {
		Tmrn.tmrRgvalueFirst.entry();
		List<Plsfo> rgplsfo = new ArrayList<Plsfo>();
		TreeNavigator_Chewbacca navigator = nodeCurrent.model().createNavigator();
		navigator.navigateTo(nodeCurrent);
		for (int irefarg = 0; irefarg < this.rgrefarg.length; irefarg++) {
			final Refarg refarg = this.rgrefarg[irefarg];
			List<DataNode> rgnode = navigator.rgnodeFromNptx(refarg.nptxGet());
			if (rgnode != null && rgnode.size() > 0) {
				// This can add null if the first node has no value for the refarg's kprop; only
				// the first matched node is used.
				rgplsfo.add(plsfoFromNodeAndRefargI(rgnode.get(0), refarg));
			} else {
				rgplsfo.add(null);
			}
		}
		
		Tmrn.tmrRgvalueFirst.exit();
		return rgplsfo;
	}
	
	public boolean fContainsPl(final DataNode nodeCurrent, final Pl pl) {
		// Relies on the equals of the stored values to match pl.
		return rgplsfoFlattened(nodeCurrent).contains(pl);
	}
	

	/**
	 * Builds a new Refargs from the given indices, keeping their order and any repeats, and
	 * silently skips indices past the end. For example, [2, 0, 5] on three refargs gives refargs 2
	 * and 0.
	 */
	public Refargs refargsFiltered(List<Integer> rgirefarg) {
		List<Refarg> rgrefargFiltered = new Vector<Refarg>();
		for (int i = 0; i < rgirefarg.size(); i++) {
			int irefarg = rgirefarg.get(i);
			if (irefarg < this.rgrefarg.length) {
				rgrefargFiltered.add(this.rgrefarg[irefarg]);
			}
		}
		return new Refargs(rgrefargFiltered);
	}

	/**
	 * Chooses which value of the node to read from the refarg's kprop. Kinds without their own
	 * case fall back to the node's compatible value. The igp and filter cases show a device alert
	 * and return null when the node does not fit.
	 */
	public static Plsfo plsfoFromNodeAndRefargI(DataNode node, Refarg refarg) {
		String property = refarg.getProperty();
		switch (refarg.kprop) {
		case key:
			return node.plsfoCompatibleKeyGet();
		case sysp:
			Plsfoid plidSyspToGet = null;
			// if SYSP argument is a reference to fpar
			if (property.startsWith(prefixFpar)) {
				String strParameter = property.substring(prefixFpar.length());
				plidSyspToGet = node.nodeRootGet().oplsfoidFparByFparName(strParameter);
			} else {
				plidSyspToGet = node.nodeRootGet().oplsfoidSyspFromStplid(property);
			}
			if (plidSyspToGet == null) {
				MobileDeviceAPI.getInstance().showAlert("Sysp: '" + property + "' not found");
			}
			return node.plsfoGetSysp(plidSyspToGet);
		case sylChild: 
			return node.plsfoGet(Plsfoid.SylChild);
		case igp:
			if (node.fHasPlid(Plsfoid.Igp)) {
				return node.plsfoGet(Plsfoid.Igp);
			} else {
				MobileDeviceAPI.getInstance().showAlert("Tried to get igp, but not a generated panel: " + node.TSTO_NidPathGet());
				return null;
			}
		case filter:
			// Only an autocomplete combo has a filter; its typed text serves as the filter value.
			if (node instanceof ComboData && ((ComboData)node).kchoiceGet()==Kchoice.AUTOCOMPLETE) {
				return node.plsfoGet(Plsfoid.Text);
			} else {
				MobileDeviceAPI.getInstance().showAlert("Tried to get filter, but not an autocompelte combo: " + node.TSTO_NidPathGet());
				return null;
			}
		case col:
			Plsfoid plidToGet = null;
			// Finds the column id whose text equals the property; if none matches, plidToGet stays
			// null.
			for (Plsfoid plid : Plsfoid.rgplidCol) {
				if (plid.plid().equals(property)) {
					plidToGet = plid;
					break;
				}
			}
			return node.fHasPlid(plidToGet) ? node.plsfoGetCol(plidToGet) : null;
		default:
			return node.plsfoCompatibleValueGet();
		}
	}

	private static final char PARAMETER_SEPARATOR=',';

	private static List<Refarg> rgrefargParse(String st) {
		// A null or empty string parses to no refargs, which makes fEmpty() true.
		if (StringTool.isNullOrEmpty(st)) {
			return new Vector<Refarg>(0);
		}
		String[] rgst = StringTool.rgstSplit(st, PARAMETER_SEPARATOR, false);
		List<Refarg> rgrefarg = new Vector<Refarg>(rgst.length);
		for (String stParam : rgst) {
			// Each comma-separated piece becomes one Refarg, in the order written.
			rgrefarg.add(new Refarg(stParam));
		}
		return rgrefarg;
	}

	/**
	 * Returns a new instance with refarg appended, leaving this one untouched.
	 */
	public Refargs refargsWithRefarg(Refarg refarg) {
		List<Refarg> rgrefarg = new Vector<Refarg>(Arrays.asList(this.rgrefarg));
		rgrefarg.add(refarg);
		return new Refargs(rgrefarg);
	}

	@Override
	public String toString() {
		// Joins with the same comma used when parsing.
		return U.stJoin(",", rgrefarg);
	}

	public int crefarg() {
		return this.rgrefarg.length;
	}


}
