/*
 * Stand-in for the company's server: what it receives and keeps, in a writable folder (results
 * with their attachments, track points, update statuses, Saf ranges, executed server requests,
 * push tokens, registered users and changed passwords, uploaded gems, crash reports, the SMS/e-mails it would
 * have sent, and the table versions it gave each user). Everything is kept in memory too and read
 * back from the folder at start; the getters are what tests read.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store
{
	public record Result(String uid, String guid, String assignmentId, String metaDataId, String stSubmit, String stReceived, String xml)
	{
		/** the name attribute of the result's root Form element */
		public String stFormName()
		{
			try
			{
				return Tools.docParse(xml.getBytes(StandardCharsets.UTF_8), false).getDocumentElement().getAttribute("name");
			}
			catch (IOException e)
			{
				return null;
			}
		}
	}

	public record Attachment(String uid, String guid, String resultGuid, String type, String checksum, String stReceived) {}

	public record Trackpoint(String uid, String stTime, double latitude, double longitude, int accuracy) {}

	public record Updrs(String uid, String kupdrs, String urlUpdpac, String stMessage, String stCreated) {}

	public record Saf(String uid, int idevrMin, int idevrMax) {}

	public record Texrs(String uid, int idTopr, String stExcued) {}

	public record Topr(int id, String uid, String stFormName, Map<String, String> mpparam) {}

	/** kind: "sms" or "email"; code: the code or token the message carries */
	public record Message(String kind, String to, String text, String code) {}

	public record Tabver(String uid, String tabn, int ver, String hash, Set<String> setkeyEver) {}

	/** json: the report as ACRA sent it */
	public record Crashrep(String id, String json) {}

	private final File dir;
	private final Map<String, Result> mpresult = new LinkedHashMap<String, Result>();
	private final Map<String, Attachment> mpattachment = new LinkedHashMap<String, Attachment>();
	private final List<Trackpoint> rgtrackpoint = new ArrayList<Trackpoint>();
	private final List<Updrs> rgupdrs = new ArrayList<Updrs>();
	private final List<Saf> rgsaf = new ArrayList<Saf>();
	private final List<Texrs> rgtexrs = new ArrayList<Texrs>();
	private final List<Topr> rgtopr = new ArrayList<Topr>();
	private final List<Message> rgmessage = new ArrayList<Message>();
	private final Map<String, String> mpgcmrByUid = new LinkedHashMap<String, String>();
	private final Map<String, Data.Usr> mpusrRegistered = new LinkedHashMap<String, Data.Usr>();
	private final Map<String, String> mppwdByUid = new LinkedHashMap<String, String>();
	private final Map<String, String> mpuidByMobtok = new LinkedHashMap<String, String>();
	private final Map<String, Tabver> mptabver = new LinkedHashMap<String, Tabver>();
	private final List<String> rgaction = new ArrayList<String>();
	private final List<Crashrep> rgcrashrep = new ArrayList<Crashrep>();

	Store(File dir) throws IOException
	{
		this.dir = dir;
		new File(dir, "results").mkdirs();
		new File(dir, "attachments").mkdirs();
		new File(dir, "gems").mkdirs();
		new File(dir, "acra").mkdirs();

		for (String[] rgst : Tools.tsvRead(file("results.txt")))
		{
			File fileXml = new File(dir, "results/" + rgst[1] + ".xml");
			if (fileXml.isFile())
				mpresult.put(rgst[1], new Result(rgst[0], rgst[1], rgst[2], rgst[3], rgst[4], rgst[5],
						new String(Files.readAllBytes(fileXml.toPath()), StandardCharsets.UTF_8)));
		}
		for (String[] rgst : Tools.tsvRead(file("attachments.txt")))
			mpattachment.put(rgst[1], new Attachment(rgst[0], rgst[1], rgst[2], rgst[3], rgst[4], rgst[5]));
		for (String[] rgst : Tools.tsvRead(file("track.txt")))
			rgtrackpoint.add(new Trackpoint(rgst[0], rgst[1], Double.parseDouble(rgst[2]), Double.parseDouble(rgst[3]), Integer.parseInt(rgst[4])));
		for (String[] rgst : Tools.tsvRead(file("updrs.txt")))
			rgupdrs.add(new Updrs(rgst[0], rgst[1], rgst[2], rgst[3], rgst[4]));
		for (String[] rgst : Tools.tsvRead(file("saf.txt")))
			rgsaf.add(new Saf(rgst[0], Integer.parseInt(rgst[1]), Integer.parseInt(rgst[2])));
		for (String[] rgst : Tools.tsvRead(file("texrs.txt")))
			rgtexrs.add(new Texrs(rgst[0], Integer.parseInt(rgst[1]), rgst[2]));
		for (String[] rgst : Tools.tsvRead(file("toprs.txt")))
		{
			Map<String, String> mpparam = new LinkedHashMap<String, String>();
			for (int i = 3; i + 1 < rgst.length; i += 2)
				mpparam.put(rgst[i], rgst[i + 1]);
			rgtopr.add(new Topr(Integer.parseInt(rgst[0]), rgst[1], rgst[2], mpparam));
		}
		for (String[] rgst : Tools.tsvRead(file("outbox.txt")))
			rgmessage.add(new Message(rgst[0], rgst[1], rgst[2], rgst[3]));
		for (String[] rgst : Tools.tsvRead(file("gcm.txt")))
			mpgcmrByUid.put(rgst[0], rgst[1]);
		for (String[] rgst : Tools.tsvRead(file("users.txt")))
			mpusrRegistered.put(rgst[0].toLowerCase(), new Data.Usr(rgst[0], rgst[1], rgst[2], rgst[3], rgst[4], rgst[5], rgst[6]));
		for (String[] rgst : Tools.tsvRead(file("passwords.txt")))
			mppwdByUid.put(rgst[0].toLowerCase(), rgst[1]);
		for (String[] rgst : Tools.tsvRead(file("mobtoks.txt")))
			mpuidByMobtok.put(rgst[0], rgst[1]);
		for (String[] rgst : Tools.tsvRead(file("tabver.txt")))
		{
			Set<String> setkey = new LinkedHashSet<String>();
			if (rgst[4] != null && !rgst[4].isEmpty())
				setkey.addAll(Arrays.asList(rgst[4].split(",")));
			mptabver.put(rgst[0].toLowerCase() + "/" + rgst[1], new Tabver(rgst[0], rgst[1], Integer.parseInt(rgst[2]), rgst[3], setkey));
		}
	}

	private File file(String stName)
	{
		return new File(dir, stName);
	}

	public File dir()
	{
		return dir;
	}

	// --- written by the server

	synchronized void addAction(String uid, String stAction)
	{
		rgaction.add(stAction + " " + (uid == null ? "-" : uid));
	}

	synchronized void addResult(Result result) throws IOException
	{
		Files.write(new File(dir, "results/" + result.guid() + ".xml").toPath(), result.xml().getBytes(StandardCharsets.UTF_8));
		Tools.tsvAppend(file("results.txt"), result.uid(), result.guid(), result.assignmentId(), result.metaDataId(), result.stSubmit(), result.stReceived());
		mpresult.put(result.guid(), result);
	}

	synchronized void addAttachment(Attachment attachment, byte[] rgb) throws IOException
	{
		Files.write(fileAttachment(attachment.guid()).toPath(), rgb);
		Tools.tsvAppend(file("attachments.txt"), attachment.uid(), attachment.guid(), attachment.resultGuid(), attachment.type(),
				attachment.checksum(), attachment.stReceived());
		mpattachment.put(attachment.guid(), attachment);
	}

	synchronized void addTrackpoint(Trackpoint tp) throws IOException
	{
		Tools.tsvAppend(file("track.txt"), tp.uid(), tp.stTime(), Double.toString(tp.latitude()), Double.toString(tp.longitude()),
				Integer.toString(tp.accuracy()));
		rgtrackpoint.add(tp);
	}

	synchronized void addUpdrs(Updrs updrs) throws IOException
	{
		Tools.tsvAppend(file("updrs.txt"), updrs.uid(), updrs.kupdrs(), updrs.urlUpdpac(), updrs.stMessage(), updrs.stCreated());
		rgupdrs.add(updrs);
	}

	synchronized void addCrashReport(Crashrep crashrep) throws IOException
	{
		Files.write(new File(dir, "acra/" + crashrep.id() + ".json").toPath(), crashrep.json().getBytes(StandardCharsets.UTF_8));
		rgcrashrep.add(crashrep);
	}

	synchronized void addSaf(Saf saf) throws IOException
	{
		Tools.tsvAppend(file("saf.txt"), saf.uid(), Integer.toString(saf.idevrMin()), Integer.toString(saf.idevrMax()));
		rgsaf.add(saf);
	}

	synchronized void addTexrs(Texrs texrs) throws IOException
	{
		Tools.tsvAppend(file("texrs.txt"), texrs.uid(), Integer.toString(texrs.idTopr()), texrs.stExcued());
		rgtexrs.add(texrs);
	}

	synchronized Topr addTopr(String uid, String stFormName, Map<String, String> mpparam) throws IOException
	{
		int id = 1;
		for (Topr topr : rgtopr)
			id = Math.max(id, topr.id() + 1);
		Topr topr = new Topr(id, uid, stFormName, new LinkedHashMap<String, String>(mpparam));
		List<String> rgst = new ArrayList<String>(Arrays.asList(Integer.toString(id), uid, stFormName));
		for (Map.Entry<String, String> entry : mpparam.entrySet())
		{
			rgst.add(entry.getKey());
			rgst.add(entry.getValue());
		}
		Tools.tsvAppend(file("toprs.txt"), rgst.toArray(new String[0]));
		rgtopr.add(topr);
		return topr;
	}

	synchronized void addMessage(Message message) throws IOException
	{
		Tools.tsvAppend(file("outbox.txt"), message.kind(), message.to(), message.text(), message.code());
		rgmessage.add(message);
	}

	synchronized void setGcmr(String uid, String gcmr) throws IOException
	{
		Tools.tsvAppend(file("gcm.txt"), uid, gcmr);
		mpgcmrByUid.put(uid, gcmr);
	}

	synchronized void addUser(Data.Usr usr) throws IOException
	{
		Tools.tsvAppend(file("users.txt"), usr.uid(), usr.pwd(), usr.stFriendlyName(), usr.email(), usr.phone(), usr.company(), usr.tzid());
		mpusrRegistered.put(usr.uid().toLowerCase(), usr);
	}

	synchronized void setPassword(String uid, String pwd) throws IOException
	{
		Tools.tsvAppend(file("passwords.txt"), uid, pwd);
		mppwdByUid.put(uid.toLowerCase(), pwd);
	}

	synchronized void addMobtok(String mobtok, String uid) throws IOException
	{
		Tools.tsvAppend(file("mobtoks.txt"), mobtok, uid);
		mpuidByMobtok.put(mobtok, uid);
	}

	/**
	 * A changed hash gives a new version: one more than before, and never below the minutes since
	 * 1970, so versions keep rising even when the store folder was emptied. The keys ever served
	 * are kept so that rows gone since can be deleted on any client.
	 */
	synchronized Tabver tabverUpdate(String uid, String tabn, String hash, Set<String> setkeyCurrent, long minutesNow) throws IOException
	{
		String stKey = uid.toLowerCase() + "/" + tabn;
		Tabver tabver = mptabver.get(stKey);
		if (tabver != null && tabver.hash().equals(hash))
			return tabver;
		Set<String> setkeyEver = new LinkedHashSet<String>(setkeyCurrent);
		int ver = (int) minutesNow;
		if (tabver != null)
		{
			setkeyEver.addAll(tabver.setkeyEver());
			ver = Math.max(ver, tabver.ver() + 1);
		}
		tabver = new Tabver(uid, tabn, ver, hash, setkeyEver);
		mptabver.put(stKey, tabver);
		StringBuilder sb = new StringBuilder();
		for (Tabver tv : mptabver.values())
			sb.append(Tools.stTsvLine(tv.uid(), tv.tabn(), Integer.toString(tv.ver()), tv.hash(), String.join(",", tv.setkeyEver())));
		Files.write(file("tabver.txt").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		return tabver;
	}

	File fileAttachment(String guid)
	{
		return new File(dir, "attachments/" + guid + ".jpg");
	}

	/** an uploaded gem, by the path its upload URL names after the gem prefix */
	File fileGem(String stPath)
	{
		return new File(dir, "gems/" + stPath.replaceAll("[^A-Za-z0-9._-]", "_"));
	}

	// --- read by the server and by tests

	public synchronized List<Result> results()
	{
		return new ArrayList<Result>(mpresult.values());
	}

	public synchronized Result result(String guid)
	{
		return mpresult.get(guid);
	}

	public synchronized List<Attachment> attachments()
	{
		return new ArrayList<Attachment>(mpattachment.values());
	}

	public synchronized Attachment attachment(String guid)
	{
		return mpattachment.get(guid);
	}

	/** the bytes of a received attachment (a JPEG photo), or null */
	public byte[] attachmentBytes(String guid) throws IOException
	{
		File file = fileAttachment(guid);
		return attachment(guid) != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	public synchronized List<Trackpoint> track()
	{
		return new ArrayList<Trackpoint>(rgtrackpoint);
	}

	public synchronized List<Updrs> updpacStatuses()
	{
		return new ArrayList<Updrs>(rgupdrs);
	}

	public synchronized List<Saf> safs()
	{
		return new ArrayList<Saf>(rgsaf);
	}

	public synchronized List<Texrs> toprsExecuted()
	{
		return new ArrayList<Texrs>(rgtexrs);
	}

	public synchronized List<Topr> toprs()
	{
		return new ArrayList<Topr>(rgtopr);
	}

	/** the SMS and e-mails the server would have sent (activation codes, password-reset links) */
	public synchronized List<Message> outbox()
	{
		return new ArrayList<Message>(rgmessage);
	}

	/** the crash reports received since start, in order */
	public synchronized List<Crashrep> crashReports()
	{
		return new ArrayList<Crashrep>(rgcrashrep);
	}

	public synchronized Map<String, String> gcmTokens()
	{
		return new LinkedHashMap<String, String>(mpgcmrByUid);
	}

	public synchronized List<Data.Usr> usersRegistered()
	{
		return new ArrayList<Data.Usr>(mpusrRegistered.values());
	}

	public synchronized String passwordChanged(String uid)
	{
		return mppwdByUid.get(uid.toLowerCase());
	}

	public synchronized String uidFromMobtok(String mobtok)
	{
		return mpuidByMobtok.get(mobtok);
	}

	public synchronized Tabver tabver(String uid, String tabn)
	{
		return mptabver.get(uid.toLowerCase() + "/" + tabn);
	}

	/** "Action uid" for every SOAP call answered since start, in order */
	public synchronized List<String> actions()
	{
		return Collections.unmodifiableList(new ArrayList<String>(rgaction));
	}

	/** an uploaded gem file (complete or not), by the path its upload URL names after "gem/" */
	public File gem(String stPath)
	{
		return fileGem(stPath);
	}
}
