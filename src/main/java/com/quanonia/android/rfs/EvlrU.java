/*
 * Defines unchecked exceptions for return, continue and break, each recording the statement that
 * raised it; the return one also holds the Rv.
 */
package com.quanonia.android.rfs;

import com.quanonia.android.rfs.Lang.Rv;
import com.quanonia.android.rfs.Lang.Stm;

public class EvlrU {

	public static class EctmReturn extends Ectm {
		public Rv Rv;

		public EctmReturn(Stm stm, Rv returnValue) {
			super(stm);
			this.Rv = returnValue;
		}
		
		@Override public String toString() {
			return "return";
		}
	}

	public static class EctmContinue extends Ectm {
		public EctmContinue(Stm stm) {
			super(stm);
		}
		
		@Override public String toString() {
			return "continue";
		}
	}

	public static class EctmBreak extends Ectm {
		public EctmBreak(Stm stm) {
			super(stm);
		}
		
		@Override public String toString() {
			return "break";
		}
	}

	/**
	 * Sets no exception message, so each subclass's toString override gives its kind name, for
	 * example "break".
	 */
	public static class Ectm extends RuntimeException {
		public Stm stmOrigin;

		public Ectm(Stm stm) {
			stmOrigin = stm;
		}
	}

}
