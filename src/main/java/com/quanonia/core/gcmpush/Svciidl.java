/*
 * Reacts to a Firebase instance ID token refresh by having the shared Pushman request a new token,
 * which is stored with its sent flag cleared once it arrives.
 */
package com.quanonia.core.gcmpush;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;

public class Svciidl extends FirebaseInstanceIdService {

	private static final Logger LOGGER = MobileDeviceAPI.getInstance().getLogger(Svciidl.class);

	@Override
	public void onTokenRefresh() {
		LOGGER.info("Received gcmr token refresh request");
		Pushman.instance().refreshGcmr();
	}
}
