/*
 * Sends form-encoded POST requests to a remote service and turns the JSON reply into Java values
 * by reflection. Callers either use create to get a proxy for an interface annotated with N, where
 * each method call becomes a repFromUri call, or call repFromUri directly. Every request carries a
 * mecl header built by stmecl from the current credentials. The reply must be a JSON object whose
 * kres is "OK", otherwise Ersoapres is thrown; its optional data value is then mapped by
 * repFromObj, which recurses through arrays and objects.
 */
package com.quanonia.android.login;

import com.quanonia.android.mobildeviceapi.Iscn;
import com.quanonia.android.mobildeviceapi.Scnf;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.serv.comm.entities.Cred;
import com.quanonia.core.serv.comm.errors.Ersoap;
import com.quanonia.core.serv.comm.errors.Ersoapnet;
import com.quanonia.core.serv.comm.errors.Ersoapres;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.serv.comm2.Envelope;
import com.quanonia.core.serv.comm2.SrlzHeader;
import com.quanonia.core.tools.Er;
import com.quanonia.core.tools.U;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class Jsonq {

	public static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Jsonq.class);

	/**
	 * Opens the HTTP connection for each request; proxies from create share it with the Jsonq
	 * instances they build.
	 */
	private final Scnf connector;
	/**
	 * Base against which each relative method path is resolved.
	 */
	public final URL urlService;

	/**
	 * On an interface it gives the path prefix; on a method parameter it gives the form field
	 * name.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface N {
		String value() default "";
	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Okint {}

	/**
	 * Connection timeout passed unchanged to Iscn.setTimeout.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Otmout {
		int value();
	}

	/**
	 * Enum whose constant, looked up by exact name, replaces a non-OK kres string in the thrown
	 * Ersoapres.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Rtykres {
		Class<? extends Enum> value() default Enum.class;
	}

	// Builds a proxy whose methods are sent as POST requests to the path given by the interface's annotation
	public <T> T create(Class serviceInterface) {
		N pathAnnotation = (N) serviceInterface.getAnnotation(N.class);
		final String methodPath = pathAnnotation.value();

		return (T) Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class[] { serviceInterface }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				// args is null for a method with no parameters, which gives an empty parameter
				// list.
				Urirp[] params = new Urirp[(args == null) ? 0 : args.length];
				for (int i = 0; i < params.length; i++) {
					// Requires every parameter to have N as its first annotation and every
					// argument to be a String, otherwise the index or the cast fails.
					N argAnnotation = (N) method.getParameterAnnotations()[i][0];
					params[i] = new Urirp(argAnnotation.value(), (String) args[i]);
				}

				Rtykres resultEnumAnnotation = method.getAnnotation(Rtykres.class);
				Okint intResultAnnotation = method.getAnnotation(Okint.class);
				Otmout timeoutAnnotation = method.getAnnotation(Otmout.class);

				Integer timeout = null;
				if (timeoutAnnotation != null) {
					timeout = timeoutAnnotation.value();
				}

				Class resultEnum = (resultEnumAnnotation == null) ? null : resultEnumAnnotation.value();
				// The prefix and the method name are joined with no separator, so N("user/") with
				// method login yields "user/login".
				return new Jsonq(connector, urlService).repFromUri(method.getReturnType(), resultEnum, timeout, urlService, methodPath + method.getName(), params);
			}
		});
	}

	public Jsonq() {
		connector = new Scnf();
		this.urlService = CommunicationService.getInstance().urlService();
	}

	public Jsonq(Scnf connector, URL urlService) {
		this.connector = connector;
		this.urlService = urlService;
	}

	/**
	 * One form field, as a name and a raw value; the value is encoded only when the body is built.
	 */
	public static class Urirp {

		public final String urirpn;
		public final String v;

		public Urirp(String urirpn, String v) {
			this.urirpn = urirpn;
			this.v = v;
		}
	}

	private JSONObject jsonFromParams(Urirp[] params) {
		try {
			JSONObject result = new JSONObject();
			for (Urirp param : params) {
				// accumulate turns a repeated name into a JSON array rather than overwriting it;
				// this object is used here only to log the parameter names.
				result.accumulate(param.urirpn, param.v);
			}
			return result;
		} catch (JSONException e) {
			throw new Er("cannot make jsono from rgurirp", e);
		}
	}

	public <Trep, Tkres extends Enum<Tkres>> Trep repFromUri(Class<Trep> repType, Class<Tkres> resultEnum, Integer timeout, URL baseUrl, String methodPath, Urirp... params) {
		try {
			List<String> paramStrings = new ArrayList<String>();
			for (Urirp param : params) {
				// Only values are URL-encoded, not names, so (a, "x y") and (b, "1") give the body
				// "a=x+y&b=1".
				paramStrings.add(param.urirpn + "=" + URLEncoder.encode(param.v, "UTF-8"));
			}
			String postStr = U.stJoin("&", paramStrings.toArray());

			// Resolved by standard URL rules, so a base path without a trailing slash loses its
			// last segment.
			URL url = new URL(baseUrl, methodPath);

			// The GUID tags the request and response log lines so they can be matched.
			String devReq = MobileDeviceAPI.getInstance().newGUID();
			LOG.info("(" + devReq + ") request to " + url.toString() + ((params.length > 0) ? " params: " + jsonFromParams(params).names().toString() : ""));

			Iscn connection = connector.iscnFromUrlMethod(url, "POST");
			try {
				if (timeout != null) {
					connection.setTimeout(timeout);
				}
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setRequestProperty("Content-Length", Integer.toString(postStr.getBytes().length));
				connection.setRequestProperty("Connection", "close");
				// Credentials are fetched even when no user is set, so the header is sent on every
				// request.
				connection.setRequestProperty("mecl", stmecl(Parman.getInstance().credGetEvenWithoutUser()));
				OutputStream os = connection.getOutputStream();
				os.write(postStr.getBytes());
				os.close();

				InputStream inputStream = connection.getInputStream();
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));

					StringBuilder containerSbRes = new StringBuilder(1000);
					for (int cb; ((cb = reader.read()) != -1); ) {
						containerSbRes.append((char) cb);
					}
					try {
						JSONObject json = new JSONObject(containerSbRes.toString());
						LOG.info("(" + devReq + ") response: " + json.toString(4));
						return repFromJsono(json, repType, resultEnum);
					} catch (JSONException ex) {
						LOG.error("(" + devReq + ") response (invalid json): " + containerSbRes.toString(), ex);
						// Rethrown after the raw text is logged, so the outer handler still wraps
						// it in Ersoap.
						throw ex;
					}
				} finally {
					U.close(inputStream);
				}
			} finally {
				// Runs after the stream is closed, on success and on failure.
				connection.disconnect();
			}
		} catch (IOException e) {
			// Network failures become Ersoapnet and malformed or incomplete JSON becomes Ersoap,
			// so callers see only these two types.
			throw new Ersoapnet(e);
		} catch (JSONException e) {
			throw new Ersoap(e);
		}
	}

	/**
	 * Serializes only the SOAP header of an envelope with no body and returns it as XML text.
	 */
	public String stmecl(Cred credsi) throws IllegalArgumentException, IllegalStateException, IOException {
		StringWriter stringWriter = new StringWriter();
		XmlSerializer serializer = MobileDeviceAPI.getInstance().xmlserializerGet();
		serializer.setOutput(stringWriter);
		SrlzHeader srlzHeader = new SrlzHeader(credsi);
		new Envelope(srlzHeader, null, null).writeHeader(serializer);
		serializer.flush();
		stringWriter.flush();
		return stringWriter.toString();
	}

	private <Tk> Tk enumFromString(Class<? extends Enum> enumClass, String value) {
		// Throws IllegalArgumentException when no constant has exactly this name.
		return (Tk) Enum.valueOf(enumClass, value);
	}

	public <Trep, Tkres extends Enum<Tkres>> Trep repFromJsono(JSONObject json, Class<Trep> repType, Class<Tkres> resultEnum) throws JSONException {
		// get throws JSONException when kres is missing, which repFromUri reports as Ersoap.
		Object kres = json.get("kres");
		if (resultEnum != null) {
			if (!"OK".equals((String) kres)) {
				// For example, kres "InvalidPassword" with KresSetPwd as resultEnum throws
				// Ersoapres holding KresSetPwd.InvalidPassword.
				throw new Ersoapres(enumFromString(resultEnum, (String) kres));
			}
		} else if (!"OK".equals(kres)) {
			throw new Ersoapres(kres);
		}
		// A missing data key gives null, which is the expected value for void methods.
		Object data = json.has("data") ? json.get("data") : null;
		return repFromObj(data, repType);
	}

	public <Trep> Trep[] rgrepFromJsono(JSONArray json, Class<Trep> repType) throws JSONException {
		// Creates an array whose component type matches the target type, so it can be cast to the
		// caller's array type.
		Trep[] result = (Trep[]) Array.newInstance(repType, json.length());
		for (int i = 0; i < json.length(); i++) {
			result[i] = repFromObj(json.get(i), repType);
		}
		return result;
	}

	public <Trep> Trep repFromObj(Object joj, Class<Trep> repType) throws JSONException {
		if (repType.equals(Integer.class) || repType.equals(int.class)) {
			// Scalar types get the JSON value as is, with no conversion, so its runtime type must
			// already match.
			return (Trep) joj;
		} else if (repType.equals(Boolean.class) || repType.equals(boolean.class)) {
			return (Trep) joj;
		} else if (repType.equals(Double.class) || repType.equals(double.class)) {
			return (Trep) joj;
		} else if (repType.equals(Long.class) || repType.equals(long.class)) {
			return (Trep) joj;
		} else if (repType.equals(String.class)) {
			return (Trep) joj;
		} else if (Enum.class.isAssignableFrom(repType)) {
			return enumFromString((Class<? extends Enum>) repType, (String) joj);
		} else if (repType.equals(void.class)) {
			// Void methods always return null, whatever data holds.
			return null;
		} else if (repType.isArray()) {
			return (Trep) rgrepFromJsono((JSONArray) joj, repType.getComponentType());
		} else {
			try {
				JSONObject joo = (JSONObject) joj;
				// Needs an accessible no-argument constructor; its failure becomes Er.
				Trep rv = repType.newInstance();

				Field fields[] = repType.getDeclaredFields();
				for (Field field : fields) {
					// Each declared field is filled from the JSON key of the same name, recursing
					// on the field's type; a missing key throws JSONException, and a field that
					// cannot be accessed raises Er.
					field.set(rv, repFromObj(joo.get(field.getName()), (Class) field.getType()));
				}
				return rv;
			} catch (IllegalAccessException e) {
				throw new Er("Couldn't parse json", e);
			} catch (InstantiationException e) {
				throw new Er("Couldn't parse json", e);
			}
		}
	}
}
