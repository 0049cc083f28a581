/*
 * Builds the GcmRegister request, which carries one registration id in a gcmr element. Instances
 * come only from register, because the constructor is private.
 */
package com.quanonia.core.serv.comm2;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings("javadoc")
class SrlzGcmr extends ISrlzreqa {
	private static final String ACT_REGISTER = "GcmRegister";
	private static final String ST_GCMR = "gcmr";

	private String gcmr;

	private SrlzGcmr(String gcmrId) {
		this.gcmr = gcmrId;
	}

	public static SrlzGcmr register(String gcmrId) {
		return new SrlzGcmr(gcmrId);
	}

	@Override
	public void serialize(XmlSerializer serializer) throws IOException {
		// The element name comes from stActionGet, so the outer element and the reported action
		// name always match.
		serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
				stActionGet());
		serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_GCMR);
		serializer.text(gcmr);
		serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_GCMR);
		serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
				stActionGet());
	}

	@Override
	public String stActionGet() {
		return ACT_REGISTER;
	}

}
