/*
 * Stand-in for the company's server: the JSON calls of login.Jsonq (form-encoded POST, answer
 * {"kres":"OK","data":...}) and the federated login page.
 *   reg/regtk, register, packages, selectPackage, requestCctk, createCompany
 *       company self-registration; failures answer kres = the Kvald bits of login.Actreg
 *   ActivateByPhone/requestActoc, setPassword, requestPwdReset
 *       account activation by an SMS code, password reset by an e-mailed link; failures answer
 *       kres = a login.KresSetPwd name
 *   bo/Login/FedauthMobile
 *       a login page whose script hands a user and a token to the app (AndroidClient.set); the
 *       token then passes AuthenticatePasswordToken3 for that user
 * The SMS and e-mails go to the store's outbox (Store.outbox()) instead of a phone or mailbox.
 */

package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class Jsonapi
{
	// login.Actreg.Kvald, server side
	private static final int BFL_MISSING_PACKAGE = 1, BFL_INVALID_REGTK = 2, BFL_INVALID_CCTK = 4, BFL_ERROR = 8, BFL_INVALID_EMAIL = 16,
			BFL_INVALID_PHONE = 32, BFL_INVALID_COMPANY_NAME = 64, BFL_INVALID_FRIENDLY_NAME = 128, BFL_INVALID_PASSWORD = 256, BFL_EMAIL_TAKEN = 512;

	private static final long SEC_CODE_VALID = 15 * 60;
	private static final int CCH_PASSWORD_MIN = 6;
	private static final Pattern RGX_EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	private static final Pattern RGX_PHONE = Pattern.compile("\\+?[0-9][0-9 ()/-]{5,}");

	/** one self-registration, from regtk to createCompany */
	private static final class Reg
	{
		String usern, stFriendlyName, pwd, company, tel, tzid;
		Integer idpkg;
		String cctk;
		Instant cctkIssued;
	}

	/** an activation code (SMS) or password-reset token (e-mail) given to a user */
	private static final class Code
	{
		final String uid, code;
		final Instant issued;
		boolean fUsed;

		Code(String uid, String code, Instant issued)
		{
			this.uid = uid;
			this.code = code;
			this.issued = issued;
		}
	}

	private final StandinServer srv;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Reg> mpregByRegtk = new HashMap<String, Reg>();
	private final List<Code> rgcode = new ArrayList<Code>();

	Jsonapi(StandinServer srv)
	{
		this.srv = srv;
	}

	private static Map<String, String> mpForm(byte[] rgb)
	{
		Map<String, String> mp = new LinkedHashMap<String, String>();
		for (String st : new String(rgb, StandardCharsets.UTF_8).split("&"))
		{
			int ich = st.indexOf('=');
			if (ich > 0)
				mp.put(URLDecoder.decode(st.substring(0, ich), StandardCharsets.UTF_8), URLDecoder.decode(st.substring(ich + 1), StandardCharsets.UTF_8));
		}
		return mp;
	}

	private static JsonObject jsoOk(JsonElement jsData)
	{
		JsonObject jso = new JsonObject();
		jso.addProperty("kres", "OK");
		if (jsData != null)
			jso.add("data", jsData);
		return jso;
	}

	private static JsonObject jsoKres(JsonPrimitive kres)
	{
		JsonObject jso = new JsonObject();
		jso.add("kres", kres);
		return jso;
	}

	private static boolean fPasswordValid(String pwd)
	{
		return pwd != null && pwd.length() >= CCH_PASSWORD_MIN;
	}

	private String codeNew()
	{
		return String.format("%06d", random.nextInt(1000000));
	}

	private boolean fExpired(Instant issued)
	{
		return srv.clock().instant().isAfter(issued.plusSeconds(SEC_CODE_VALID));
	}

	void handle(HttpExchange x) throws IOException
	{
		if (!"POST".equals(x.getRequestMethod()))
		{
			Tools.sendText(x, 405, "text/plain; charset=utf-8", "POST only");
			return;
		}
		Map<String, String> mpparam = mpForm(Tools.bodyRead(x));
		String path = x.getRequestURI().getPath();
		JsonObject jso;
		synchronized (this)
		{
			jso = path.startsWith("/reg/") ? jsoReg(path.substring("/reg/".length()), mpparam)
					: jsoActivateByPhone(StandinServer.urlBase(x), path.substring("/ActivateByPhone/".length()), mpparam);
		}
		srv.log(path + " " + mpparam.keySet() + ": " + jso.get("kres"));
		Tools.sendText(x, 200, "application/json; charset=utf-8", jso.toString());
	}

	private JsonObject jsoReg(String stMethod, Map<String, String> mpparam) throws IOException
	{
		Data data = srv.data();
		Instant now = srv.clock().instant();
		Reg reg = mpregByRegtk.get(String.valueOf(mpparam.get("regtk")));
		switch (stMethod)
		{
		case "regtk":
		{
			String regtk = Tools.guidNew();
			mpregByRegtk.put(regtk, new Reg());
			return jsoOk(new JsonPrimitive(regtk));
		}
		case "register":
		{
			int bfl = reg == null ? BFL_INVALID_REGTK : 0;
			String usern = mpparam.getOrDefault("username", "").trim();
			if (!RGX_EMAIL.matcher(usern).matches())
				bfl |= BFL_INVALID_EMAIL;
			else if (srv.usrFind(data, usern, true) != null)
				bfl |= BFL_EMAIL_TAKEN;
			if (!RGX_PHONE.matcher(mpparam.getOrDefault("tel", "").trim()).matches())
				bfl |= BFL_INVALID_PHONE;
			if (mpparam.getOrDefault("companyname", "").trim().isEmpty())
				bfl |= BFL_INVALID_COMPANY_NAME;
			if (mpparam.getOrDefault("friendlyname", "").trim().isEmpty())
				bfl |= BFL_INVALID_FRIENDLY_NAME;
			if (!fPasswordValid(mpparam.get("pwdplain")))
				bfl |= BFL_INVALID_PASSWORD;
			if (bfl != 0)
				return jsoKres(new JsonPrimitive(bfl));
			reg.usern = usern;
			reg.stFriendlyName = mpparam.get("friendlyname").trim();
			reg.pwd = mpparam.get("pwdplain");
			reg.company = mpparam.get("companyname").trim();
			reg.tel = mpparam.get("tel").trim();
			reg.tzid = mpparam.getOrDefault("tzid", "");
			return jsoOk(null);
		}
		case "packages":
		{
			if (reg == null || reg.usern == null)
				return jsoKres(new JsonPrimitive(BFL_INVALID_REGTK));
			JsonArray rgjs = new JsonArray();
			for (Data.Pkg pkg : data.rgpkg)
			{
				JsonObject jso = new JsonObject();
				jso.addProperty("id", pkg.id());
				jso.addProperty("stName", pkg.stName());
				jso.addProperty("stDescription", pkg.stDescription());
				jso.add("rgurlImg", new Gson().toJsonTree(pkg.rgurlImg()));
				rgjs.add(jso);
			}
			return jsoOk(rgjs);
		}
		case "selectPackage":
		{
			if (reg == null || reg.usern == null)
				return jsoKres(new JsonPrimitive(BFL_INVALID_REGTK));
			for (Data.Pkg pkg : data.rgpkg)
			{
				if (Integer.toString(pkg.id()).equals(mpparam.get("idpkg")))
				{
					reg.idpkg = pkg.id();
					return jsoOk(null);
				}
			}
			return jsoKres(new JsonPrimitive(BFL_MISSING_PACKAGE));
		}
		case "requestCctk":
		{
			if (reg == null || reg.usern == null)
				return jsoKres(new JsonPrimitive(BFL_INVALID_REGTK));
			if (reg.idpkg == null)
				return jsoKres(new JsonPrimitive(BFL_MISSING_PACKAGE));
			reg.cctk = codeNew();
			reg.cctkIssued = now;
			srv.store().addMessage(new Store.Message("sms", reg.tel, "Your company activation code: " + reg.cctk, reg.cctk));
			return jsoOk(null);
		}
		case "createCompany":
		{
			if (reg == null || reg.usern == null)
				return jsoKres(new JsonPrimitive(BFL_INVALID_REGTK));
			if (reg.cctk == null || fExpired(reg.cctkIssued) || !reg.cctk.equals(mpparam.getOrDefault("cctk", "").trim()))
				return jsoKres(new JsonPrimitive(BFL_INVALID_CCTK));
			if (srv.usrFind(data, reg.usern, true) != null)
				return jsoKres(new JsonPrimitive(BFL_EMAIL_TAKEN));
			srv.store().addUser(new Data.Usr(reg.usern, reg.pwd, reg.stFriendlyName, reg.usern, reg.tel, reg.company, reg.tzid));
			mpregByRegtk.remove(mpparam.get("regtk"));
			return jsoOk(null);
		}
		default:
			return jsoKres(new JsonPrimitive(BFL_ERROR));
		}
	}

	private JsonObject jsoActivateByPhone(String urlBase, String stMethod, Map<String, String> mpparam) throws IOException
	{
		Data data = srv.data();
		Instant now = srv.clock().instant();
		switch (stMethod)
		{
		case "requestActoc":
		{
			Data.Usr usr = srv.usrFind(data, mpparam.get("usern"), false);
			if (usr == null)
				return jsoKres(new JsonPrimitive("InvalidUsern"));
			if (!fPasswordValid(mpparam.get("pwdPlain")))
				return jsoKres(new JsonPrimitive("InvalidPassword"));
			Code code = new Code(usr.uid(), codeNew(), now);
			rgcode.add(code);
			srv.store().addMessage(new Store.Message("sms", usr.phone(), "Your activation code: " + code.code, code.code));
			JsonObject jso = new JsonObject();
			jso.addProperty("phoneNumber", usr.phone());
			return jsoOk(jso);
		}
		case "setPassword":
		{
			Data.Usr usr = srv.usrFind(data, mpparam.get("usern"), false);
			if (usr == null)
				return jsoKres(new JsonPrimitive("InvalidUsern"));
			Code code = null;
			for (Code c : rgcode)
			{
				if (c.uid.equalsIgnoreCase(usr.uid()) && c.code.equals(mpparam.getOrDefault("pwdtk", "").trim()))
					code = c;
			}
			if (code == null)
				return jsoKres(new JsonPrimitive("InvalidActoc"));
			if (code.fUsed)
				return jsoKres(new JsonPrimitive("ActocActivated"));
			if (fExpired(code.issued))
				return jsoKres(new JsonPrimitive("ActocExpired"));
			if (!fPasswordValid(mpparam.get("pwdPlain")))
				return jsoKres(new JsonPrimitive("InvalidPassword"));
			srv.store().setPassword(usr.uid(), mpparam.get("pwdPlain"));
			code.fUsed = true;
			return jsoOk(null);
		}
		case "requestPwdReset":
		{
			// by user id or e-mail; a user without e-mail waits for an administrator (fPra)
			Data.Usr usr = srv.usrFind(data, mpparam.get("usern"), true);
			if (usr == null)
				return jsoKres(new JsonPrimitive("InvalidUsern"));
			Code code = new Code(usr.uid(), Tools.guidNew(), now);
			rgcode.add(code);
			boolean fPra = usr.email().isEmpty();
			if (!fPra)
				srv.store().addMessage(new Store.Message("email", usr.email(), "Reset your password: " + urlBase + "bo/ResetPassword?usern="
						+ URLEncoder.encode(usr.uid(), StandardCharsets.UTF_8) + "&cotca=" + code.code, code.code));
			JsonObject jso = new JsonObject();
			jso.addProperty("fPra", fPra);
			jso.addProperty("email", usr.email());
			return jsoOk(jso);
		}
		default:
			return jsoKres(new JsonPrimitive("InvalidUsern"));
		}
	}

	/** bo/Login/FedauthMobile: GET shows the form, POST checks it and hands the result to the app's page script */
	void handleBo(HttpExchange x) throws IOException
	{
		if (!x.getRequestURI().getPath().equals("/bo/Login/FedauthMobile"))
		{
			Tools.sendText(x, 404, "text/plain; charset=utf-8", "not found");
			return;
		}
		String html;
		if ("POST".equals(x.getRequestMethod()))
		{
			Map<String, String> mpparam = mpForm(Tools.bodyRead(x));
			String usern = mpparam.getOrDefault("usern", "");
			Data.Usr usr = srv.usrFind(srv.data(), usern, false);
			boolean fSuccess = usr != null && !usr.pwd().isEmpty() && usr.pwd().equals(mpparam.get("password"));
			String mobtok = "";
			if (fSuccess)
			{
				mobtok = Tools.guidNew();
				srv.store().addMobtok(mobtok, usr.uid());
			}
			srv.log("federated login of " + usern + ": " + fSuccess);
			Gson gson = new Gson();
			html = "<script>AndroidClient.set(" + fSuccess + ", 0, " + gson.toJson(fSuccess ? usr.uid() : usern) + ", " + gson.toJson(mobtok) + ");</script>"
					+ (fSuccess ? "Logged in." : "Login failed.");
		}
		else
			html = "<form method=\"post\">User <input name=\"usern\"><br>Password <input name=\"password\" type=\"password\"><br>"
					+ "<input type=\"submit\" value=\"Log in\"></form>";
		Tools.sendText(x, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Login</title></head><body>" + html + "</body></html>\n");
	}
}
