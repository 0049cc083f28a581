// Stand-in for the company's server: what the app fetches or pushes outside SOAP.
//   mobile/media?file=<name>            a photo by file name (a received attachment <guid>.jpg, its
//                                       scaled-down <guid>_preview.jpg, or a file of data/media)
//   mobile/mediaId?mediaId=<id>         a file download (data/media/<id>/<file>, or an attachment)
//   mobile/report?reportviewId=<id>     a report view (data/reports.txt) made from the received results
// all three with basic auth of the paired user (Dloadman); the file name comes in Content-Disposition.
//   upd/<sha1>.zip                      the app update package built from data/update (Aupdman/Dwnldr)
//   gem/<path>                          resumable upload of diagnostic gems (mantu.ResumableUpload):
//                                       Content-Range "bytes */size" asks, "bytes a-b/size" sends a
//                                       chunk, "bytes */0" gives up; 308 + Range "0-n" = go on, 200 = done
//   pkgimg/<file>                       registration package images (data/packages)
//   acra/report/<id>                    a crash report: ACRA's PUT of the report as JSON (acra_url.txt)

package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;

final class Downloads
{
	record Updpac(byte[] rgbZip, String sha1) {}

	private static final Pattern RGX_NAME = Pattern.compile("[A-Za-z0-9._-]+");
	private static final Pattern RGX_ATTACHMENT = Pattern.compile("([0-9a-fA-F]{32})(_preview)?\\.jpg");
	private static final Pattern RGX_RANGE_ASK = Pattern.compile("bytes \\*/(\\d+)");
	private static final Pattern RGX_RANGE_CHUNK = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

	private final StandinServer srv;

	Downloads(StandinServer srv)
	{
		this.srv = srv;
	}

	/** the update zip: the listed APKs under their file names, entry times from the files, so the same files give the same SHA-1 */
	static Updpac updpacBuild(Data.Upd upd) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bos))
		{
			for (Data.Apk apk : upd.rgapk())
			{
				if (apk.file() == null)
					continue;
				ZipEntry entry = new ZipEntry(apk.filn());
				entry.setTime(apk.file().lastModified());
				zos.putNextEntry(entry);
				zos.write(Files.readAllBytes(apk.file().toPath()));
				zos.closeEntry();
			}
		}
		byte[] rgb = bos.toByteArray();
		return new Updpac(rgb, Tools.sha1Hex(rgb));
	}

	void handleUpdate(HttpExchange x) throws IOException
	{
		Data data = srv.data();
		if (data.updOpt != null)
		{
			Updpac updpac = updpacBuild(data.updOpt);
			if (x.getRequestURI().getPath().equals("/upd/" + updpac.sha1() + ".zip"))
			{
				srv.log("update package " + updpac.sha1() + " sent");
				Tools.send(x, 200, "application/zip", updpac.rgbZip());
				return;
			}
		}
		Tools.sendText(x, 404, "text/plain; charset=utf-8", "no such update package");
	}

	private static Map<String, String> mpQuery(HttpExchange x)
	{
		Map<String, String> mp = new LinkedHashMap<String, String>();
		String stQuery = x.getRequestURI().getRawQuery();
		if (stQuery != null)
		{
			for (String st : stQuery.split("&"))
			{
				int ich = st.indexOf('=');
				if (ich > 0)
					mp.put(URLDecoder.decode(st.substring(0, ich), StandardCharsets.UTF_8), URLDecoder.decode(st.substring(ich + 1), StandardCharsets.UTF_8));
			}
		}
		return mp;
	}

	/** basic auth "uid:token" (the token as in SOAP); a SOAP header in "mecl" is taken as well */
	private Data.Usr usrAuthenticated(HttpExchange x, Data data)
	{
		String stAuth = x.getRequestHeaders().getFirst("Authorization");
		if (stAuth != null && stAuth.startsWith("Basic "))
		{
			try
			{
				String stCred = new String(Base64.getDecoder().decode(stAuth.substring(6).trim()), StandardCharsets.UTF_8);
				int ich = stCred.indexOf(':');
				if (ich > 0)
					return srv.usrAuthenticated(data, stCred.substring(0, ich), stCred.substring(ich + 1));
			}
			catch (IllegalArgumentException e)
			{
				return null;
			}
		}
		String stMecl = x.getRequestHeaders().getFirst("mecl");
		if (stMecl != null)
		{
			try
			{
				Element elMe = Tools.elChild(Tools.docParse(stMecl.getBytes(StandardCharsets.UTF_8), true).getDocumentElement(), "SoapHeaderME");
				return srv.usrAuthenticated(data, Tools.stChildText(elMe, "Username"), Tools.stChildText(elMe, "PasswordToken"));
			}
			catch (IOException e)
			{
				return null;
			}
		}
		return null;
	}

	private static void sendFile(HttpExchange x, String stFilename, byte[] rgb) throws IOException
	{
		String stType = URLConnection.guessContentTypeFromName(stFilename);
		x.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + stFilename + "\"");
		Tools.send(x, 200, stType == null ? "application/octet-stream" : stType, rgb);
	}

	void handleMobile(HttpExchange x) throws IOException
	{
		Data data = srv.data();
		Data.Usr usr = usrAuthenticated(x, data);
		if (usr == null)
		{
			x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"mobile\"");
			Tools.sendText(x, 401, "text/plain; charset=utf-8", "authentication required");
			return;
		}
		String path = x.getRequestURI().getPath();
		Map<String, String> mpquery = mpQuery(x);
		srv.log(path + " " + mpquery + " for " + usr.uid());
		if (path.equals("/mobile/media") && mpquery.containsKey("file") && RGX_NAME.matcher(mpquery.get("file")).matches())
		{
			String stFile = mpquery.get("file");
			Matcher m = RGX_ATTACHMENT.matcher(stFile);
			byte[] rgb = m.matches() ? srv.store().attachmentBytes(m.group(1).toLowerCase()) : null;
			if (rgb != null && m.group(2) != null)
				rgb = rgbPreview(rgb);
			File file = new File(data.dirMedia(), stFile);
			if (rgb == null && file.isFile())
				rgb = Files.readAllBytes(file.toPath());
			if (rgb != null)
			{
				sendFile(x, stFile, rgb);
				return;
			}
		}
		else if (path.equals("/mobile/mediaId") && mpquery.containsKey("mediaId") && RGX_NAME.matcher(mpquery.get("mediaId")).matches())
		{
			String id = mpquery.get("mediaId");
			File[] rgfile = new File(data.dirMedia(), id).listFiles(File::isFile);
			if (rgfile != null && rgfile.length > 0)
			{
				Arrays.sort(rgfile);
				sendFile(x, rgfile[0].getName(), Files.readAllBytes(rgfile[0].toPath()));
				return;
			}
			byte[] rgb = srv.store().attachmentBytes(id.toLowerCase());
			if (rgb != null)
			{
				sendFile(x, id + ".jpg", rgb);
				return;
			}
		}
		else if (path.equals("/mobile/report") && mpquery.containsKey("reportviewId"))
		{
			Data.Report report = data.mpreport.get(mpquery.get("reportviewId").toLowerCase());
			if (report != null)
			{
				sendFile(x, report.stTitle().replaceAll("[^A-Za-z0-9._ -]", "_") + ".html", htmlReport(report).getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		Tools.sendText(x, 404, "text/plain; charset=utf-8", "not found");
	}

	/** the photo scaled to at most 256 pixels on its longer side; kept as it is when it cannot be read */
	private static byte[] rgbPreview(byte[] rgb)
	{
		try
		{
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(rgb));
			if (img == null)
				return rgb;
			double scale = Math.min(1.0, 256.0 / Math.max(img.getWidth(), img.getHeight()));
			int dx = Math.max(1, (int) Math.round(img.getWidth() * scale)), dy = Math.max(1, (int) Math.round(img.getHeight() * scale));
			BufferedImage imgPreview = new BufferedImage(dx, dy, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = imgPreview.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(img, 0, 0, dx, dy, null);
			g.dispose();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(imgPreview, "jpg", bos);
			return bos.toByteArray();
		}
		catch (IOException | RuntimeException | LinkageError e)
		{
			return rgb;
		}
	}

	/** an HTML table of the received results of the report's form: one row a result, one column a control */
	private String htmlReport(Data.Report report) throws IOException
	{
		Set<String> setnpth = new LinkedHashSet<String>();
		Map<Store.Result, Map<String, String>> mpvalues = new LinkedHashMap<Store.Result, Map<String, String>>();
		for (Store.Result result : srv.store().results())
		{
			if (!report.stFormName().equals(result.stFormName()))
				continue;
			Map<String, String> mpvalueByNpth = new LinkedHashMap<String, String>();
			for (Element el : Tools.rgelChildren(Tools.docParse(result.xml().getBytes(StandardCharsets.UTF_8), false).getDocumentElement(), "Control"))
			{
				mpvalueByNpth.put(el.getAttribute("name"), el.getAttribute("value"));
				setnpth.add(el.getAttribute("name"));
			}
			mpvalues.put(result, mpvalueByNpth);
		}
		StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(Tools.escText(report.stTitle()))
				.append("</title></head><body><h1>").append(Tools.escText(report.stTitle())).append("</h1>\n<table border=\"1\"><tr><th>Submitted</th><th>User</th>");
		for (String npth : setnpth)
			sb.append("<th>").append(Tools.escText(npth)).append("</th>");
		sb.append("</tr>\n");
		for (Map.Entry<Store.Result, Map<String, String>> entry : mpvalues.entrySet())
		{
			sb.append("<tr><td>").append(Tools.escText(String.valueOf(entry.getKey().stSubmit()))).append("</td><td>").append(Tools.escText(entry.getKey().uid())).append("</td>");
			for (String npth : setnpth)
				sb.append("<td>").append(Tools.escText(entry.getValue().getOrDefault(npth, ""))).append("</td>");
			sb.append("</tr>\n");
		}
		return sb.append("</table>\n<p>").append(mpvalues.size()).append(" result(s)</p></body></html>\n").toString();
	}

	void handleGem(HttpExchange x) throws IOException
	{
		String stPath = x.getRequestURI().getPath().substring("/gem/".length());
		File file = srv.store().fileGem(stPath);
		byte[] rgb;
		try (InputStream is = x.getRequestBody())
		{
			rgb = is.readAllBytes();
		}
		String stRange = String.valueOf(x.getRequestHeaders().getFirst("Content-Range"));
		long cbHave = file.isFile() ? file.length() : 0;
		Matcher m = RGX_RANGE_ASK.matcher(stRange);
		if (m.matches())
		{
			long cbSize = Long.parseLong(m.group(1));
			if (cbSize == 0)
			{
				file.delete();
				srv.log("gem " + stPath + " given up");
				Tools.send(x, 200, null, new byte[0]);
			}
			else if (cbHave >= cbSize)
				Tools.send(x, 200, null, new byte[0]);
			else
				sendGo(x, cbHave);
			return;
		}
		m = RGX_RANGE_CHUNK.matcher(stRange);
		if (!m.matches() || Long.parseLong(m.group(1)) > cbHave)
		{
			Tools.sendText(x, 416, "text/plain; charset=utf-8", "bad range " + stRange + ", have " + cbHave);
			return;
		}
		long ibFirst = Long.parseLong(m.group(1));
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw"))
		{
			raf.setLength(ibFirst);
			raf.seek(ibFirst);
			raf.write(rgb);
		}
		if (ibFirst + rgb.length >= Long.parseLong(m.group(3)))
		{
			srv.log("gem " + stPath + " complete, " + file.length() + " bytes");
			Tools.send(x, 200, null, new byte[0]);
		}
		else
			sendGo(x, ibFirst + rgb.length);
	}

	/** 308 with the range the server has (none when it has nothing) */
	private static void sendGo(HttpExchange x, long cbHave) throws IOException
	{
		if (cbHave > 0)
			x.getResponseHeaders().set("Range", "0-" + (cbHave - 1));
		Tools.send(x, 308, null, new byte[0]);
	}

	void handlePackageImage(HttpExchange x) throws IOException
	{
		String stName = x.getRequestURI().getPath().substring("/pkgimg/".length());
		File file = new File(srv.data().dirPackageImages(), stName);
		if (RGX_NAME.matcher(stName).matches() && file.isFile())
		{
			String stType = URLConnection.guessContentTypeFromName(stName);
			Tools.send(x, 200, stType == null ? "application/octet-stream" : stType, Files.readAllBytes(file.toPath()));
		}
		else
			Tools.sendText(x, 404, "text/plain; charset=utf-8", "not found");
	}

	void handleCrashReport(HttpExchange x) throws IOException
	{
		String id = x.getRequestURI().getPath().substring("/acra/report/".length());
		if (!"PUT".equals(x.getRequestMethod()) || !RGX_NAME.matcher(id).matches())
		{
			Tools.sendText(x, 400, "text/plain; charset=utf-8", "PUT acra/report/<id> expected");
			return;
		}
		byte[] rgb;
		try (InputStream is = x.getRequestBody())
		{
			rgb = is.readAllBytes();
		}
		srv.store().addCrashReport(new Store.Crashrep(id, new String(rgb, StandardCharsets.UTF_8)));
		srv.log("crash report " + id);
		Tools.send(x, 201, null, new byte[0]);
	}
}
