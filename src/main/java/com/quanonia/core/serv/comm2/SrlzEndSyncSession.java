/*
 * Builds the EndSynchronizationSession request, whose only child idChs carries the string given at
 * construction; the action name is the same as the outer element name.
 */
package com.quanonia.core.serv.comm2;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings("javadoc")
class SrlzEndSyncSession extends ISrlzreqa {

	private static final String ST_END_SYNC_SESSION = "EndSynchronizationSession";

	private static final String ST_ID_CHS = "idChs";

	private String stIdChs;

	public SrlzEndSyncSession(
			String stIdChs) {
		this.stIdChs = stIdChs;
	}

	@Override
	public void serialize(XmlSerializer serializer) throws IOException {
		serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_END_SYNC_SESSION);

		serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_ID_CHS);
		// Written as element text, so the serializer escapes any markup characters in the id.
		serializer.text(this.stIdChs);
		serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_ID_CHS);

		serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_END_SYNC_SESSION);
	}

	@Override
	public String stActionGet() {
		return ST_END_SYNC_SESSION;
	}

}
