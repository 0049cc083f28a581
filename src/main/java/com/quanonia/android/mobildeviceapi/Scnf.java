/*
 * Creates an Scn connection for a URL and sets its HTTP method, letting an IOException propagate.
 */
package com.quanonia.android.mobildeviceapi;

import java.io.IOException;
import java.net.URL;

public class Scnf {
	public Iscn iscnFromUrlMethod(URL url, String stMethod)
			throws IOException {
		Iscn network;
		network= new Scn(url);
		network.setRequestMethod(stMethod);
		return network;
	}
}
