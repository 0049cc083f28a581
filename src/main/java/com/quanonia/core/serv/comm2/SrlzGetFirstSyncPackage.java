/*
 * Builds the GetFirstSyncPackage request with a single syncSessionId child that holds the session
 * id given at construction.
 */
package com.quanonia.core.serv.comm2;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings("javadoc")
class SrlzGetFirstSyncPackage extends ISrlzreqa {

	private String syncSessionId;

	public SrlzGetFirstSyncPackage(String syncSessionId) {
		this.syncSessionId = syncSessionId;
	}

	@Override
	public void serialize(XmlSerializer serializer) throws IOException {
		// The element name is written as a literal here, in the end tag and in stActionGet, so
		// renaming the action means changing all three together.
		serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
				"GetFirstSyncPackage");

		serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
				"syncSessionId");
		serializer.text(this.syncSessionId);
		serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
				"syncSessionId");

		serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
				"GetFirstSyncPackage");
	}

	@Override
	public String stActionGet() {
		return "GetFirstSyncPackage";
	}

}
