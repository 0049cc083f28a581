/*
 * Wraps ACRA: init registers the app, setUrl points reports at a form URI with optional basic-auth
 * login and password, and custom data can be attached before a handled exception is sent as a
 * report.
 */
package com.quanonia.android.mobildeviceapi;

import com.quanonia.android.QuanoniaApplication;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;

public class Errep {
	public void init(QuanoniaApplication androidapplication) {
		ACRA.init(androidapplication);
	}

	public void setUrl(String[] str) {
		ACRAConfiguration acraconfiguration= ACRA.getConfig();
		// Layout is URI, then optional login, then optional password; a null array leaves the
		// configuration unchanged.
		if(null != str) {
			acraconfiguration.setFormUri(str[0]);
			if(2<=str.length) acraconfiguration.setFormUriBasicAuthLogin(str[1]);
			if(3<=str.length) acraconfiguration.setFormUriBasicAuthPassword(str[2]);
			ACRA.setConfig(acraconfiguration);
		}
		System.out.println("ACRA url: " + acraconfiguration.formUri());
	}

    public void reportNotARealCrash(Throwable exception, String stAdditionalInfo) {
		// Set first so the marker travels with the report sent below.
		setCxvInCrashReport("### NOT A REAL CRASH ###\n Additional info", stAdditionalInfo);
		ACRA.getErrorReporter().handleException(exception);	
    }

    public void setCxvInCrashReport(String stKey, String stValue) {
        if (stValue != null)
            ACRA.getErrorReporter().putCustomData(stKey,
                    stValue);
        else
            ACRA.getErrorReporter().removeCustomData(stKey);
    }
}
