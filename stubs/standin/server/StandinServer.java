/*
 * Stand-in for the company's server, which can't be had: one loopback HTTP server answering what
 * the app sends. The service URL (the app's asset url.txt) takes the SOAP 1.1 POSTs; beside it:
 *   reg/<method>, ActivateByPhone/<method>   JSON registration / account activation (Jsonapi)
 *   bo/Login/FedauthMobile                   the federated login page (Jsonapi)
 *   mobile/media, mobile/mediaId, mobile/report   downloads with basic auth (Downloads)
 *   upd/<sha1>.zip                           the app update package (Downloads)
 *   gem/<path>                               resumable upload of diagnostic gems (Downloads)
 *   acra/report/<id>                         crash reports the app's ACRA sends (Downloads)
 *   pkgimg/<file>                            images of the registration packages (Downloads)
 * What it holds comes from a data folder (Data), what it receives goes to a store folder (Store).
 * Tests: new StandinServer(dirData, dirStore).start(0), urlService(), store(), stop().
 */

package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Clock;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandinServer
{
	private volatile File dirData;
	private final Store store;
	final Syncsess syncsess = new Syncsess(this);
	private final Soap soap = new Soap(this);
	private final Jsonapi jsonapi = new Jsonapi(this);
	private final Downloads downloads = new Downloads(this);
	private HttpServer httpServer;
	private ExecutorService executor;
	private volatile Clock clock = Clock.systemUTC();
	private volatile int crowPackageMax = 500;
	private volatile boolean fLog = true;

	public StandinServer(File dirData, File dirStore) throws IOException
	{
		if (!dirData.isDirectory())
			throw new IOException("no data folder " + dirData.getAbsolutePath());
		this.dirData = dirData;
		dirStore.mkdirs();
		this.store = new Store(dirStore);
		Data.load(dirData);
	}

	/** binds 127.0.0.1:port (0 = any free port) */
	public synchronized StandinServer start(int port) throws IOException
	{
		httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		httpServer.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool();
		httpServer.setExecutor(executor);
		httpServer.start();
		log("listening on " + urlService() + " (data " + dirData + ", store " + store.dir() + ")");
		return this;
	}

	public synchronized void stop()
	{
		if (httpServer != null)
		{
			httpServer.stop(0);
			executor.shutdownNow();
			httpServer = null;
		}
	}

	public int port()
	{
		return httpServer.getAddress().getPort();
	}

	/** the service URL for the app's url.txt */
	public String urlService()
	{
		return "http://127.0.0.1:" + port() + "/";
	}

	public Store store()
	{
		return store;
	}

	/** serves what another data folder holds from the next call on */
	public void setDataFolder(File dirData)
	{
		this.dirData = dirData;
	}

	/** what the data folder holds now */
	public Data data() throws IOException
	{
		return Data.load(dirData);
	}

	/** the server's clock (server time, dates it writes, code expiry) */
	public void setClock(Clock clock)
	{
		this.clock = clock;
	}

	Clock clock()
	{
		return clock;
	}

	/** at most this many table rows go into one sync package (default 500) */
	public void setRowsPerPackage(int crow)
	{
		crowPackageMax = crow;
	}

	int crowPackageMax()
	{
		return crowPackageMax;
	}

	public void setLogging(boolean f)
	{
		fLog = f;
	}

	/**
	 * A server request to open a form with parameters on the user's device, sent in the next
	 * sync until the device reports it executed (ToprExcued).
	 */
	public Store.Topr addTopr(String uid, String stFormName, Map<String, String> mpparam) throws IOException
	{
		return store.addTopr(uid, stFormName, mpparam);
	}

	void log(String st)
	{
		if (fLog)
			System.out.println("[standin-server] " + st);
	}

	// --- users: the data folder's, then those registered here; passwords changed here win

	Data.Usr usrFind(Data data, String st, boolean fByEmailToo)
	{
		if (st == null)
			return null;
		Data.Usr usr = null;
		for (Data.Usr u : store.usersRegistered())
		{
			if (u.uid().equalsIgnoreCase(st) || fByEmailToo && !u.email().isEmpty() && u.email().equalsIgnoreCase(st))
				usr = u;
		}
		for (Data.Usr u : data.rgusr)
		{
			if (usr == null && (u.uid().equalsIgnoreCase(st) || fByEmailToo && !u.email().isEmpty() && u.email().equalsIgnoreCase(st)))
				usr = u;
		}
		if (usr == null)
			return null;
		String pwd = store.passwordChanged(usr.uid());
		return pwd == null ? usr : new Data.Usr(usr.uid(), pwd, usr.stFriendlyName(), usr.email(), usr.phone(), usr.company(), usr.tzid());
	}

	/**
	 * The token is either the app's password token, the hex SHA-1 of the UTF-8 bytes of user id
	 * + password (Cred.credFromUidPwd; hex case does not matter), the Google id token the data
	 * folder's google.txt accepts for that user (Cred.credFromUidGoogleIdToken), or a token the
	 * federated login page issued to that user. A user without a password (not activated yet)
	 * cannot log in with a password token.
	 */
	Data.Usr usrAuthenticated(Data data, String uid, String tok)
	{
		Data.Usr usr = usrFind(data, uid, false);
		if (usr == null || tok == null)
			return null;
		if (!usr.pwd().isEmpty() && tok.equalsIgnoreCase(Tools.sha1Hex(uid + usr.pwd())))
			return usr;
		if (tok.equals(data.mpidtokGoogle.get(usr.uid().toLowerCase())))
			return usr;
		String uidMobtok = store.uidFromMobtok(tok);
		return uidMobtok != null && uidMobtok.equalsIgnoreCase(usr.uid()) ? usr : null;
	}

	/** the server's base URL as the client reached it, with a trailing slash */
	static String urlBase(HttpExchange x)
	{
		String stHost = x.getRequestHeaders().getFirst("Host");
		if (stHost == null)
			stHost = "127.0.0.1:" + x.getLocalAddress().getPort();
		return "http://" + stHost + "/";
	}

	private void handle(HttpExchange x)
	{
		try
		{
			String path = x.getRequestURI().getPath();
			if (path.startsWith("/reg/") || path.startsWith("/ActivateByPhone/"))
				jsonapi.handle(x);
			else if (path.startsWith("/bo/"))
				jsonapi.handleBo(x);
			else if (path.startsWith("/mobile/"))
				downloads.handleMobile(x);
			else if (path.startsWith("/upd/"))
				downloads.handleUpdate(x);
			else if (path.startsWith("/gem/"))
				downloads.handleGem(x);
			else if (path.startsWith("/acra/report/"))
				downloads.handleCrashReport(x);
			else if (path.startsWith("/pkgimg/"))
				downloads.handlePackageImage(x);
			else if ("POST".equals(x.getRequestMethod()))
				soap.handle(x);
			else
				Tools.sendText(x, 404, "text/plain; charset=utf-8", "not found");
		}
		catch (Throwable e)
		{
			log("error on " + x.getRequestURI() + ": " + e);
			try
			{
				Tools.sendText(x, 500, "text/plain; charset=utf-8", "server error: " + e);
			}
			catch (IOException | RuntimeException e2)
			{
				// the response had begun already
			}
		}
		finally
		{
			x.close();
		}
	}
}
