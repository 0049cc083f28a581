package com.quanonia.core.tools;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the type-safe enums: each value has an int id and a label. There is one instance per
 * (class, id), so values compare with ==. Ids can be combined as bit flags with or/and; a
 * combination that is not declared gets its own instance once and is reused afterwards.
 */
public class Enum {
	private static final ConcurrentHashMap<Class<?>, ConcurrentHashMap<Integer, Enum>> mpmpenumByIdByCls = new ConcurrentHashMap<>();

	private int id;
	private String label;

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Called from the subclass' own static initialiser; a declared value replaces a combination
	 * registered earlier under the same id.
	 */
	public static <T extends Enum> T createValue(int id, String label, Class<T> cls) {
		T enumNew = enumNew(id, label, cls);
		mpenumByIdGet(cls).put(id, enumNew);
		return enumNew;
	}

	/**
	 * Null-safe debug text, e.g. "Textbox(11)".
	 */
	public static String tsto(Enum e) {
		return e == null ? "null" : e.label + "(" + e.id + ")";
	}

	/**
	 * The values' ids OR-ed together; null for no values.
	 */
	@SafeVarargs
	public static <T extends Enum> T or(T... values) {
		if (values == null || values.length == 0)
			return null;
		int id = 0;
		for (T value : values)
			id |= value.getId();
		return enumCombined(id, values);
	}

	/**
	 * The values' ids AND-ed together; null for no values.
	 */
	@SafeVarargs
	public static <T extends Enum> T and(T... values) {
		if (values == null || values.length == 0)
			return null;
		int id = ~0;
		for (T value : values)
			id &= value.getId();
		return enumCombined(id, values);
	}

	/**
	 * Matches the label, exactly first, then ignoring case. Null for null or unknown text.
	 */
	public static <T extends Enum> T parse(String label, Class<T> cls) {
		if (label == null)
			return null;
		ensureInitialized(cls);
		T enumIgnoreCase = null;
		for (Enum e : mpenumByIdGet(cls).values()) {
			if (e.label.equals(label))
				return cls.cast(e);
			if (enumIgnoreCase == null && e.label.equalsIgnoreCase(label))
				enumIgnoreCase = cls.cast(e);
		}
		return enumIgnoreCase;
	}

	/**
	 * Same matching as parse; null when nothing matches.
	 */
	public static <T extends Enum> T oenumTryParseByNameType(String label, Class<T> cls) {
		return parse(label, cls);
	}

	/**
	 * Null for an id that has no value.
	 */
	public static <T extends Enum> T lookupEnum(Class<T> cls, int id) {
		ensureInitialized(cls);
		return cls.cast(mpenumByIdGet(cls).get(id));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Enum> T enumCombined(int id, T[] values) {
		Class<T> cls = (Class<T>) values[0].getClass();
		ConcurrentHashMap<Integer, Enum> mpenumById = mpenumByIdGet(cls);
		Enum e = mpenumById.get(id);
		if (e == null) {
			T enumNew = enumNew(id, labelCombined(id, mpenumById), cls);
			e = mpenumById.putIfAbsent(id, enumNew);
			if (e == null)
				e = enumNew;
		}
		return cls.cast(e);
	}

	/**
	 * The labels of the single-bit values the id holds, in id order, e.g. "Meta|Result".
	 */
	private static String labelCombined(int id, ConcurrentHashMap<Integer, Enum> mpenumById) {
		List<Integer> rgidBit = new ArrayList<>();
		for (Integer idBit : mpenumById.keySet()) {
			if (idBit != 0 && (idBit & (idBit - 1)) == 0 && (id & idBit) == idBit)
				rgidBit.add(idBit);
		}
		Collections.sort(rgidBit);
		StringBuilder stb = new StringBuilder();
		for (Integer idBit : rgidBit) {
			if (stb.length() > 0)
				stb.append('|');
			stb.append(mpenumById.get(idBit).label);
		}
		return stb.length() == 0 ? Integer.toString(id) : stb.toString();
	}

	private static <T extends Enum> T enumNew(int id, String label, Class<T> cls) {
		try {
			Constructor<T> ctor = cls.getDeclaredConstructor();
			ctor.setAccessible(true);
			T enumNew = ctor.newInstance();
			((Enum) enumNew).id = id;
			((Enum) enumNew).label = label;
			return enumNew;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + cls.getName() + " value " + label, e);
		}
	}

	private static ConcurrentHashMap<Integer, Enum> mpenumByIdGet(Class<?> cls) {
		ConcurrentHashMap<Integer, Enum> mpenumById = mpmpenumByIdByCls.get(cls);
		if (mpenumById == null) {
			mpenumById = new ConcurrentHashMap<>();
			ConcurrentHashMap<Integer, Enum> mpenumByIdOther = mpmpenumByIdByCls.putIfAbsent(cls, mpenumById);
			if (mpenumByIdOther != null)
				mpenumById = mpenumByIdOther;
		}
		return mpenumById;
	}

	/**
	 * A lookup can come before any constant of cls was touched, so its static initialiser (which
	 * registers the values) is run first.
	 */
	private static void ensureInitialized(Class<?> cls) {
		try {
			Class.forName(cls.getName(), true, cls.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
