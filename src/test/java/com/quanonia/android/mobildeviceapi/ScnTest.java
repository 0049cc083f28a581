/*
 * Tests Scn, the HTTP connection, against a JDK HttpServer on the loopback that each test starts
 * on a free port. The handler records the request's Content-Length, Transfer-Encoding and body. It
 * answers 200 with "ok" and a lower-case content-disposition header. One test checks that a POST
 * sends the declared length unchunked and refuses more bytes than declared. The other checks that
 * the response's header map finds a name in another case.
 */
package com.quanonia.android.mobildeviceapi;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * The HTTP connection as the SOAP transport and the downloads use it, against a server on the
 * loopback.
 */
public class ScnTest
{
	private HttpServer server;
	/**
	 * volatile because the handler writes these on the server's thread while the test reads them
	 * on its own.
	 */
	private volatile String stLengthSeen;
	private volatile String stChunkedSeen;
	private volatile byte[] rgbyteSeen;

	@Before
	public void start() throws IOException
	{
		// Port 0 lets the system pick a free port, which stUrl reads back from the bound address.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			stLengthSeen = exchange.getRequestHeaders().getFirst("Content-Length");
			stChunkedSeen = exchange.getRequestHeaders().getFirst("Transfer-Encoding");
			rgbyteSeen = rgbyteRead(exchange.getRequestBody());
			// the server's own spelling of the name
			exchange.getResponseHeaders().add("content-disposition", "attachment; filename=\"r.pdf\"");
			// The length 2 matches the two bytes of "ok", so the response is not chunked.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes(StandardCharsets.US_ASCII));
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop()
	{
		server.stop(0);
	}

	/** as TrsAndroid posts: the length given beforehand goes out as is, nothing is chunked */
	@Test
	public void postSendsTheGivenLength() throws IOException
	{
		byte[] rgbyte = "<Envelope/>".getBytes(StandardCharsets.US_ASCII);
		Scn scn = new Scn(new URL(stUrl()));
		scn.setRequestMethod("POST");
		scn.setRequestProperty("Content-Type", "text/xml");
		scn.setRequestProperty("Content-Length", Integer.toString(rgbyte.length));
		try (OutputStream os = scn.getOutputStream())
		{
			os.write(rgbyte);
		}
		assertEquals(200, scn.getResponseCode());
		assertEquals("ok", new String(rgbyteRead(scn.getInputStream()), StandardCharsets.US_ASCII));
		assertEquals(Integer.toString(rgbyte.length), stLengthSeen);
		// A missing Transfer-Encoding header means the body was sent whole with the declared
		// length.
		assertNull(stChunkedSeen);
		assertEquals("<Envelope/>", new String(rgbyteSeen, StandardCharsets.US_ASCII));

		Scn scnLonger = new Scn(new URL(stUrl()));
		scnLonger.setRequestMethod("POST");
		// Declares 3 bytes and then writes all 11. The IOException may come from write or from the
		// close of the try-with-resources, and both are caught.
		scnLonger.setRequestProperty("Content-Length", "3");
		try (OutputStream os = scnLonger.getOutputStream())
		{
			os.write(rgbyte);
			// fail's AssertionError is not an IOException, so it passes through the empty catch
			// and fails the test.
			fail("more bytes than the given length were taken");
		}
		catch (IOException expected)
		{
		}
	}

	/** as Dloadman takes a report's file name from the response */
	@Test
	public void headerNamesAreFoundInAnyCase() throws Exception
	{
		Scn scn = new Scn(new URI(stUrl() + "report/1"));
		assertEquals(200, scn.getResponseCode());
		Map<String, List<String>> mphdr = scn.getHeaderFields();
		// The key is spelled in a different case from what the server sent, so the lookup only
		// succeeds if the map ignores case.
		assertEquals("attachment; filename=\"r.pdf\"", mphdr.get("Content-Disposition").get(0));
		scn.disconnect();
	}

	private String stUrl()
	{
		// The host and port come from the running server, so the URL matches whatever port was
		// bound.
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
	}

	private static byte[] rgbyteRead(InputStream is) throws IOException
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] rgb = new byte[8192];
		for (int cb; (cb = is.read(rgb)) != -1; )
			os.write(rgb, 0, cb);
		return os.toByteArray();
	}
}
