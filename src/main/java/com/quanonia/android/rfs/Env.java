/*
 * Bundles environment state (locale, rtabbz, tracking and a company helper) with abstract clock
 * and identifier methods that a concrete subclass must supply.
 */
package com.quanonia.android.rfs;

import com.quanonia.android.rfs.rtab.Irtabbz;
import com.quanonia.android.rfs.rtab.Itracking;

import java.util.Date;
import java.util.Locale;

public abstract class Env {
	
	
	public static class EnvCompany {
		
		private EnvCompany() {	}
		
		public String TabnFromRtabn(String rtabn) {
			// For example, "Orders" yields "Reference_Orders".
			return "Reference_" + rtabn;
		}
	
	}
	
	
	public Locale ci;
	public Irtabbz rtabbz;
	public Itracking tracking;
	public EnvCompany entCompany = new EnvCompany();
    
	
	public abstract Date dtlNow();
	public abstract Date dtuNow();
	public abstract String NewGuid();
	
}
