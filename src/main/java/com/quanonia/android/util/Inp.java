/*
 * Lets a subclass pass its state through an Intent. writeToIntent stores the concrete class name
 * under the "#type" extra, then puts each declared field under an extra named after the field.
 * fillFromIntent checks that class name first, then reads every field back by the same name. Only
 * fields declared on the concrete class are copied, not inherited ones. Supported types are int,
 * Integer, boolean, String, String arrays, the core Enum type and its arrays, and Java enums; any
 * other type throws RuntimeException.
 */
package com.quanonia.android.util;

import android.content.Intent;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.Enum;
import com.quanonia.core.tools.U;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/** Copies the declared fields of a subclass into intent extras and back. */
public abstract class Inp {
	
	private static final String typeextran = "#type";
	private final static Logger LOG = MobileDeviceAPI.getInstance().getLogger(Inp.class);

	public void writeToIntent(Intent intent) {
		try {
			// The class name written here is what fillFromIntent compares against, so an intent
			// written by another subclass is rejected there.
			intent.putExtra(typeextran, getClass().getName());
			for (Field field : getClass().getDeclaredFields()) {
				Class<?> clazz = field.getType();
				String st = field.getName();
				// Synthetic fields and serialVersionUID are skipped on both sides, so they need no
				// supported type.
				if (field.isSynthetic() || st != null && st.equals("serialVersionUID"))
					continue;
				else if (clazz.equals(int.class))
					intent.putExtra(st, field.getInt(this));
				else if (clazz.equals(Integer.class))
					intent.putExtra(st, ((Integer) field.get(this)));
				else if (clazz.equals(boolean.class))
					intent.putExtra(st, field.getBoolean(this));
				else if (Enum.class.isAssignableFrom(clazz))
					intent.putExtra(st, (Enum) field.get(this) == null ? null : ((Enum) field.get(this))
							.getLabel());
				else if (java.lang.Enum.class.isAssignableFrom(clazz))
					intent.putExtra(st, (java.lang.Enum<?>) field.get(this) == null ? null : ((java.lang.Enum<?>) field
							.get(this)).name());
				else if (clazz.equals(String.class))
					intent.putExtra(st, (String) field.get(this));
				else if (clazz.isArray() && clazz.getComponentType().equals(String.class)) {
					intent.putExtra(st, (String[]) field.get(this));
				}
				else if (clazz.isArray() && Enum.class.isAssignableFrom(clazz.getComponentType())) {
					// arrays of our own enums travel as their ids
					Enum[] rgenum = (Enum[]) field.get(this);
					// A null array is stored as a null int array; otherwise each element is
					// replaced by its id, e.g. two elements with ids 4 and 7 become {4, 7}.
					int[] rg = rgenum == null ? null : new int[rgenum.length];
					for (int i = 0; rg != null && i < rgenum.length; i++)
						rg[i] = rgenum[i].getId();
					intent.putExtra(st, rg);
				}
				else {
					// Extras for earlier fields are already in the intent when this throws, so the
					// intent is left partly written.
					throw new RuntimeException("Unsupported type: " + clazz + " of field " + st);
				}
			}
		}
		catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public void fillFromIntent(Intent intent) {
		try {
			{
				String stType = intent.getStringExtra(typeextran);
				// The comparison is exact, so a missing extra (null), a superclass name or a
				// subclass name all fail here.
				if (!getClass().getName().equals(stType)) {
					LOG.error("Unexpected intent: " + U.tstoFromIntent(intent));
					throw new IllegalArgumentException("Expected #type extra param to be '"+ getClass().getName()
							+ "', but was '" + stType + "'");
				}
			}
			for (Field field : getClass().getDeclaredFields()) {
				String st = field.getName();
				if (field.isSynthetic() || st != null && st.equals("serialVersionUID"))
					continue;
				Class clazz = field.getType();
				// Missing primitive extras fall back to 0 and false, while missing Integer,
				// String, enum and array extras leave the field null.
				if (clazz.equals(int.class))
					field.set(this, intent.getIntExtra(st, 0));
				else if (clazz.equals(Integer.class))
					field.set(this, intent.getExtras().get(st));
				else if (clazz.equals(boolean.class))
					field.set(this, intent.getBooleanExtra(st, false));
				else if (Enum.class.isAssignableFrom(clazz)) {
					String stLabel = intent.getStringExtra(st);
					// Core Enum fields travel as their label and are parsed back from it; a null
					// label leaves the field null.
					field.set(this, stLabel == null ? null : Enum.parse(stLabel, clazz));
				}
				else if (clazz.equals(String.class))
					field.set(this, intent.getStringExtra(st));
				else if (clazz.isArray() && clazz.getComponentType().equals(String.class)) {
					field.set(this, intent.getExtras().getStringArray(st));
				}
				else if (clazz.isArray() && Enum.class.isAssignableFrom(clazz.getComponentType())) {
					int[] rg = intent.getExtras().getIntArray(st);
					// Creates an array of the field's own component type so the set call matches
					// the declared array type, then maps each stored id back through
					// Enum.lookupEnum.
					Object[] rgenum = rg == null ? null : (Object[]) Array.newInstance(clazz.getComponentType(),
							rg.length);
					for (int i = 0; rg != null && i < rg.length; i++)
						rgenum[i] = Enum.lookupEnum(clazz.getComponentType(), rg[i]);
					field.set(this, rgenum);
				}
				else if (java.lang.Enum.class.isAssignableFrom(clazz)) {
					String stid = intent.getStringExtra(st);
					// Java enums are restored by name with valueOf, which throws
					// IllegalArgumentException if the stored name is not a constant of the field's
					// type.
					field.set(this, stid == null ? null : java.lang.Enum.valueOf(clazz, stid));
				}
				else {
					throw new RuntimeException("Unsupported type: " + clazz);
				}
			}
		}
		catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		}
	}
}
