/*
 * Receives Firebase Cloud Messaging messages, logs sender and data, and forwards the data map to
 * the shared Pushman instance unless the app runs in mantu mode, in which case the message is
 * dropped.
 */
package com.quanonia.core.gcmpush;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quanonia.android.mantu.Mantuman;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;

public class Svcgcml extends FirebaseMessagingService
{
	private static final Logger LOGGER = MobileDeviceAPI.getInstance().getLogger(Svcgcml.class);



	@Override
	public void onMessageReceived(RemoteMessage message) {
		super.onMessageReceived(message);

		LOGGER.info("Received gcm push message from: " + message.getFrom() + " with data: " + message.getData());
		if (Mantuman.fRunInMantuMode(getApplicationContext())) {
			LOGGER.info("Running in mantu mode, ignoring push message");
			return;
		}
		// Pushman.createInstance must have run before a message arrives, since instance() is used
		// unchecked.
		Pushman.instance().push(message.getData());
	}
}
