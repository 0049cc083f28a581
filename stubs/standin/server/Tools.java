/*
 * Stand-in for the company's server: small helpers shared by its parts (XML text, reading a
 * request's DOM, hashes, the date formats of the protocol, the tab-separated files it keeps).
 */

package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Tools
{
	static final String ST_NS_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String ST_NS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String ST_NS_XSD = "http://www.w3.org/2001/XMLSchema";
	static final String ST_NS_SVC = "http://www.app-server.example/2008/MobileService.soap";
	static final String ST_NS_SYNC = "http://www.sync-ns.example/2008/SyncService.soap";
	static final String ST_NS_DEV = "http://www.service.example/2008/DeviceService.soap";

	private static final DateTimeFormatter DTF_ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).withZone(ZoneOffset.UTC);
	// the sync rows carry DateTime values in this US form, in UTC (the app reads them with parseUSDate)
	private static final DateTimeFormatter DTF_US = DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", Locale.US).withZone(ZoneOffset.UTC);

	private Tools()
	{
	}

	static String escText(String st)
	{
		StringBuilder sb = new StringBuilder(st.length() + 16);
		for (int i = 0; i < st.length(); i++)
		{
			char ch = st.charAt(i);
			switch (ch)
			{
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\r': sb.append("&#13;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Line breaks and tabs in an attribute would be normalised to spaces by the reader, so they go
	 * as character references.
	 */
	static String escAttr(String st)
	{
		return escText(st).replace("\n", "&#10;").replace("\t", "&#9;");
	}

	static Document docParse(byte[] rgb, boolean fNamespaces) throws IOException
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(fNamespaces);
			return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(rgb));
		}
		catch (Exception e)
		{
			throw new IOException("cannot parse xml: " + e.getMessage(), e);
		}
	}

	static String stLocal(Node node)
	{
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	/**
	 * Element children by local name (any namespace); null takes every element child.
	 */
	static List<Element> rgelChildren(Element el, String stLocalName)
	{
		List<Element> rgel = new ArrayList<Element>();
		if (el == null)
			return rgel;
		for (Node node = el.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() == Node.ELEMENT_NODE && (stLocalName == null || stLocalName.equals(stLocal(node))))
				rgel.add((Element) node);
		}
		return rgel;
	}

	static Element elChild(Element el, String stLocalName)
	{
		List<Element> rgel = rgelChildren(el, stLocalName);
		return rgel.isEmpty() ? null : rgel.get(0);
	}

	static String stChildText(Element el, String stLocalName)
	{
		Element elChild = elChild(el, stLocalName);
		return elChild == null ? null : elChild.getTextContent();
	}

	static String sha1Hex(byte[] rgb)
	{
		try
		{
			StringBuilder sb = new StringBuilder(40);
			for (byte b : MessageDigest.getInstance("SHA-1").digest(rgb))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static String sha1Hex(String st)
	{
		return sha1Hex(st.getBytes(StandardCharsets.UTF_8));
	}

	static String stIso(Instant instant)
	{
		return DTF_ISO.format(instant);
	}

	static String stUs(Instant instant)
	{
		return DTF_US.format(instant);
	}

	static String guidNew()
	{
		return java.util.UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * The body as sent; ApplyChanges comes gzipped with an empty Content-Encoding, so gzip is
	 * told by its magic bytes.
	 */
	static byte[] bodyRead(HttpExchange x) throws IOException
	{
		byte[] rgb;
		try (InputStream is = x.getRequestBody())
		{
			rgb = is.readAllBytes();
		}
		if (rgb.length >= 2 && (rgb[0] & 0xff) == 0x1f && (rgb[1] & 0xff) == 0x8b)
		{
			try (InputStream is = new GZIPInputStream(new ByteArrayInputStream(rgb)))
			{
				rgb = is.readAllBytes();
			}
		}
		return rgb;
	}

	static void send(HttpExchange x, int code, String stContentType, byte[] rgb) throws IOException
	{
		if (stContentType != null)
			x.getResponseHeaders().set("Content-Type", stContentType);
		// the connection closes after an answer to a request that asked so (the app's SOAP calls):
		// the answer says it, or a client that keeps connections sends its next request on it
		if ("close".equalsIgnoreCase(x.getRequestHeaders().getFirst("Connection")))
			x.getResponseHeaders().set("Connection", "close");
		x.sendResponseHeaders(code, rgb.length == 0 ? -1 : rgb.length);
		try (OutputStream os = x.getResponseBody())
		{
			os.write(rgb);
		}
	}

	static void sendText(HttpExchange x, int code, String stContentType, String st) throws IOException
	{
		send(x, code, stContentType, st.getBytes(StandardCharsets.UTF_8));
	}

	// --- plain data files: '#' starts a comment line, blank lines are skipped

	static List<String> rglineRead(File file) throws IOException
	{
		List<String> rgline = new ArrayList<String>();
		if (!file.isFile())
			return rgline;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
		{
			if (!line.trim().isEmpty() && !line.startsWith("#"))
				rgline.add(line);
		}
		return rgline;
	}

	// --- the store's tab-separated files: \t \n \r \\ escaped, \N = null

	private static String stTsvEsc(String st)
	{
		if (st == null)
			return "\\N";
		return st.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String stTsvUnesc(String st)
	{
		if (st.equals("\\N"))
			return null;
		StringBuilder sb = new StringBuilder(st.length());
		for (int i = 0; i < st.length(); i++)
		{
			char ch = st.charAt(i);
			if (ch == '\\' && i + 1 < st.length())
			{
				char chNext = st.charAt(++i);
				sb.append(chNext == 't' ? '\t' : chNext == 'n' ? '\n' : chNext == 'r' ? '\r' : chNext);
			}
			else
				sb.append(ch);
		}
		return sb.toString();
	}

	static String stTsvLine(String... rgst)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rgst.length; i++)
		{
			if (i > 0)
				sb.append('\t');
			sb.append(stTsvEsc(rgst[i]));
		}
		return sb.append('\n').toString();
	}

	static void tsvAppend(File file, String... rgst) throws IOException
	{
		Files.write(file.toPath(), stTsvLine(rgst).getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	static List<String[]> tsvRead(File file) throws IOException
	{
		List<String[]> rgrow = new ArrayList<String[]>();
		for (String line : rglineRead(file))
		{
			String[] rgst = line.split("\t", -1);
			for (int i = 0; i < rgst.length; i++)
				rgst[i] = stTsvUnesc(rgst[i]);
			rgrow.add(rgst);
		}
		return rgrow;
	}
}
