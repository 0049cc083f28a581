/*
 * Stand-in for the company's server: the SOAP 1.1 endpoint. Dispatches on the SOAPAction suffix
 * (or the body's root element), checks the credentials of the SoapHeaderME header block and
 * answers in the envelopes and namespaces the app's parsers (core.serv.comm2.Prsr*) require:
 * prefix "soap", no header, faults with HTTP 500.
 */

package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class Soap
{
	/** a SOAP fault; the app treats faultstrings holding "User authentication failed!" as a failed login */
	static final class Fault extends Exception
	{
		final String faultcode;

		Fault(String faultcode, String faultstring)
		{
			super(faultstring);
			this.faultcode = faultcode;
		}
	}

	static final String ST_AUTH_FAILED = "User authentication failed!";

	/** the SoapHeaderME and ClientVersion header blocks */
	record Hdr(String uid, String tok, String jsonRgveri) {}

	private final StandinServer srv;

	Soap(StandinServer srv)
	{
		this.srv = srv;
	}

	static String stEnvelope(String xmlBody)
	{
		return "<soap:Envelope xmlns:soap=\"" + Tools.ST_NS_ENV + "\" xmlns:xsi=\"" + Tools.ST_NS_XSI + "\" xmlns:xsd=\"" + Tools.ST_NS_XSD
				+ "\"><soap:Body>" + xmlBody + "</soap:Body></soap:Envelope>";
	}

	void handle(HttpExchange x) throws IOException
	{
		String stAction = null;
		Hdr hdr = null;
		try
		{
			byte[] rgb = Tools.bodyRead(x);
			Document doc;
			try
			{
				doc = Tools.docParse(rgb, true);
			}
			catch (IOException e)
			{
				throw new Fault("soap:Client", "Invalid request: " + e.getMessage());
			}
			Element elEnvelope = doc.getDocumentElement();
			Element elHeader = Tools.elChild(elEnvelope, "Header");
			Element elReq = Tools.elChild(Tools.elChild(elEnvelope, "Body"), null);
			if (elReq == null)
				throw new Fault("soap:Client", "Empty body");
			hdr = hdrRead(elHeader);

			stAction = x.getRequestHeaders().getFirst("SOAPAction");
			stAction = stAction == null || stAction.replace("\"", "").isEmpty() ? Tools.stLocal(elReq)
					: stAction.replace("\"", "").substring(stAction.replace("\"", "").lastIndexOf('/') + 1);
			if (x.getRequestHeaders().getFirst("User-Agent") == null)
				throw new Fault("soap:Client", "Missing user-agent");

			String xmlBody = xmlDispatch(x, stAction, hdr, elReq);
			srv.store().addAction(hdr.uid(), stAction);
			srv.log(stAction + " " + hdr.uid() + ": ok");
			Tools.sendText(x, 200, "text/xml; charset=utf-8", stEnvelope(xmlBody));
		}
		catch (Fault f)
		{
			srv.log(stAction + " " + (hdr == null ? null : hdr.uid()) + ": fault " + f.faultcode + " " + f.getMessage());
			Tools.sendText(x, 500, "text/xml; charset=utf-8", stEnvelope("<soap:Fault><faultcode>" + Tools.escText(f.faultcode)
					+ "</faultcode><faultstring>" + Tools.escText(f.getMessage()) + "</faultstring><detail /></soap:Fault>"));
		}
	}

	private static Hdr hdrRead(Element elHeader)
	{
		Element elMe = Tools.elChild(elHeader, "SoapHeaderME");
		Element elVersion = Tools.elChild(elHeader, "ClientVersion");
		return new Hdr(Tools.stChildText(elMe, "Username"), Tools.stChildText(elMe, "PasswordToken"),
				Tools.stChildText(elVersion, "ApplicationRuntimeVersion"));
	}

	private Data.Usr usrAuthenticate(Data data, Hdr hdr) throws Fault
	{
		Data.Usr usr = srv.usrAuthenticated(data, hdr.uid(), hdr.tok());
		if (usr == null)
			throw new Fault("soap:Client", "System.Web.Services.Protocols.SoapException: " + ST_AUTH_FAILED);
		return usr;
	}

	/** an answer with no content, in the request element's namespace */
	private static String xmlEmptyResponse(Element elReq)
	{
		String ns = elReq.getNamespaceURI() == null ? Tools.ST_NS_SYNC : elReq.getNamespaceURI();
		return "<" + Tools.stLocal(elReq) + "Response xmlns=\"" + ns + "\" />";
	}

	private String xmlDispatch(HttpExchange x, String stAction, Hdr hdr, Element elReq) throws Fault, IOException
	{
		Data data = srv.data();
		switch (stAction)
		{
		case "GetUrls":
		{
			// asked without a user too (federated login); the URLs follow the host the client used
			String urlBase = StandinServer.urlBase(x);
			return "<GetUrlsResponse xmlns=\"" + Tools.ST_NS_SYNC + "\"><GetUrlsResult><mobileService>" + urlBase + "mobile</mobileService>"
					+ "<backoffice>" + urlBase + "bo</backoffice><forgotPassword>" + urlBase + "bo/ForgotPassword</forgotPassword>"
					+ "<webforms>" + urlBase + "webforms</webforms></GetUrlsResult></GetUrlsResponse>";
		}
		case "GetServerTimeWithOffset":
		{
			// without a user (not paired yet) the time is told in UTC
			String tzid = hdr.uid() == null ? null : usrAuthenticate(data, hdr).tzid();
			return xmlServerTime(tzid);
		}
		case "AuthenticatePasswordToken3":
		{
			Data.Usr usr = usrAuthenticate(data, hdr);
			return "<AuthenticatePasswordToken3Response xmlns=\"" + Tools.ST_NS_SVC + "\"><AuthenticatePasswordToken3Result><FResult>true</FResult>"
					+ (usr.stFriendlyName().isEmpty() ? "" : "<OStFriendlyName>" + Tools.escText(usr.stFriendlyName()) + "</OStFriendlyName>")
					+ "</AuthenticatePasswordToken3Result></AuthenticatePasswordToken3Response>";
		}
		case "BeginSynchronizationSession2":
		{
			Data.Usr usr = usrAuthenticate(data, hdr);
			Map<String, Integer> mpverClient = new LinkedHashMap<String, Integer>();
			for (Element el : Tools.rgelChildren(Tools.elChild(elReq, "rgtabverClient"), "Tabver"))
				mpverClient.put(el.getAttribute("Tabn"), Integer.valueOf(el.getAttribute("Ver")));
			List<String> rgguidSent = new ArrayList<String>();
			for (Element el : Tools.rgelChildren(Tools.elChild(elReq, "orgguidRdtPending"), "guid"))
				rgguidSent.add(el.getTextContent().trim());
			Map<String, String> mpsha1ByIconn = new LinkedHashMap<String, String>();
			for (Element el : Tools.rgelChildren(Tools.elChild(elReq, "orgiconinf"), "Iconinf"))
				mpsha1ByIconn.put(Tools.stChildText(el, "iconn"), Tools.stChildText(el, "sha1"));
			String idChs = srv.syncsess.begin(data, usr, mpverClient, rgguidSent, mpsha1ByIconn, hdr.jsonRgveri());
			return "<BeginSynchronizationSession2Response xmlns=\"" + Tools.ST_NS_SYNC + "\"><BeginSynchronizationSession2Result>"
					+ "<Result>Preparing</Result><SyncSessionId>" + idChs + "</SyncSessionId>"
					+ "</BeginSynchronizationSession2Result></BeginSynchronizationSession2Response>";
		}
		case "GetSyncSessionStatus":
		{
			Data.Usr usr = usrAuthenticate(data, hdr);
			return "<GetSyncSessionStatusResponse xmlns=\"" + Tools.ST_NS_SYNC + "\"><GetSyncSessionStatusResult>"
					+ srv.syncsess.stStatus(usr, Tools.stChildText(elReq, "syncSessionId").trim())
					+ "</GetSyncSessionStatusResult></GetSyncSessionStatusResponse>";
		}
		case "GetFirstSyncPackage":
			return srv.syncsess.xmlFirstPackage(usrAuthenticate(data, hdr), Tools.stChildText(elReq, "syncSessionId").trim());
		case "GetSynchronizationPackage":
			return srv.syncsess.xmlPackage(usrAuthenticate(data, hdr), Tools.stChildText(elReq, "stTkt").trim());
		case "EndSynchronizationSession":
			srv.syncsess.end(usrAuthenticate(data, hdr), Tools.stChildText(elReq, "idChs").trim());
			return xmlEmptyResponse(elReq);
		case "FHasRfsPending":
			// results are processed the moment they arrive, so none is ever pending here
			usrAuthenticate(data, hdr);
			return "<FHasRfsPendingResponse xmlns=\"" + Tools.ST_NS_SVC + "\"><FHasRfsPendingResult>false</FHasRfsPendingResult></FHasRfsPendingResponse>";
		case "ApplyChanges":
			applyChanges(usrAuthenticate(data, hdr), elReq);
			return xmlEmptyResponse(elReq);
		case "UploadTrack":
		{
			Data.Usr usr = usrAuthenticate(data, hdr);
			// the body is JSON text: [[utc time, latitude, longitude, accuracy], ...]
			JsonArray rgjs;
			try
			{
				rgjs = JsonParser.parseString(elReq.getTextContent()).getAsJsonArray();
			}
			catch (RuntimeException e)
			{
				throw new Fault("soap:Client", "Invalid track: " + e.getMessage());
			}
			for (JsonElement js : rgjs)
			{
				JsonArray rg = js.getAsJsonArray();
				srv.store().addTrackpoint(new Store.Trackpoint(usr.uid(), rg.get(0).getAsString(), rg.get(1).getAsDouble(),
						rg.get(2).getAsDouble(), rg.get(3).getAsInt()));
			}
			return xmlEmptyResponse(elReq);
		}
		case "Saf":
		{
			Data.Usr usr = usrAuthenticate(data, hdr);
			Element elEvi = Tools.elChild(elReq, "evi");
			srv.store().addSaf(new Store.Saf(usr.uid(), Integer.parseInt(elEvi.getAttribute("IdevrMin")), Integer.parseInt(elEvi.getAttribute("IdevrMax"))));
			return xmlEmptyResponse(elReq);
		}
		case "UpdpacStatus":
		{
			Data.Usr usr = usrAuthenticate(data, hdr);
			for (Element el : Tools.rgelChildren(Tools.elChild(elReq, "rgupdrs"), "Updrs"))
				srv.store().addUpdrs(new Store.Updrs(usr.uid(), el.getAttribute("kupdrs"), el.getAttribute("urlUpdpac"),
						el.getAttribute("stMessage"), el.getAttribute("dtuCreated")));
			return xmlEmptyResponse(elReq);
		}
		case "ToprExcued":
		{
			Data.Usr usr = usrAuthenticate(data, hdr);
			for (Element el : Tools.rgelChildren(Tools.elChild(elReq, "rgtexrs"), "Texrs"))
				srv.store().addTexrs(new Store.Texrs(usr.uid(), Integer.parseInt(el.getAttribute("idtopr")), el.getAttribute("dtuExcued")));
			return xmlEmptyResponse(elReq);
		}
		case "GcmRegister":
		{
			Data.Usr usr = usrAuthenticate(data, hdr);
			srv.store().setGcmr(usr.uid(), Tools.stChildText(elReq, "gcmr").trim());
			return xmlEmptyResponse(elReq);
		}
		default:
			throw new Fault("soap:Client", "Unknown action: " + stAction);
		}
	}

	/**
	 * Now and the offsets (minutes east of UTC) of the zone around now: the one before the last
	 * transition, the current one, the one after the next transition. A zone without transitions
	 * leaves the others nil.
	 */
	private String xmlServerTime(String tzid)
	{
		ZoneRules rules;
		try
		{
			rules = (tzid == null || tzid.isEmpty() ? ZoneOffset.UTC : ZoneId.of(tzid)).getRules();
		}
		catch (RuntimeException e)
		{
			rules = ZoneOffset.UTC.getRules();
		}
		Instant now = srv.clock().instant();
		ZoneOffsetTransition zotPrevious = rules.previousTransition(now);
		ZoneOffsetTransition zotNext = rules.nextTransition(now);
		return "<GetServerTimeWithOffsetResponse xmlns=\"" + Tools.ST_NS_SVC + "\"><GetServerTimeWithOffsetResult>"
				+ "<DtuNow>" + Tools.stIso(now) + "</DtuNow>"
				+ xmlOptional("OofstPrevious", zotPrevious == null ? null : Integer.toString(zotPrevious.getOffsetBefore().getTotalSeconds() / 60))
				+ xmlOptional("OdtuPreviousTransition", zotPrevious == null ? null : Tools.stIso(zotPrevious.getInstant()))
				+ "<OfstCurrent>" + rules.getOffset(now).getTotalSeconds() / 60 + "</OfstCurrent>"
				+ xmlOptional("OofstNext", zotNext == null ? null : Integer.toString(zotNext.getOffsetAfter().getTotalSeconds() / 60))
				+ xmlOptional("OdtuNextTransition", zotNext == null ? null : Tools.stIso(zotNext.getInstant()))
				+ "</GetServerTimeWithOffsetResult></GetServerTimeWithOffsetResponse>";
	}

	private static String xmlOptional(String stName, String stValue)
	{
		return stValue == null ? "<" + stName + " xsi:nil=\"true\" />" : "<" + stName + ">" + stValue + "</" + stName + ">";
	}

	/**
	 * changes holds Op elements of type CrD: a ResultDataList row (assignment id, result XML,
	 * metadata id, result guid, submit time) or a ResultData_Binary row (attachment guid, base64
	 * JPEG, type, result guid, SHA-1 hex). Repeats (retries) replace what was stored.
	 */
	private void applyChanges(Data.Usr usr, Element elReq) throws Fault, IOException
	{
		String stNow = Tools.stIso(srv.clock().instant());
		for (Element elOp : Tools.rgelChildren(Tools.elChild(elReq, "changes"), "Op"))
		{
			String tn = elOp.getAttribute("Tn");
			for (Element elR : Tools.rgelChildren(elOp, "R"))
			{
				List<String> rgv = new ArrayList<String>();
				for (Element elV : Tools.rgelChildren(elR, null))
					rgv.add(Tools.stLocal(elV).equals("N") ? null : elV.getTextContent());
				if (rgv.size() != 5)
					throw new Fault("soap:Client", "Invalid row for " + tn + ": " + rgv.size() + " values");
				if (tn.equals("ResultDataList"))
					srv.store().addResult(new Store.Result(usr.uid(), rgv.get(3), rgv.get(0), rgv.get(2), rgv.get(4), stNow, rgv.get(1)));
				else if (tn.equals("ResultData_Binary"))
				{
					byte[] rgb;
					try
					{
						rgb = Base64.getMimeDecoder().decode(rgv.get(1));
					}
					catch (IllegalArgumentException e)
					{
						throw new Fault("soap:Client", "Invalid attachment data");
					}
					if (!Tools.sha1Hex(rgb).equalsIgnoreCase(rgv.get(4)))
						throw new Fault("soap:Client", "Attachment checksum mismatch: " + rgv.get(0));
					srv.store().addAttachment(new Store.Attachment(usr.uid(), rgv.get(0), rgv.get(3), rgv.get(2), rgv.get(4), stNow), rgb);
				}
				else
					throw new Fault("soap:Client", "Unknown table: " + tn);
			}
		}
	}
}
