/*
 * Sends SOAP requests to the mobile service and turns replies or faults into results and
 * exceptions for the rest of the app. Each public call picks a body serializer and, when the reply
 * must be read, a parser. invokeSOAP wraps these with a credentials header in an Envelope and
 * passes it to a transport obtained from MobileDeviceAPI. Calls without explicit credentials take
 * them from Parman and, when the body's fReqa is true, notify Parman after success. The shared
 * instance exists only after createInstance has run.
 */
package com.quanonia.core.serv.comm2;

import com.quanonia.android.login.Parman;
import com.quanonia.android.login.Servers;
import com.quanonia.core.Urls;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.abstracts.Trs;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.dal.entities.Evi;
import com.quanonia.core.dal.entities.ResultTrackData;
import com.quanonia.core.dal.entities.Texrs;
import com.quanonia.core.dal.entities.Tvr;
import com.quanonia.core.dal.entities.Updrs;
import com.quanonia.core.serv.comm.entities.Attachment;
import com.quanonia.core.serv.comm.entities.Authres;
import com.quanonia.core.serv.comm.entities.Cred;
import com.quanonia.core.serv.comm.entities.Otif;
import com.quanonia.core.serv.comm.entities.ResultData;
import com.quanonia.core.serv.comm.errors.Ersoap;
import com.quanonia.core.serv.comm.errors.Ersoapauth;
import com.quanonia.core.serv.comm.errors.Ersoapnet;
import com.quanonia.core.serv.comm.errors.RfsPendingException;
import com.quanonia.core.tools.Er;
import com.quanonia.core.tools.U;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CommunicationService
{
	/**
	 * Created when the class loads, so MobileDeviceAPI must already have its instance by then.
	 */
	private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(CommunicationService.class);

	// singleton pattern

	private static CommunicationService instance;

	protected CommunicationService()
	{
	}

	/**
	 * Replaces any earlier instance; getInstance returns null until this has been called.
	 */
	public static void createInstance()
	{
		instance = new CommunicationService();
	}

	public static CommunicationService getInstance()
	{
		return instance;
	}

	static final String ST_HEADER_NAMESPACE = "http://www.app-server.example/2009/MobileService-Extension.soap";
	public final static String ST_SERVICE_NAMESPACE = "http://www.app-server.example/2008/MobileService.soap";

	/**
	 * isAuthenticationError matches these three texts as substrings of a fault string, so changing
	 * them changes which faults count as authentication failures.
	 */
	private static final String ST_AUTHENTICATION_FAILED_EXCEPTION = "User authentication failed!";
	private static final String ST_MISSING_USER_AGENT = "Missing user-agent";
	private static final String ST_HARDWARE_VALIDATION_FAILED = "Hardware id validation failed!";

	// config

	public void setServiceUrl_DEBUG(String url)
	{
		ConfigurationService.getInstance().setValue("URL_DEBUG", url);
	}

	private String getServiceUrl_DEBUG()
	{
		return ConfigurationService
				.getInstance()
				.getValueOrDefault(
						"URL_DEBUG",
						String.class,
						null);
	}

	public String stServiceUrlGet()
	{
		List<Servers.Data> servers = Collections.emptyList();

		return U.stFirstNotEmpty(
				null,
				servers.size() > 0 ? servers.get(0).url : null,
				MobileDeviceAPI.getInstance().getInstallServiceUrl());
	}

	public URL urlService()
	{
		try
		{
			return new URL(stServiceUrlGet());
		} catch (MalformedURLException e)
		{
			// stServiceUrlGet is called again so the message shows the exact text that failed to
			// parse; the checked exception becomes an unchecked Er.
			throw new Er("cannot parse service url: "
					+ stServiceUrlGet(), e);
		}
	}
	
		/**
		 * Uses the given credentials instead of Parman's, through the overload that never calls
		 * Parman.onServerAuth. A rejected login returns an Authres with false and a null name
		 * rather than throwing; any other fault is wrapped in the unchecked Ersoap.
		 */
		public Authres authenticatePasswordToken_ForParman(Cred cred)
		{
			PrsrAuthenticatePasswordToken fPrsr = new PrsrAuthenticatePasswordToken();

			boolean isAuthenticationSuccess = false;
			String ostFriendlyName = null;

			try
			{
				// The body element is empty; cred reaches the server through the SrlzHeader that
				// invokeSOAP builds from it.
				invokeSOAP(
						new SrlzEmptyElement(ST_SERVICE_NAMESPACE, "AuthenticatePasswordToken3", false),
						fPrsr,
						cred,
						null);

				isAuthenticationSuccess = fPrsr.isSuccess();
				ostFriendlyName = fPrsr.ostFriendlyName();
			}
			catch (Ersoapauth e)
			{
				LOG.debug("Authentication failed", e);
			}
			catch (SoapFault e)
			{
				throw new Ersoap(e);
			}

			return new Authres(isAuthenticationSuccess, ostFriendlyName);
		}

		/**
		 * Same request as getServerTimeWithOffset, but sent with the given credentials through the
		 * overload that never notifies Parman.
		 */
		public Otif getServerTimeWithOffset_ForParman(Cred cred)
		{
			PrsrGetServerTimeWithOffset fPrsr = new PrsrGetServerTimeWithOffset();

			try
			{
				invokeSOAP(
						new SrlzEmptyElement(ST_SERVICE_NAMESPACE, "GetServerTimeWithOffset", false),
						fPrsr,
						cred,
						null);

				return fPrsr.otif;
			}
			catch (SoapFault e)
			{
				throw new Ersoap(e);
			}
		}
		
		public Urls getUrls(Cred cred)
		{
			PrsrUrls fPrsr = new PrsrUrls();

			try
			{
				invokeSOAP(
						new SrlzEmptyElement(ST_SERVICE_NAMESPACE, "GetUrls", false),
						fPrsr,
						cred,
						null);

				return fPrsr.urls;
			}
			catch (SoapFault e)
			{
				throw new Ersoap(e);
			}
		}

		public String getMobileServiceUrl(Cred cred)
		{
			return getUrls(cred).urlMobileService;
		}

	/**
	 * Uses Parman's stored credentials through the three-argument invokeSOAP, which calls
	 * Parman.onServerAuth after success if the body's fReqa is true.
	 */
	public Otif getServerTimeWithOffset()
	{
		PrsrGetServerTimeWithOffset fPrsr = new PrsrGetServerTimeWithOffset();

		try
		{
			invokeSOAP(
					new SrlzEmptyElement(ST_SERVICE_NAMESPACE, "GetServerTimeWithOffset", true),
					fPrsr,
					null);

			return fPrsr.otif;
		}
		catch (SoapFault e)
		{
			throw new Ersoap(e);
		}
	}

	/**
	 * A null fault string never counts as an authentication error. Example: the faultstring
	 * "Login: User authentication failed!" contains the first text, so this returns true.
	 */
	private boolean isAuthenticationError(SoapFault soapFault)
	{
		return soapFault.faultstring != null &&
				(soapFault.faultstring.contains(ST_AUTHENTICATION_FAILED_EXCEPTION)
						|| soapFault.faultstring.contains(ST_MISSING_USER_AGENT)
						|| soapFault.faultstring.contains(ST_HARDWARE_VALIDATION_FAILED));
	}

	/**
	 * onServerAuth runs only when the call returned without an exception, so a failed request
	 * never reports a server authentication.
	 */
	private void invokeSOAP(ISrlz srlzBody, IPrsr prsr, String trsKey) throws SoapFault
	{
		invokeSOAP(srlzBody, prsr, Parman.getInstance().credGet(), trsKey);

		if (srlzBody.fReqa())
		{
			Parman.getInstance().onServerAuth(); 
		}
	}

	/**
	 * Sends one request with cred in the header and reads the reply body into prsr when prsr is
	 * not null.
	 */
	private void invokeSOAP(ISrlz srlzBody, IPrsr prsr, Cred cred, String trsKey) throws SoapFault
	{
		// The transport is looked up on every call from the current service URL and trsKey, which
		// may be null.
		Trs trs = MobileDeviceAPI.getInstance().trsGet(stServiceUrlGet(), trsKey);
		String stAction = srlzBody.stActionGet();

		try
		{
			// For a body whose stActionGet returns "GetUrls", the action URL is
			// ST_SERVICE_NAMESPACE + "/GetUrls".
			String stActionUrl = ST_SERVICE_NAMESPACE + "/" + stAction;

			trs.call(stActionUrl, new Envelope(new SrlzHeader(cred), srlzBody, prsr));
		}
		catch (SoapFault e)
		{
			// Authentication faults are checked before logging, so they leave as Ersoapauth with
			// no error log; every other fault is logged and rethrown unchanged.
			if (isAuthenticationError(e))
			{
				throw new Ersoapauth(e);
			}

			logFault(stAction, e);
			throw e;
		}
		catch (XmlPullParserException e)
		{
			// The request and response dumps are logged before wrapping, so the raw XML is kept in
			// the log while the caller only sees an Ersoap.
			logParseException(stAction, trs, e);
			throw new Ersoap(e);
		}
		catch (IOException e)
		{
			throw new Ersoapnet(e);
		}
	}

	private void logFault(String stAction, SoapFault e)
	{
		String stError = "Error calling action or getting soap response."
				+ "\n\tAction: " + stAction
				+ "\n\tFault Actor: " + e.faultactor
				+ "\n\tFault Code: " + e.faultcode
				+ "\n\tFault String: " + e.faultstring;

		LOG.error(stError, e);
	}

	private void logParseException(String stAction, Trs trs, XmlPullParserException e)
	{
		String stError = "Error parsing response XML."
				+ "\n\tAction: " + stAction
				+ "\n\tRequest: " + trs.requestDump
				+ "\n\tResponse: " + trs.responseDump;

		LOG.error(stError, e);
	}

	public void addFormResult(ResultData resultData)
	{
		fAddChanges(new SrlzResultData(new ResultData[] { resultData }));
	}
	
	public void uploadTrack(List<ResultTrackData> trackResults) throws SoapFault
	{
		invokeSOAP(
				new SrlzTrackingResult(trackResults),
				null,
				null);
	}

	public void addAttachment(Attachment attachment)
	{
		fAddChanges(new SrlzAttachment(attachment));
	}

	/**
	 * Authentication failures are logged at debug level and rethrown as they are. Other SOAP
	 * faults become the unchecked Ersoap, which is why addFormResult and addAttachment declare no
	 * checked exception.
	 */
	private void fAddChanges(ISrlz srlz)
	{
		try
		{
			invokeSOAP(new SrlzApplyChanges(srlz), null, null);
		}
		catch (Ersoapauth e)
		{
			LOG.debug("Authentication failed", e);
			throw e;
		} catch (SoapFault e)
		{
			throw new Ersoap(e);
		}
	}

	/**
	 * Returns a session id only when the server answers Preparing; any other result raises
	 * RfsPendingException, so the returned id is never null.
	 */
	public String beginSyncSession2(
			List<Tvr> sataVersionRange,
			List<String> saVersionId,
			HashMap<String, String> maVersionAppCode) throws SoapFault
	{
		LOG.info("Starting sync session 2.");

		PrsrBeginSyncSession2 fPrsr = new PrsrBeginSyncSession2();

		invokeSOAP(
				new SrlzBeginSyncSession2(sataVersionRange, saVersionId, maVersionAppCode),
				fPrsr,
				null);

		if (!fPrsr.isPreparing)
		{
			throw new RfsPendingException();
		}

		return fPrsr.syncSessionId;
	}

	public String getSyncSessionStatus(String syncSessionId) throws SoapFault
	{
		PrsrGetSyncSessionStatus fPrsr = new PrsrGetSyncSessionStatus();

		invokeSOAP(
				new SrlzGetSyncSessionStatus(syncSessionId),
				fPrsr,
				null);

		return fPrsr.status;
	}

	/**
	 * No parser is passed, so Envelope only checks the reply for a fault; trsKey selects the
	 * transport that trsGet returns for this call.
	 */
	public void getFirstSyncPackage(String syncSessionId, String trsKey) throws SoapFault
	{
		invokeSOAP(
				new SrlzGetFirstSyncPackage(syncSessionId),
				null,
				trsKey);
	}

	public void getSyncPackage(String syncSessionId, String trsKey) throws SoapFault
	{
		invokeSOAP(
				new SrlzGetSyncPackage(syncSessionId),
				null,
				trsKey);
	}

	public void endSyncSession(String syncSessionId) throws SoapFault
	{
		invokeSOAP(
				new SrlzEndSyncSession(syncSessionId),
				null,
				null);
	}

	/**
	 * PrsrBoolean expects FHasRfsPendingResponse and FHasRfsPendingResult elements built from this
	 * name, and yields true only for the exact text true.
	 */
	public boolean fHasRfsPending(List<String> formSourceIds) throws SoapFault
	{
		PrsrBoolean fPrsr = new PrsrBoolean("FHasRfsPending");

		invokeSOAP(
				new SrlzHasRfsPending(formSourceIds),
				fPrsr,
				null);

		return fPrsr.fResultGet();
	}

	public void saf(Evi evi) throws SoapFault
	{
		invokeSOAP(
				new SrlzSaf(evi),
				null,
				null);
	}

	public void updrs(List<Updrs> updrsList) throws SoapFault
	{
		invokeSOAP(
				new SrlzUpdrs(updrsList),
				null,
				null);
	}

	public void gcmRegister(String registrationId) throws SoapFault
	{
		invokeSOAP(
				SrlzGcmr.register(registrationId),
				null,
				null);
	}

	public void toprExcued(List<Texrs> texrsList) throws SoapFault
	{
		invokeSOAP(
				new SrlzTexrs(texrsList),
				null,
				null);
	}
}
