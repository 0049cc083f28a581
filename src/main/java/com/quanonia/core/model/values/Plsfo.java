/*
 * Single-value property whose value can come from a calculation, a primary write, a default or
 * metadata, kept paired with its display text in a Fopl. Reads go through ensureValueAndText,
 * which runs Ctl.computePl when the property is dirty and otherwise falls back to the default
 * value. Writes replace the Fopl through setPayload or setIfChangedUst. fromMeta sets the
 * fFromMeta flag and setPayload clears it.
 */
package com.quanonia.core.model.values;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dataproviders.Iclc;
import com.quanonia.core.model.Ctl;
import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Ifmtcx;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.events.ValueChangedEventArgs;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.tools.U;

import java.util.Date;

public class Plsfo<T> extends Plsa<T> {
	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Plsfo.class);
	private boolean fFromMeta;
	private T defaultValue;
	/**
	 * Stays null until a value is written or first read; setDefaultPayload only changes
	 * defaultValue, so once this is built a later default no longer shows.
	 */
	private Fopl valueAndText;

	public Plsfo(DataNode dtoContainer, Plsfoid plid, Class<T> storageClass, T payload) {
		super(dtoContainer, plid, storageClass, payload);
	}

	/**
	 * Used by cloning: the clone takes the source's value and text as they are.
	 */
	private Plsfo(DataNode dtoContainer, Plsfoid plid, Class<T> storageClass, Fopl valueAndText) {
		super(dtoContainer, plid, storageClass, null);

		this.valueAndText = valueAndText;
	}

	protected void setErr() {
		valueAndText = new Fopl(Stgcu.quxErr, Stgcu.ustErrGet());
	}

	@Override
	protected void setPayload(Object qux) {
		if (Stgcu.fError(qux))
			setErr();
		else
			valueAndText = new Fopl(qux, Yafo.ustFromQuxIForPlsfo(nodeGet(), stgc(), qux));
		// An explicit value replaces one loaded from metadata, so the flag drops to false.
		setfFromMeta(false);
	}

	@Override
	protected void setDefaultPayload(Object quxDefault) {
		if (Stgcu.fError(quxDefault))
			setErr();
		else
			defaultValue = (T) quxDefault;
	}

	public void setClcUntyped(Object payload, Iclc ci) {
		Object result;
		if (!nodeGet().fTyped()) {
			// untyped nodes: a failed conversion is stored as the error value
			try {
				result = Converter.convert(payload, stgc());
			} catch (RuntimeException ex) {
				LOG.warn("Cannot convert value '" + payload + "' to '" + stgc() + "'", ex);
				result = Stgcu.quxErr;
			}
			setI(result, 1);
		} else
			setI(payload, 1);
	}

	public void setIfChangedClc(T payload) {
		setIfChangedI(payload, 1);
	}

	public void ensureClcThenSetPrm_Chewbacca(T payload) {
		// Flag 0 makes setI run any pending calculation before the write, then notify listeners.
		setI(payload, 0);
	}

	@Override
	public Plsfo<T> plClone(DataNode dtoDestinationParent) {
		return new Plsfo<T>(dtoDestinationParent, (Plsfoid) plidGet(), stgc(), fopl());
	}

	@Override
	protected Object payloadEnsureComputedI(boolean fRefresh) {
		return ensureValueAndText(fRefresh).qux; 
	}

	public void copyData_Chewbacca(Plsfo plSrc) {
		Object srcQux= plSrc.fopl().qux;
		// untyped nodes take the value through its string form
		if (!(nodeGet().fTyped()))
			parseI(Plsa.stFromPayload_Chewbacca(srcQux), 0);
		else
			setIfChangedI(srcQux, 0);
	}

	private Fopl ensureValueAndText(boolean fRefresh) {
		if (fRefresh && fDirty())
			Ctl.computePl(clci());
		if (valueAndText == null) {
			valueAndText = new Fopl(defaultValue, Yafo.ustFromQuxIForPlsfo(nodeGet(), stgc(), defaultValue));
		}  
		return valueAndText;		
	}

	public Fopl fopl() {
		// the current time is computed on each access
		if (plidGet().equals(Plsfoid.syspDtlNowReal)) {
			Date now = Sertman.getInstance().dtoNow().dtlGet();
			String ust = Yafo.ustFromQuxIForPlsfo(nodeGet(), stgc(), now);
			
			// Untyped nodes get the time as a SQLite-formatted string, typed nodes get the Date
			// itself; both carry the same display text.
			if (!nodeGet().fTyped())
				return new Fopl(MobileDeviceAPI.getInstance().getDateHelper().formatSQLite(now), ust);
			return new Fopl(now, Yafo.ustFromQuxIForPlsfo(nodeGet(), stgc(), now));
		}
		return ensureValueAndText(true);
	}

	public SimpleValueRepresentation svrGet() {
		Fopl tupleValAndText = fopl();
		return Stgcu.fError(tupleValAndText.qux) ? Stgcu.vrbError :
			new SimpleValueRepresentation((T) tupleValAndText.qux, stgc());
	}

	public void setIfChangedUst(String value) {
		// Refreshes first so the stored text reflects any pending calculation. The comparison is
		// on text rather than value, and the Fopl is replaced directly, leaving fFromMeta
		// unchanged.
		payloadEnsureComputedI(true);
		String ustOld = Yafo.ustGet(nodeGet(), valueAndText);
		if (isValueChanged(ustOld, value)) {
			valueAndText = new Fopl(Yafo.quxFromUst(nodeGet(), stgc(), value, nodeGet()),
					value);
			U.Todo("Maybe move this to Plsfo?");
			notifyPlChanged(new ValueChangedEventArgs(this), 0);
		}
	}

	public String stGetResult() {
		return Yafo.ustGet(nodeGet(), fopl());
	}

	public void fromResultXml(String str) {
		try {
			setIfChangedUst(str);
		} catch (Exception ex) {
			LOG.error("Parsing exception occured.", ex);
		}
	}

	@Override
	public void fromMeta(Ifmtcx fc, String ucmd) {
		// Both branches write as default (flag 2), so the value is stored even when unchanged;
		// errors in either branch are logged, not thrown.
		if (!fc.fTyped())
			parseI(ucmd, 2);
		else
			try {
				setIfChangedI(Yafo.quxFromUst(fc, this.stgc(), ucmd, nodeGet()), 2);
			} catch (Exception ex) {
				LOG.error("Parsing exception occured.", ex);
			}
		setfFromMeta(true);
	}

	public void setfFromMeta(boolean fFromMeta) {
		this.fFromMeta = fFromMeta;
	}

	@Override
	public boolean fFromMeta() {
		return fFromMeta;
	}
}
