/*
 * Wraps the output of another serializer in ApplyChanges and changes elements in the service
 * namespace, and reports ApplyChanges as its action name. The inner serializer writes everything
 * between the changes tags.
 */
package com.quanonia.core.serv.comm2;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings("javadoc")
class SrlzApplyChanges extends ISrlzreqa {

	private static final String ST_APPLY_CHANGES = "ApplyChanges";
	private static final String ST_CHANGES = "changes";

	private ISrlz changeSerializer;

	public SrlzApplyChanges(ISrlz changeSerializer) {
		// Rejected at construction, so serialize cannot later fail on a missing inner serializer.
		if (changeSerializer == null) {
			throw new NullPointerException("changeSerializer cannot be null");
		}

		this.changeSerializer = changeSerializer;

	}

	@Override
	public void serialize(XmlSerializer serializer) throws IOException {
		serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_APPLY_CHANGES);

		serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_CHANGES);

		// The inner output must leave every tag it opens closed, or the endTag calls below close
		// the wrong element.
		changeSerializer.serialize(serializer);

		serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_CHANGES);

		serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
				ST_APPLY_CHANGES);
	}

	@Override
	public String stActionGet() {
		return ST_APPLY_CHANGES;
	}

}
