package com.quanonia.core.tools;

import com.quanonia.android.rfs.Lang.Dtf;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Stgcu;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * Converts values between the stored/text forms and typed values. The forms without a default
 * throw ClassCastException when a value cannot be converted; null stays null.
 * Text forms: numbers in Java syntax with '.' (a whole Double as "6"), booleans "true"/"false"
 * (read also as any case and "1"/"0"), project enums by label (read also from a numeric id),
 * dates in the date helper's SQLite form.
 */
public class Converter {

	/**
	 * The model's error value passes through unchanged, for the caller to tell by Stgcu.fError.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T convert(Object value, Class<T> cls) {
		if (value == null)
			return null;
		if (Stgcu.fError(value))
			return (T) value;
		if (cls == Object.class || cls.isInstance(value))
			return cls.cast(value);
		try {
			Object qux = quxConvert(value, cls);
			if (qux == null)
				throw new ClassCastException("Cannot convert '" + value + "' to " + cls.getName());
			return cls.cast(qux);
		} catch (ClassCastException ex) {
			throw ex;
		} catch (RuntimeException ex) {
			ClassCastException cce = new ClassCastException("Cannot convert '" + value + "' to " + cls.getName());
			cce.initCause(ex);
			throw cce;
		}
	}

	/**
	 * dft for null, the error value or a value that cannot be converted; never throws.
	 */
	public static <T> T convert(Object value, Class<T> cls, T dft) {
		if (value == null || Stgcu.fError(value))
			return dft;
		try {
			return convert(value, cls);
		} catch (RuntimeException ex) {
			return dft;
		}
	}

	public static String toString(Object o) {
		return convert(o, String.class);
	}

	public static String toString(Object o, String dft) {
		return convert(o, String.class, dft);
	}

	public static Integer toInteger(Object o) {
		return convert(o, Integer.class);
	}

	public static Integer toInteger(Object o, Integer dft) {
		return convert(o, Integer.class, dft);
	}

	public static Boolean toBoolean(Object o) {
		return convert(o, Boolean.class);
	}

	public static Boolean toBoolean(Object o, Boolean dft) {
		return convert(o, Boolean.class, dft);
	}

	/**
	 * From a numeric id (database) or a label (text).
	 */
	public static <T extends Enum> T toEnum(Object o, Class<T> cls) {
		return convert(o, cls);
	}

	/**
	 * Null where value has no form of cls.
	 */
	private static Object quxConvert(Object value, Class<?> cls) {
		if (cls == String.class)
			return stFromQux(value);
		if (Enum.class.isAssignableFrom(cls)) {
			@SuppressWarnings("unchecked")
			Class<? extends Enum> clsEnum = (Class<? extends Enum>) cls;
			if (value instanceof Number)
				return Enum.lookupEnum(clsEnum, ((Number) value).intValue());
			return Enum.parse(stFromQux(value).trim(), clsEnum);
		}
		if (cls == Integer.class) {
			if (value instanceof Number) {
				Number num = (Number) value;
				return fWhole(num) ? Integer.valueOf(num.intValue()) : null;
			}
			return Integer.valueOf(stFromQux(value).trim());
		}
		if (cls == Long.class) {
			if (value instanceof Number) {
				Number num = (Number) value;
				return fWhole(num) ? Long.valueOf(num.longValue()) : null;
			}
			return Long.valueOf(stFromQux(value).trim());
		}
		if (cls == Double.class) {
			if (value instanceof Number)
				return ((Number) value).doubleValue();
			return Double.valueOf(stFromQux(value).trim());
		}
		if (cls == Boolean.class) {
			if (value instanceof Number)
				return ((Number) value).doubleValue() != 0;
			String st = stFromQux(value).trim();
			if (st.equalsIgnoreCase("true") || st.equals("1"))
				return Boolean.TRUE;
			if (st.equalsIgnoreCase("false") || st.equals("0"))
				return Boolean.FALSE;
			return null;
		}
		if (cls == Date.class) {
			if (value instanceof Number)
				return new Date(((Number) value).longValue());
			return MobileDeviceAPI.getInstance().getDateHelper()
					.odateParseSQLiteWithOrWithoutMilliseconds(stFromQux(value).trim());
		}
		if (cls == Dtf.class)
			return Dtf.dtfParseFromLegacyMetadata(stFromQux(value));
		if (value instanceof String)
			return quxFromStReflective((String) value, cls);
		return null;
	}

	private static boolean fWhole(Number num) {
		return !(num instanceof Double || num instanceof Float) || num.doubleValue() == Math.rint(num.doubleValue());
	}

	private static String stFromQux(Object value) {
		if (value instanceof String)
			return (String) value;
		if (value instanceof Double || value instanceof Float) {
			double d = ((Number) value).doubleValue();
			// Whole numbers are written without fraction, as 6 and not 6.0.
			if (d == Math.rint(d) && Math.abs(d) < 1e15)
				return Long.toString((long) d);
			return Double.toString(d);
		}
		if (value instanceof Enum)
			return ((Enum) value).getLabel();
		if (value instanceof Date)
			return MobileDeviceAPI.getInstance().getDateHelper().formatSQLite((Date) value);
		return value.toString();
	}

	/**
	 * A class that reads itself from text: a static parse(String) or valueOf(String) returning the
	 * class, else a public (String) constructor, e.g. CustomResolution.
	 */
	private static Object quxFromStReflective(String st, Class<?> cls) {
		try {
			for (String stMethod : new String[]{"parse", "valueOf"}) {
				try {
					Method method = cls.getMethod(stMethod, String.class);
					if (Modifier.isStatic(method.getModifiers()) && cls.isAssignableFrom(method.getReturnType()))
						return method.invoke(null, st);
				} catch (NoSuchMethodException ignored) {
				}
			}
			Constructor<?> ctor = cls.getConstructor(String.class);
			return ctor.newInstance(st);
		} catch (NoSuchMethodException | IllegalAccessException | InstantiationException ex) {
			return null;
		} catch (InvocationTargetException ex) {
			throw new ClassCastException("Cannot convert '" + st + "' to " + cls.getName() + ": " + ex.getCause());
		}
	}
}
