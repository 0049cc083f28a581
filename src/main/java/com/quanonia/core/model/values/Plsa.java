/*
 * Typed base for single-value properties. Subclasses decide where the payload lives and how it is
 * computed, while this class routes every write through a flag (0 primary, 1 calculated, 2
 * default). Parsed text and typed values both reach setIfChangedI, which compares them against the
 * current payload. It then calls setI, which casts to stgc and either stores a default or stores
 * the value and notifies listeners.
 */
package com.quanonia.core.model.values;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Ifmtcx;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.data.Iplid;
import com.quanonia.core.model.values.events.ValueChangedEventArgs;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.tools.U;

import java.lang.reflect.Array;

public abstract class Plsa<T> extends Pl {
	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Plsa.class);
	protected Class<T> stgc;

	public Plsa(DataNode dtoContainer, Iplid plid, Class<T> storageClass, T payload) {
		super(dtoContainer, plid);
		
		this.stgc = storageClass;
		setDefaultPayload(payload);
	}
	
	public Class<T> stgc() {
		return stgc;
	}
	
	public void setIfChangedStp(T payload) {
		setIfChangedI(payload, 2);
	}

	public void setIfChangedPrm(T payload) {
		setIfChangedI(payload, 0);
	}

	// flags: 0 primary, 1 calculated, 2 default
	protected void setI(Object payload, int flags) {
		Object quxp = Stgcu.quxCastToStgc(payload, stgc, nodeGet());
		if (2 == flags)
			setDefaultPayload(quxp);
		else {
			// For a primary write this first runs any pending computation, so the new value is not
			// later replaced by a stale compute; calculated writes skip that refresh.
			payloadEnsureComputedI(flags == 0);
			setPayload(quxp);
			U.Todo("Maybe move this to Plsfo?");
			notifyPlChanged(new ValueChangedEventArgs(this), flags);
		}
	}

	// defaults are always set, other values only when changed
	protected void setIfChangedI(Object payload, int flags) {
		// Compares the uncast input with the current payload; for flag 1 that payload is read
		// without a refresh, and flag 2 skips the comparison entirely.
		if (2 == flags || isValueChanged(payloadEnsureComputedI(flags == 0), payload))
			setI(payload, flags);
	}

	protected void parseI(String value, int flags) {
		try {
			Object converted = null;
			Class<T> klass = stgc();

			// Enum arrays are parsed from whitespace-separated names, e.g. "  A  B " trims to "A
			// B" and splits into two elements; null or blank text gives a zero-length array.
			if (klass.isArray() && com.quanonia.core.tools.Enum.class.isAssignableFrom(klass.getComponentType())) {
				if (value == null || value.trim().isEmpty())
					converted = Array.newInstance(klass.getComponentType(), 0);
				else {
					// split space-separated values into array of enums
					String[] values = value.trim().split("\\s+");
					Object convertedArray =  Array.newInstance(klass.getComponentType(), values.length);
					for (int row = 0; row < values.length; row++) 
						Array.set(convertedArray, row, Converter.toEnum(values[row], (Class<? extends com.quanonia.core.tools.Enum>) klass.getComponentType()));
					converted = convertedArray;
				}
			} else
				converted = Converter.convert(value, klass);
			setIfChangedI(converted, flags);
		} catch (Exception ex) {
			// Conversion and set failures are only logged, so callers see no exception.
			LOG.error( "Parsing exception occured.", ex);
		}
	}

	@Override
	public String toString() {
		return stFromPayload_Chewbacca(payloadGet());
	}
	
	// null is converted to empty
	public static String stFromPayload_Chewbacca(Object qux) {
		return qux != null ? Converter.toString(qux, "## conversion error ##") : "";
	}

	public Object payloadGet() {
		return payloadEnsureComputedI(true);
	}

	/**
	 * Falls back to valueDefault only when the refreshed payload is null.
	 */
	public Object payloadGetOrDefault(T valueDefault) {
		Object r = payloadGet();
		return r!=null ? r : valueDefault;
	}

	@Override
	public abstract Plsa<T> plClone(DataNode dtoDestinationParent);

	protected abstract void setDefaultPayload(Object payload); 
	protected abstract void setPayload(Object payload);
	public abstract void fromMeta(Ifmtcx formatContext, String ucmd);
	protected abstract Object payloadEnsureComputedI(boolean fRefresh);
}
