/*
 * Builds the BeginSynchronizationSession2 request with three lists, each in its own container
 * element: table name and version pairs, pending GUIDs, and icon name and SHA-1 pairs. The three
 * inputs are kept as given and read only when serialize runs. Any change made to them before then
 * therefore shows in the output.
 */
package com.quanonia.core.serv.comm2;

import com.quanonia.core.dal.entities.Tvr;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings("javadoc")
class SrlzBeginSyncSession2 extends ISrlzreqa {

	private static final String ST_BEGIN_SYNC_SESSION_2 = "BeginSynchronizationSession2";
	private static final String ST_TABVERS = "rgtabverClient";
	private static final String ST_TABVER = "Tabver";
	private static final String ST_ORGGUIDRDTPENDING = "orgguidRdtPending";
	private List<Tvr> rgtmd;
	private List<String> rgstguidRdtPending;
	/**
	 * Each entry becomes one Iconinf element, with the key written as iconn and the value written
	 * as sha1.
	 */
	private HashMap<String, String> sha1ByIconn;

	public SrlzBeginSyncSession2(List<Tvr> rgtmd,
			List<String> rgstguidRdtPending, HashMap<String, String> map) {
		this.rgtmd = rgtmd;
		this.rgstguidRdtPending = rgstguidRdtPending;
		this.sha1ByIconn = map;
	}

	@Override
	public void serialize(XmlSerializer serializer) throws IOException {
		serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_BEGIN_SYNC_SESSION_2);

		//TABVERS
		serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_TABVERS);

		// An empty list still writes an empty rgtabverClient element. A null list throws
		// NullPointerException here, and the same holds for the other two inputs below.
		for (Tvr tvr : this.rgtmd) {
			serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
					ST_TABVER);

			// Name and version go in unqualified attributes. For example, table A with a version
			// whose toString gives 3 is written as Tabn="A" Ver="3".
			serializer.attribute("", "Tabn", tvr.getTableName());
			serializer.attribute("", "Ver", tvr.getTableVersion()
					.toString());

			serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
					ST_TABVER);
		}

		serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_TABVERS);

		//ORGGUIDRDTPENDING
		serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_ORGGUIDRDTPENDING);

		for (final String stGuid : this.rgstguidRdtPending) {
			serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
					"guid");
			serializer.text(stGuid);
			serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
					"guid");
		}

		serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_ORGGUIDRDTPENDING);

		//serialize iconn and sha1
		serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
				"orgiconinf");

		// HashMap iteration order is unspecified, so the order of the Iconinf elements can differ
		// between runs with the same contents.
		for (Map.Entry<String, String> entry : sha1ByIconn.entrySet()) {
			serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
					"Iconinf");

			serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
					"iconn");
			serializer.text(entry.getKey());
			serializer.endTag(
					"http://www.sync-ns.example/2008/SyncService.soap", "iconn");

			serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
					"sha1");
			serializer.text(entry.getValue());
			serializer.endTag(
					"http://www.sync-ns.example/2008/SyncService.soap", "sha1");

			serializer.endTag(
					"http://www.sync-ns.example/2008/SyncService.soap", "Iconinf");
		}
		serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
				"orgiconinf");

		serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_BEGIN_SYNC_SESSION_2);
	}

	@Override
	public String stActionGet() {
		return ST_BEGIN_SYNC_SESSION_2;
	}

}
