/*
 * Stand-in for the company's server: sync sessions. BeginSynchronizationSession2 computes, for the
 * user, what the client lacks against the table versions it sent and cuts it into packages chained
 * by tickets; the packages are read by the app with a namespace-unaware parser (sync.Sspr,
 * sync.Pkgproc), so every package element is unprefixed and the body is literally soap:Body.
 *
 * Tables: FormList, MetaDataList, AssignmentDataList and Rfsr from the forms assigned to the user;
 * every reference table of the data folder. A table goes again, whole, when its content hash
 * changed since the version the client holds; rows gone since go as deletions (a reference table
 * is dropped and made again). Beside the tables the first package carries the settings, company
 * logo / cover photo, the sent results the server has processed, the user's open server requests
 * (Toprli), icon changes and an app update the client's versions call for.
 */

package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Syncsess
{
	private static final List<String> RGTABN_SYSTEM = Arrays.asList("AssignmentDataList", "FormList", "MetaDataList", "Rfsr");

	private record Chs(String id, String uid, Instant created, List<String> rgxmlPackage, List<String> rgtkt) {}

	/** one Tabog element and the number of rows it carries */
	private record Frag(String xml, int crow) {}

	private final StandinServer srv;
	private final Map<String, Chs> mpchsById = new HashMap<String, Chs>();
	private final Map<String, Chs> mpchsByTkt = new HashMap<String, Chs>();

	Syncsess(StandinServer srv)
	{
		this.srv = srv;
	}

	synchronized String begin(Data data, Data.Usr usr, Map<String, Integer> mpverClient, List<String> rgguidSent,
			Map<String, String> mpsha1ByIconn, String jsonRgveri) throws IOException
	{
		Instant now = srv.clock().instant();
		mpchsById.values().removeIf(chs -> chs.created().isBefore(now.minusSeconds(86400)));
		mpchsByTkt.values().removeIf(chs -> !mpchsById.containsKey(chs.id()));

		List<Frag> rgfrag = new ArrayList<Frag>();
		Map<String, Integer> mpverNew = new LinkedHashMap<String, Integer>();

		// system tables, with their values in the order the app's Tabogproc takes them
		List<List<String>> rgrowForm = new ArrayList<List<String>>(), rgrowMeta = new ArrayList<List<String>>(),
				rgrowAssignment = new ArrayList<List<String>>(), rgrowRfsr = new ArrayList<List<String>>();
		for (Data.Frm frm : data.rgfrm)
		{
			if (!frm.fFor(usr.uid()))
				continue;
			String id = Integer.toString(frm.id());
			rgrowForm.add(Arrays.asList(id, frm.stDescription(), Boolean.toString(frm.fHidden()), Boolean.toString(frm.fAu())));
			rgrowMeta.add(Arrays.asList(id, id, frm.xml()));
			rgrowAssignment.add(Arrays.asList(id, id, null, null, frm.stDescription()));
			if (frm.xmlRfs() != null)
				rgrowRfsr.add(Arrays.asList(id, frm.stName(), frm.xmlRfs(), id));
		}
		long minutesNow = now.getEpochSecond() / 60;
		addSystemTable(usr, "FormList", rgrowForm, true, mpverClient, rgfrag, mpverNew, minutesNow);
		addSystemTable(usr, "MetaDataList", rgrowMeta, true, mpverClient, rgfrag, mpverNew, minutesNow);
		addSystemTable(usr, "AssignmentDataList", rgrowAssignment, true, mpverClient, rgfrag, mpverNew, minutesNow);
		// Rfsr has a two-column key, which the app's delete operation cannot take
		addSystemTable(usr, "Rfsr", rgrowRfsr, false, mpverClient, rgfrag, mpverNew, minutesNow);

		// reference tables: made on a client that has none, dropped and made again on a changed one
		Set<String> settabnRef = new LinkedHashSet<String>();
		for (Data.Rtab rtab : data.rgrtab)
		{
			settabnRef.add(rtab.tabn());
			StringBuilder sbSchema = new StringBuilder("<Opgscr><Rgcolsch>");
			for (Data.Col col : rtab.rgcol())
				sbSchema.append("<Colsch Coln=\"").append(Tools.escAttr(col.coln())).append("\" Typn=\"").append(Tools.escAttr(col.typn()))
						.append("\" FSk=\"").append(col.fSk()).append("\" FNotNull=\"").append(col.fNotNull()).append("\" />");
			sbSchema.append("</Rgcolsch></Opgscr>");
			List<List<String>> rgrow = new ArrayList<List<String>>();
			for (List<String> row : rtab.rgrow())
			{
				List<String> rowComv = new ArrayList<String>();
				for (int i = 0; i < row.size(); i++)
					rowComv.add(stComv(row.get(i), rtab.rgcol().get(i).typn()));
				rgrow.add(rowComv);
			}
			Store.Tabver tabver = srv.store().tabverUpdate(usr.uid(), rtab.tabn(), Tools.sha1Hex(sbSchema + stRows(rgrow)), Set.of(), minutesNow);
			Integer verClient = mpverClient.get(rtab.tabn());
			if (verClient != null && verClient == tabver.ver())
				continue;
			addFrags(rgfrag, rtab.tabn(), (verClient != null ? "<Opgsde />" : "") + sbSchema, rgrow);
			mpverNew.put(rtab.tabn(), tabver.ver());
		}
		for (String tabn : mpverClient.keySet())
		{
			boolean fSystem = RGTABN_SYSTEM.stream().anyMatch(tabn::equalsIgnoreCase);
			if (!fSystem && !settabnRef.contains(tabn))
				rgfrag.add(new Frag("<Tabog Tabn=\"" + Tools.escAttr(tabn) + "\"><Opgsde /></Tabog>", 0));
		}

		// the frags in packages of at most crowPackageMax rows (a bigger frag goes alone)
		List<StringBuilder> rgsbChsp = new ArrayList<StringBuilder>();
		int crowPackage = 0;
		for (Frag frag : rgfrag)
		{
			if (rgsbChsp.isEmpty() || crowPackage > 0 && crowPackage + frag.crow() > srv.crowPackageMax())
			{
				rgsbChsp.add(new StringBuilder());
				crowPackage = 0;
			}
			rgsbChsp.get(rgsbChsp.size() - 1).append(frag.xml());
			crowPackage += frag.crow();
		}
		if (rgsbChsp.isEmpty())
			rgsbChsp.add(new StringBuilder());

		String idChs = Tools.guidNew();
		int cpackage = rgsbChsp.size();
		List<String> rgtkt = new ArrayList<String>();
		for (int i = 0; i < cpackage; i++)
			rgtkt.add(i == 0 ? null : Tools.guidNew());
		String xmlFirst = xmlFirstSections(data, usr, rgguidSent, mpsha1ByIconn, jsonRgveri);
		StringBuilder sbTabver = new StringBuilder();
		if (!mpverNew.isEmpty())
		{
			sbTabver.append("<Rgtabver>");
			for (Map.Entry<String, Integer> entry : mpverNew.entrySet())
				sbTabver.append("<Tabver Tabn=\"").append(Tools.escAttr(entry.getKey())).append("\" Ver=\"").append(entry.getValue()).append("\" />");
			sbTabver.append("</Rgtabver>");
		}
		List<String> rgxmlPackage = new ArrayList<String>();
		for (int i = 0; i < cpackage; i++)
		{
			String xmlContent = "<Chsp" + (i + 1 < cpackage ? " StTktNext=\"" + rgtkt.get(i + 1) + "\"" : "") + ">" + rgsbChsp.get(i) + "</Chsp>"
					+ (i == 0 ? xmlFirst : "") + (i == cpackage - 1 ? sbTabver : "");
			rgxmlPackage.add(i == 0
					? "<GetFirstSyncPackageResponse xmlns=\"" + Tools.ST_NS_SYNC + "\"><GetFirstSyncPackageResult Id=\"" + idChs + "\" Cchsp=\"" + cpackage
							+ "\" DtCreated=\"" + Tools.stIso(now) + "\">" + xmlContent + "</GetFirstSyncPackageResult></GetFirstSyncPackageResponse>"
					: "<GetSynchronizationPackageResponse xmlns=\"" + Tools.ST_NS_SYNC + "\"><GetSynchronizationPackageResult>" + xmlContent
							+ "</GetSynchronizationPackageResult></GetSynchronizationPackageResponse>");
		}
		Chs chs = new Chs(idChs, usr.uid(), now, rgxmlPackage, rgtkt);
		mpchsById.put(idChs, chs);
		for (String tkt : rgtkt)
		{
			if (tkt != null)
				mpchsByTkt.put(tkt, chs);
		}
		srv.log("sync session " + idChs + " for " + usr.uid() + ": " + cpackage + " package(s), tables " + mpverNew.keySet());
		return idChs;
	}

	/**
	 * A system table whose content changed since the client's version goes whole; keys once served
	 * and gone now are deleted first (a delete of a row the client never had does nothing).
	 */
	private void addSystemTable(Data.Usr usr, String tabn, List<List<String>> rgrow, boolean fDeletable, Map<String, Integer> mpverClient,
			List<Frag> rgfrag, Map<String, Integer> mpverNew, long minutesNow) throws IOException
	{
		Set<String> setkey = new LinkedHashSet<String>();
		for (List<String> row : rgrow)
			setkey.add(row.get(0));
		Store.Tabver tabver = srv.store().tabverUpdate(usr.uid(), tabn, Tools.sha1Hex(stRows(rgrow)), setkey, minutesNow);
		Integer verClient = mpverClient.get(tabn);
		if (verClient != null && verClient == tabver.ver())
			return;
		StringBuilder sbHead = new StringBuilder();
		if (fDeletable)
		{
			for (String key : tabver.setkeyEver())
			{
				if (!setkey.contains(key))
					sbHead.append("<V>").append(Tools.escText(key)).append("</V>");
			}
			if (sbHead.length() > 0)
				sbHead.insert(0, "<Opgde>").append("</Opgde>");
		}
		addFrags(rgfrag, tabn, sbHead.toString(), rgrow);
		mpverNew.put(tabn, tabver.ver());
	}

	/** the rows as Opgcr operations, at most crowPackageMax to one Tabog; the head goes first */
	private void addFrags(List<Frag> rgfrag, String tabn, String xmlHead, List<List<String>> rgrow)
	{
		int crowMax = Math.max(1, srv.crowPackageMax());
		for (int irow = 0; irow == 0 || irow < rgrow.size(); irow += crowMax)
		{
			List<List<String>> rgrowFrag = rgrow.subList(irow, Math.min(rgrow.size(), irow + crowMax));
			if (irow == 0 && xmlHead.isEmpty() && rgrowFrag.isEmpty())
				return;
			StringBuilder sb = new StringBuilder("<Tabog Tabn=\"").append(Tools.escAttr(tabn)).append("\">");
			if (irow == 0)
				sb.append(xmlHead);
			if (!rgrowFrag.isEmpty())
			{
				sb.append("<Opgcr>");
				for (List<String> row : rgrowFrag)
				{
					sb.append("<R>");
					for (String st : row)
						sb.append(st == null ? "<N />" : "<V>" + Tools.escText(st) + "</V>");
					sb.append("</R>");
				}
				sb.append("</Opgcr>");
			}
			rgfrag.add(new Frag(sb.append("</Tabog>").toString(), rgrowFrag.size()));
		}
	}

	private static String stRows(List<List<String>> rgrow)
	{
		StringBuilder sb = new StringBuilder();
		for (List<String> row : rgrow)
			sb.append(Tools.stTsvLine(row.toArray(new String[0])));
		return sb.toString();
	}

	/** a DateTime written in the data file as ISO (yyyy-MM-dd[ HH:mm:ss], UTC) goes in the protocol's US form */
	private static String stComv(String st, String typn)
	{
		if (st == null || !"DateTime".equals(typn))
			return st;
		try
		{
			String stIso = st.trim().replace(' ', 'T');
			Instant instant = stIso.length() <= 10 ? LocalDate.parse(stIso).atStartOfDay().toInstant(ZoneOffset.UTC)
					: LocalDateTime.parse(stIso).toInstant(ZoneOffset.UTC);
			return Tools.stUs(instant);
		}
		catch (DateTimeParseException e)
		{
			return st;
		}
	}

	private String xmlFirstSections(Data data, Data.Usr usr, List<String> rgguidSent, Map<String, String> mpsha1ByIconn, String jsonRgveri)
			throws IOException
	{
		StringBuilder sb = new StringBuilder();

		// settings; a user's own company names the company on the main screen
		Map<String, String> mpsetting = new LinkedHashMap<String, String>(data.mpsetting);
		if (!usr.company().isEmpty())
			mpsetting.put("MainScreenModule.CompanyName", usr.company());
		if (!mpsetting.isEmpty())
		{
			sb.append("<Rgccitm>");
			for (Map.Entry<String, String> entry : mpsetting.entrySet())
				sb.append("<Ccitm StKey=\"").append(Tools.escAttr(entry.getKey())).append("\">").append(Tools.escText(entry.getValue())).append("</Ccitm>");
			sb.append("</Rgccitm>");
		}

		StringBuilder sbAttachment = new StringBuilder();
		for (int typ = 1; typ <= 2; typ++)
		{
			File file = data.fileConfigAttachment(typ);
			if (file.isFile())
				sbAttachment.append("<Clcatt Typ=\"").append(typ).append("\">").append(Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())))
						.append("</Clcatt>");
		}
		if (sbAttachment.length() > 0)
			sb.append("<Rgclcatt>").append(sbAttachment).append("</Rgclcatt>");

		// the sent results the server holds are processed (nothing waits on the server side here)
		if (!rgguidSent.isEmpty())
		{
			sb.append("<Rgrfsedid>");
			for (String guid : rgguidSent)
			{
				if (srv.store().result(guid) != null)
					sb.append("<rfsedid>").append(Tools.escText(guid)).append("</rfsedid>");
			}
			sb.append("</Rgrfsedid>");
		}

		// server requests to open a form: those after the last one the device reported executed
		List<Store.Topr> rgtopr = new ArrayList<Store.Topr>();
		for (Store.Topr topr : srv.store().toprs())
		{
			if (topr.uid().equalsIgnoreCase(usr.uid()))
				rgtopr.add(topr);
		}
		if (!rgtopr.isEmpty())
		{
			int idtoprMaxExcue = 0;
			for (Store.Texrs texrs : srv.store().toprsExecuted())
			{
				if (texrs.uid().equalsIgnoreCase(usr.uid()))
					idtoprMaxExcue = Math.max(idtoprMaxExcue, texrs.idTopr());
			}
			sb.append("<Toprli idtoprMaxExcue=\"").append(idtoprMaxExcue).append("\">");
			for (Store.Topr topr : rgtopr)
			{
				if (topr.id() <= idtoprMaxExcue)
					continue;
				StringBuilder sbParam = new StringBuilder("<Rgtpar>");
				for (Map.Entry<String, String> entry : topr.mpparam().entrySet())
					sbParam.append("<Param name=\"").append(Tools.escAttr(entry.getKey())).append("\">").append(Tools.escText(entry.getValue())).append("</Param>");
				sbParam.append("</Rgtpar>");
				sb.append("<Cltopr Id=\"").append(topr.id()).append("\" StFormName=\"").append(Tools.escAttr(topr.stFormName())).append("\">")
						.append(Tools.escText(sbParam.toString())).append("</Cltopr>");
			}
			sb.append("</Toprli>");
		}

		// icons: the client's that the server lacks go, new or changed ones come
		Map<String, File> mpfileByIconn = new TreeMap<String, File>();
		File[] rgfileIcon = data.dirIcons().listFiles(File::isFile);
		if (rgfileIcon != null)
		{
			for (File file : rgfileIcon)
				mpfileByIconn.put(file.getName().replaceFirst("\\.[^.]*$", ""), file);
		}
		StringBuilder sbDelete = new StringBuilder(), sbNew = new StringBuilder();
		for (String iconn : mpsha1ByIconn.keySet())
		{
			if (!mpfileByIconn.containsKey(iconn))
				sbDelete.append("<string>").append(Tools.escText(iconn)).append("</string>");
		}
		for (Map.Entry<String, File> entry : mpfileByIconn.entrySet())
		{
			byte[] rgb = Files.readAllBytes(entry.getValue().toPath());
			String sha1 = Tools.sha1Hex(rgb);
			if (!sha1.equalsIgnoreCase(mpsha1ByIconn.getOrDefault(entry.getKey(), "")))
				sbNew.append("<Chicon Iconn=\"").append(Tools.escAttr(entry.getKey())).append("\" Sha1=\"").append(sha1).append("\">")
						.append(Base64.getEncoder().encodeToString(rgb)).append("</Chicon>");
		}
		if (sbDelete.length() > 0 || sbNew.length() > 0)
			sb.append("<Chicons>").append(sbDelete.length() > 0 ? "<RgiconnDelete>" + sbDelete + "</RgiconnDelete>" : "")
					.append(sbNew.length() > 0 ? "<RgcliconNew>" + sbNew + "</RgcliconNew>" : "").append("</Chicons>");

		// an app update, when a package the update holds is not installed in its version
		Data.Upd upd = data.updOpt;
		if (upd != null && fUpdateNeeded(upd, jsonRgveri))
		{
			Downloads.Updpac updpac = Downloads.updpacBuild(upd);
			List<Map<String, Object>> rginsti = new ArrayList<Map<String, Object>>();
			for (Data.Apk apk : upd.rgapk())
			{
				Map<String, Object> mpveri = new LinkedHashMap<String, Object>();
				mpveri.put("Pkgn", apk.pkgn());
				mpveri.put("Vern", apk.vern());
				mpveri.put("Verc", apk.verc());
				Map<String, Object> mpinsti = new LinkedHashMap<String, Object>();
				mpinsti.put("Veri", mpveri);
				mpinsti.put("NFriendly", apk.nFriendly());
				mpinsti.put("Filn", apk.filn());
				mpinsti.put("Shash", apk.file() == null ? null : Tools.sha1Hex(Files.readAllBytes(apk.file().toPath())));
				rginsti.add(mpinsti);
			}
			sb.append("<Clupd Ver=\"").append(Tools.escAttr(new Gson().toJson(rginsti))).append("\" Url=\"upd/").append(updpac.sha1()).append(".zip\" Kau=\"")
					.append(Tools.escAttr(upd.kau())).append("\" Msg=\"").append(Tools.escAttr(upd.msg())).append("\" Shash=\"").append(updpac.sha1()).append("\"")
					.append(upd.ominNotificationPeriod().isEmpty() ? "" : " OminNotificationPeriod=\"" + Tools.escAttr(upd.ominNotificationPeriod()) + "\"")
					.append(upd.ominTimeoutToForced().isEmpty() ? "" : " OminTimeoutToForced=\"" + Tools.escAttr(upd.ominTimeoutToForced()) + "\"")
					.append(" />");
		}
		return sb.toString();
	}

	/** the header's ApplicationRuntimeVersion: JSON [{"Pkgn","Vern","Verc"}] of the installed packages */
	private static boolean fUpdateNeeded(Data.Upd upd, String jsonRgveri)
	{
		Map<String, Integer> mpvercByPkgn = new HashMap<String, Integer>();
		try
		{
			for (JsonElement js : JsonParser.parseString(jsonRgveri).getAsJsonArray())
			{
				JsonObject jso = js.getAsJsonObject();
				mpvercByPkgn.put(jso.get("Pkgn").getAsString(), jso.get("Verc").getAsInt());
			}
		}
		catch (RuntimeException e)
		{
			return true;
		}
		for (Data.Apk apk : upd.rgapk())
		{
			if (!Integer.valueOf(apk.verc()).equals(mpvercByPkgn.get(apk.pkgn())))
				return true;
		}
		return false;
	}

	synchronized String stStatus(Data.Usr usr, String idChs)
	{
		Chs chs = mpchsById.get(idChs);
		return chs != null && chs.uid().equalsIgnoreCase(usr.uid()) ? "Ready" : "Missing";
	}

	synchronized String xmlFirstPackage(Data.Usr usr, String idChs) throws Soap.Fault
	{
		Chs chs = mpchsById.get(idChs);
		if (chs == null || !chs.uid().equalsIgnoreCase(usr.uid()))
			throw new Soap.Fault("soap:Client", "Unknown sync session: " + idChs);
		return chs.rgxmlPackage().get(0);
	}

	synchronized String xmlPackage(Data.Usr usr, String tkt) throws Soap.Fault
	{
		Chs chs = mpchsByTkt.get(tkt);
		if (chs == null || !chs.uid().equalsIgnoreCase(usr.uid()))
			throw new Soap.Fault("InvalidTicket", "Invalid ticket: " + tkt);
		return chs.rgxmlPackage().get(chs.rgtkt().indexOf(tkt));
	}

	synchronized void end(Data.Usr usr, String idChs)
	{
		Chs chs = mpchsById.get(idChs);
		if (chs != null && chs.uid().equalsIgnoreCase(usr.uid()))
		{
			mpchsById.remove(idChs);
			mpchsByTkt.values().removeIf(chsTkt -> chsTkt == chs);
		}
	}
}
