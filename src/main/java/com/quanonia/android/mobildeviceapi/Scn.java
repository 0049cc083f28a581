package com.quanonia.android.mobildeviceapi;

import android.util.Base64;

import com.quanonia.core.serv.comm.entities.Cred;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Iscn over HttpURLConnection (http and https). The connection object is made in the
 * constructor; it connects when the body or the response is first asked for.
 */
public class Scn implements Iscn {

	private final HttpURLConnection con;

	public Scn(URL url) throws IOException {
		con = (HttpURLConnection) url.openConnection();
		con.setDoInput(true);
	}

	public Scn(URI uri) throws IOException {
		this(uri.toURL());
	}

	/**
	 * POST also opens the request body for writing.
	 */
	@Override
	public void setRequestMethod(String method) throws IOException {
		con.setRequestMethod(method);
		if ("POST".equals(method))
			con.setDoOutput(true);
	}

	/**
	 * HttpURLConnection does not take a Content-Length header from the caller; the length is given
	 * as fixed-length streaming instead, so a large body is not buffered in memory.
	 */
	@Override
	public void setRequestProperty(String name, String value) {
		if ("Content-Length".equalsIgnoreCase(name))
			con.setFixedLengthStreamingMode(Integer.parseInt(value));
		else
			con.setRequestProperty(name, value);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return con.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return con.getOutputStream();
	}

	@Override
	public InputStream getErrorStream() {
		return con.getErrorStream();
	}

	@Override
	public int getContentLength() {
		return con.getContentLength();
	}

	@Override
	public void disconnect() {
		con.disconnect();
	}

	@Override
	public int getResponseCode() throws IOException {
		return con.getResponseCode();
	}

	@Override
	public String getResponseMessage() throws IOException {
		return con.getResponseMessage();
	}

	/**
	 * Header names are looked up in any case. The status line (null name) is left out.
	 */
	@Override
	public Map<String, List<String>> getHeaderFields() {
		Map<String, List<String>> mphdr = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, List<String>> e : con.getHeaderFields().entrySet()) {
			if (e.getKey() != null)
				mphdr.put(e.getKey(), e.getValue());
		}
		return mphdr;
	}

	/**
	 * The raw header: the caller asks for gzip itself and unwraps it.
	 */
	@Override
	public String getContentEncoding() {
		return con.getContentEncoding();
	}

	/**
	 * "Authorization: Basic" with the user name and the token of the credentials. Nothing is set
	 * without a user.
	 */
	@Override
	public void setBasicAuth(Cred credentials) {
		if (credentials == null || credentials.uid == null)
			return;
		String stUidTok = credentials.uid + ":" + (credentials.tok == null ? "" : credentials.tok);
		con.setRequestProperty("Authorization", "Basic "
				+ Base64.encodeToString(stUidTok.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
	}

	/**
	 * Milliseconds, for connecting and for each read.
	 */
	@Override
	public void setTimeout(int timeout) {
		con.setConnectTimeout(timeout);
		con.setReadTimeout(timeout);
	}
}
