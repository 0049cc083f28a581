/*
 * Builds the GetSyncSessionStatus request with one syncSessionId child, which holds the final id
 * set at construction. The action name is the same as the outer element name.
 */
package com.quanonia.core.serv.comm2;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings("javadoc")
class SrlzGetSyncSessionStatus extends ISrlzreqa {
	private static final String SYNC_SESSION_ID = "syncSessionId";
	private static final String GET_SYNC_SESSION_STATUS = "GetSyncSessionStatus";

	private final String syncSessionId;

	/**
	 * Package-private, so only code in this package can create it.
	 */
	SrlzGetSyncSessionStatus(String syncSessionId) {
		this.syncSessionId = syncSessionId;
	}

	@Override
	public void serialize(XmlSerializer serializer) throws IOException {
		serializer.startTag(
				"http://www.sync-ns.example/2008/SyncService.soap",
				GET_SYNC_SESSION_STATUS);
		serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
				SYNC_SESSION_ID);
		serializer.text(syncSessionId);
		serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
				SYNC_SESSION_ID);
		serializer.endTag(
				"http://www.sync-ns.example/2008/SyncService.soap",
				GET_SYNC_SESSION_STATUS);
	}

	@Override
	public String stActionGet() {
		return GET_SYNC_SESSION_STATUS;
	}
}
