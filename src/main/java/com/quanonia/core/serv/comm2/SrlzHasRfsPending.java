/*
 * Builds the FHasRfsPending request, which lists result GUIDs as guid elements inside a guids
 * container in list order. The action name is the same as the outer element name.
 */
package com.quanonia.core.serv.comm2;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings("javadoc")
public class SrlzHasRfsPending extends ISrlzreqa {

	/**
	 * Holds FHasRfsPending, which is used both as the outer element name and as the action name.
	 */
	private static final String ST_GET_SYNCHRONIZATION_PACKAGE = "FHasRfsPending";
	private static final String ST_GUIDS = "guids";
	private static final String ST_GUID = "guid";

	private List<String> rgstResultGuid;

	public SrlzHasRfsPending(List<String> rgstResultGuid) {
		this.rgstResultGuid = rgstResultGuid;
	}

	@Override
	public void serialize(XmlSerializer serializer) throws IOException {
		serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_GET_SYNCHRONIZATION_PACKAGE);

		serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_GUIDS);

		// An empty list writes an empty guids element, and duplicates are written as many times as
		// they occur.
		for (final String guid : rgstResultGuid) {
			serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
					ST_GUID);
			serializer.text(guid);
			serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
					ST_GUID);
		}

		serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_GUIDS);

		serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_GET_SYNCHRONIZATION_PACKAGE);
	}

	@Override
	public String stActionGet() {
		return ST_GET_SYNCHRONIZATION_PACKAGE;
	}

}
