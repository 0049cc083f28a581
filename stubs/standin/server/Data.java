/*
 * Stand-in for the company's server: what it holds, read from its data folder (users and their
 * Google id tokens, form definitions, reference tables, settings, an optional app update,
 * registration packages, reports, media, icons, company logo / cover photo). The folder is read
 * again on every use, so an edit shows at the next call. Files are described in data/README.txt.
 */

package standin.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public final class Data
{
	public record Usr(String uid, String pwd, String stFriendlyName, String email, String phone, String company, String tzid) {}

	/** stUsers: "*" or a comma list of user ids the form is assigned to */
	public record Frm(int id, String stName, String stDescription, String xml, boolean fHidden, boolean fAu, String stUsers, String xmlRfs)
	{
		boolean fFor(String uid)
		{
			if (stUsers.equals("*"))
				return true;
			for (String st : stUsers.split(","))
			{
				if (st.trim().equalsIgnoreCase(uid))
					return true;
			}
			return false;
		}
	}

	public record Col(String coln, String typn, boolean fSk, boolean fNotNull) {}

	/** rows hold the value texts as written in the file, null for \N */
	public record Rtab(String tabn, List<Col> rgcol, List<List<String>> rgrow) {}

	/** filn null = the package is installed from the store, not from the update zip */
	public record Apk(String filn, String pkgn, String vern, int verc, String nFriendly, File file) {}

	public record Upd(String kau, String msg, String ominNotificationPeriod, String ominTimeoutToForced, List<Apk> rgapk) {}

	public record Pkg(int id, String stName, String stDescription, List<String> rgurlImg) {}

	public record Report(String id, String stFormName, String stTitle) {}

	public final File dir;
	public final List<Usr> rgusr = new ArrayList<Usr>();
	public final List<Frm> rgfrm = new ArrayList<Frm>();
	public final List<Rtab> rgrtab = new ArrayList<Rtab>();
	public final Map<String, String> mpsetting = new LinkedHashMap<String, String>();
	public Upd updOpt;
	public final List<Pkg> rgpkg = new ArrayList<Pkg>();
	public final Map<String, Report> mpreport = new LinkedHashMap<String, Report>();
	/** user id (lower case) to the Google id token accepted for it */
	public final Map<String, String> mpidtokGoogle = new LinkedHashMap<String, String>();

	private Data(File dir)
	{
		this.dir = dir;
	}

	public File dirMedia()
	{
		return new File(dir, "media");
	}

	public File dirIcons()
	{
		return new File(dir, "icons");
	}

	public File dirPackageImages()
	{
		return new File(dir, "packages");
	}

	/** company logo (Clcatt Typ 1) and cover photo (Typ 2) */
	public File fileConfigAttachment(int typ)
	{
		return new File(dir, typ == 1 ? "logo.png" : "cover.png");
	}

	private static String[] rgstField(String line, int cfieldMin)
	{
		String[] rgst = line.split("\t", -1);
		return rgst.length >= cfieldMin ? rgst : Arrays.copyOf(rgst, cfieldMin);
	}

	private static String stOrEmpty(String st)
	{
		return st == null ? "" : st.trim();
	}

	public static Data load(File dir) throws IOException
	{
		Data data = new Data(dir);

		// users.txt: uid, password, friendly name, email, phone, company, time zone
		for (String line : Tools.rglineRead(new File(dir, "users.txt")))
		{
			String[] rgst = rgstField(line, 7);
			data.rgusr.add(new Usr(stOrEmpty(rgst[0]), stOrEmpty(rgst[1]), stOrEmpty(rgst[2]), stOrEmpty(rgst[3]),
					stOrEmpty(rgst[4]), stOrEmpty(rgst[5]), stOrEmpty(rgst[6])));
		}

		// google.txt: uid, the Google account's id token accepted for it
		for (String line : Tools.rglineRead(new File(dir, "google.txt")))
		{
			String[] rgst = rgstField(line, 2);
			if (!stOrEmpty(rgst[1]).isEmpty())
				data.mpidtokGoogle.put(stOrEmpty(rgst[0]).toLowerCase(), stOrEmpty(rgst[1]));
		}

		// forms.txt: id, form definition file (under forms/), hidden, au, users, rfs file (under rfs/) or -
		for (String line : Tools.rglineRead(new File(dir, "forms.txt")))
		{
			String[] rgst = rgstField(line, 6);
			String xmlFile = new String(Files.readAllBytes(new File(dir, "forms/" + rgst[1].trim()).toPath()), StandardCharsets.UTF_8);
			// the definition goes out from its root element on: no declaration, no leading comment
			String xml = xmlFile.substring(Math.max(0, xmlFile.indexOf("<Form")));
			Element elForm = Tools.docParse(xml.getBytes(StandardCharsets.UTF_8), false).getDocumentElement();
			String stName = elForm.getAttribute("name");
			String stDescription = elForm.getAttribute("description");
			String stRfs = stOrEmpty(rgst[5]);
			String xmlRfs = stRfs.isEmpty() || stRfs.equals("-") ? null
					: new String(Files.readAllBytes(new File(dir, "rfs/" + stRfs).toPath()), StandardCharsets.UTF_8);
			data.rgfrm.add(new Frm(Integer.parseInt(rgst[0].trim()), stName, stDescription.isEmpty() ? stName : stDescription, xml,
					"true".equalsIgnoreCase(stOrEmpty(rgst[2])), "true".equalsIgnoreCase(stOrEmpty(rgst[3])),
					stOrEmpty(rgst[4]).isEmpty() ? "*" : stOrEmpty(rgst[4]), xmlRfs));
		}

		// refdata/<table name>.txt: first line the columns "Coln:Typn[:sk][:notnull]", then the rows
		File[] rgfileRtab = new File(dir, "refdata").listFiles((f, stName) -> stName.endsWith(".txt"));
		if (rgfileRtab != null)
		{
			Arrays.sort(rgfileRtab);
			for (File file : rgfileRtab)
			{
				List<String> rgline = Tools.rglineRead(file);
				if (rgline.isEmpty())
					continue;
				List<Col> rgcol = new ArrayList<Col>();
				for (String stCol : rgline.get(0).split("\t"))
				{
					List<String> rgstPart = Arrays.asList(stCol.trim().split(":"));
					rgcol.add(new Col(rgstPart.get(0), rgstPart.size() > 1 ? rgstPart.get(1) : "String",
							rgstPart.contains("sk"), rgstPart.contains("notnull")));
				}
				List<List<String>> rgrow = new ArrayList<List<String>>();
				for (String line : rgline.subList(1, rgline.size()))
				{
					List<String> row = new ArrayList<String>();
					for (String st : rgstField(line, rgcol.size()))
						row.add(st == null || st.equals("\\N") ? null : st);
					rgrow.add(row.subList(0, rgcol.size()));
				}
				String stFile = file.getName();
				data.rgrtab.add(new Rtab(stFile.substring(0, stFile.length() - 4), rgcol, rgrow));
			}
		}

		// settings.txt: key=value, sent to every client as configuration items
		for (String line : Tools.rglineRead(new File(dir, "settings.txt")))
		{
			int ich = line.indexOf('=');
			if (ich > 0)
				data.mpsetting.put(line.substring(0, ich).trim(), line.substring(ich + 1).trim());
		}

		// update/update.txt (optional): key=value lines and "package=file|pkgn|vern|verc|name" lines
		List<String> rglineUpd = Tools.rglineRead(new File(dir, "update/update.txt"));
		if (!rglineUpd.isEmpty())
		{
			Map<String, String> mp = new LinkedHashMap<String, String>();
			List<Apk> rgapk = new ArrayList<Apk>();
			for (String line : rglineUpd)
			{
				int ich = line.indexOf('=');
				if (ich < 0)
					continue;
				String stKey = line.substring(0, ich).trim(), stValue = line.substring(ich + 1).trim();
				if (stKey.equals("package"))
				{
					String[] rgst = Arrays.copyOf(stValue.split("\\|", -1), 5);
					String filn = stOrEmpty(rgst[0]).isEmpty() ? null : rgst[0].trim();
					rgapk.add(new Apk(filn, stOrEmpty(rgst[1]), stOrEmpty(rgst[2]), Integer.parseInt(stOrEmpty(rgst[3])),
							stOrEmpty(rgst[4]), filn == null ? null : new File(dir, "update/" + filn)));
				}
				else
					mp.put(stKey, stValue);
			}
			data.updOpt = new Upd(mp.getOrDefault("Kau", "Light"), mp.getOrDefault("Msg", ""),
					mp.getOrDefault("OminNotificationPeriod", ""), mp.getOrDefault("OminTimeoutToForced", ""),
					Collections.unmodifiableList(rgapk));
		}

		// packages.txt: id, name, description, image files (under packages/, comma separated)
		for (String line : Tools.rglineRead(new File(dir, "packages.txt")))
		{
			String[] rgst = rgstField(line, 4);
			List<String> rgurlImg = new ArrayList<String>();
			for (String st : stOrEmpty(rgst[3]).split(","))
			{
				if (!st.trim().isEmpty())
					rgurlImg.add("pkgimg/" + st.trim());
			}
			data.rgpkg.add(new Pkg(Integer.parseInt(rgst[0].trim()), stOrEmpty(rgst[1]), stOrEmpty(rgst[2]), rgurlImg));
		}

		// reports.txt: report view id (32 hex digits), form name, title
		for (String line : Tools.rglineRead(new File(dir, "reports.txt")))
		{
			String[] rgst = rgstField(line, 3);
			data.mpreport.put(rgst[0].trim().toLowerCase(), new Report(rgst[0].trim(), stOrEmpty(rgst[1]), stOrEmpty(rgst[2])));
		}
		return data;
	}
}
