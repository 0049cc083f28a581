/*
 * Abstracts one HTTP connection: callers set method, headers, basic-auth credentials and timeout,
 * write the body through getOutputStream, read status, headers and the response or error stream,
 * and then disconnect.
 */
package com.quanonia.android.mobildeviceapi;

import com.quanonia.core.serv.comm.entities.Cred;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public interface Iscn {

	public void setRequestMethod(String method) throws IOException;

	public void setRequestProperty(String name, String value);

	public InputStream getInputStream() throws IOException;

	public OutputStream getOutputStream() throws IOException;

	public InputStream getErrorStream();

	/**
	 * TrsAndroid treats zero or less as an unknown length.
	 */
	public int getContentLength();

	public void disconnect();

	public int getResponseCode() throws IOException;

	public String getResponseMessage() throws IOException;

	public Map<String, List<String>> getHeaderFields();

	public String getContentEncoding();

	public void setBasicAuth(Cred credentials);

	public void setTimeout(int timeout);

}
