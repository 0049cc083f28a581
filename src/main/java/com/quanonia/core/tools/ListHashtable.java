package com.quanonia.core.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Key to list of values. The iterators run over a copy, so the table may change while they are
 * used.
 */
public class ListHashtable<K, V> {
	private final Hashtable<K, List<V>> mprgvalueByKey = new Hashtable<>();

	public ListHashtable() {
	}

	public synchronized void put(K key, V value) {
		List<V> rgvalue = mprgvalueByKey.get(key);
		if (rgvalue == null) {
			rgvalue = new ArrayList<>();
			mprgvalueByKey.put(key, rgvalue);
		}
		rgvalue.add(value);
	}

	/**
	 * Removes one occurrence; a key left without values is dropped.
	 */
	public synchronized boolean removeValue(K key, V value) {
		List<V> rgvalue = mprgvalueByKey.get(key);
		if (rgvalue == null)
			return false;
		boolean fRemoved = rgvalue.remove(value);
		if (rgvalue.isEmpty())
			mprgvalueByKey.remove(key);
		return fRemoved;
	}

	public synchronized void remove(K key) {
		mprgvalueByKey.remove(key);
	}

	/**
	 * Empty for a key that is not there.
	 */
	public synchronized Iterator<V> envalueFromKey(K key) {
		List<V> rgvalue = mprgvalueByKey.get(key);
		return rgvalue == null ? Collections.<V>emptyIterator() : new ArrayList<>(rgvalue).iterator();
	}

	public synchronized Iterator<V> envalueGet() {
		List<V> rgvalueAll = new ArrayList<>();
		for (List<V> rgvalue : mprgvalueByKey.values())
			rgvalueAll.addAll(rgvalue);
		return rgvalueAll.iterator();
	}

	/**
	 * The number of keys.
	 */
	public synchronized int size() {
		return mprgvalueByKey.size();
	}
}
