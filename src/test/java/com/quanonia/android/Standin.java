package com.quanonia.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanonia.android.login.Actreg;
import com.quanonia.android.login.Actsignup;
import com.quanonia.android.mainmenu.HocMain;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.android.util.Adsl;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.tasks.execution.EventId;
import com.quanonia.core.tasks.execution.Kwase;
import com.quanonia.core.tasks.execution.Scheduler;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.server.Main;
import standin.server.StandinServer;
import standin.server.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stand-in server (once per JVM, on the port of the app's url.txt, with the
 * shipped data and a temporary store), the host's part of running the app under Robolectric
 * (following startActivityForResult, handing results back, waiting for background threads) and
 * booting to a logged-in main screen.
 */
public final class Standin
{
	public static final String	UID_DEMO =	"demo@company.example";
	public static final String	PWD_DEMO =	"demo1234";
	public static final long	MS_WAIT =	120000;

	private static final String	KPROP_STARTED =	"standin.server.started";
	private static StandinServer	oserver;

	private Standin()
	{
	}

	/**
	 * Starts the server on the first call. A server started by another sandbox of this JVM holds
	 * the port already: that one serves then, and null is returned.
	 */
	public static synchronized StandinServer serverEnsure()
	{
		if (oserver != null || System.getProperty(KPROP_STARTED) != null)
			return oserver;
		try
		{
			File dirStore = Files.createTempDirectory("standin-store").toFile();
			oserver = new StandinServer(new File("stubs/standin/server/data"), dirStore);
			oserver.setLogging(false);
			oserver.start(Main.portFromUrlTxt());
			System.setProperty(KPROP_STARTED, "true");
			return oserver;
		}
		catch (BindException e)
		{
			throw new IllegalStateException("port of url.txt in use: is a stand-in server running already?", e);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** the stand-in server of this JVM */
	public static StandinServer server()
	{
		StandinServer server = serverEnsure();
		if (server == null)
			throw new IllegalStateException("the stand-in server runs in another sandbox of this JVM");
		return server;
	}

	/**
	 * The user's tap, a little while after the last one (some buttons drop a second tap within
	 * 500 ms, and the host's clock stands still between idles).
	 */
	public static void click(View v)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		if (!v.performClick())
			throw new AssertionError("nothing listens to " + v);
		idle();
	}

	/** the view of id on activity's screen; else fails with what the screen shows */
	public static View view(Activity activity, int id)
	{
		View v = activity.findViewById(id);
		if (v == null)
			throw new AssertionError(activity.getResources().getResourceEntryName(id) + " not on "
				+ activity.getClass().getSimpleName() + ": " + texts(activity) + " " + texts(odialogShowing()));
		return v;
	}

	public static void setText(Activity activity, int id, String st)
	{
		((TextView) activity.findViewById(id)).setText(st);
	}

	/**
	 * For a test's end: after the synchronization running now, the app's own stop as on exit
	 * (services and the Utl worker end), so that no worker of this run works on into the next
	 * test's app (the singletons are static, and a sandbox serves many tests).
	 */
	public static void stop()
	{
		Syc syc = Syc.getInstance();
		await(() -> syc == null || !syc.fSyncing(), MS_WAIT);
		MobileDeviceAPI.getInstance().stopApplication();
		idle();
		// the next test's app is a new process, which starts with no lock screen shown
		Adsl.fActl = false;
	}

	/** runs what is due on the main looper */
	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles the main looper until f holds (background threads post their results there); false
	 * after ms.
	 */
	public static boolean await(BooleanSupplier f, long ms)
	{
		long msEnd = System.currentTimeMillis() + ms;
		for (;;)
		{
			idle();
			if (f.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > msEnd)
				return false;
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** the launcher activity as the home screen starts it */
	public static ActivityController<Actlunc> launch()
	{
		serverEnsure();
		Intent intent = AndroidMobilDeviceAPI.getInstance().intentCreateApp();
		ActivityController<Actlunc> ctl = Robolectric.buildActivity(Actlunc.class, intent).setup();
		idle();
		return ctl;
	}

	/**
	 * Starts the activity parent started for a result last (it must be of class cls), as the
	 * host does: parent paused and stopped, the child created, started and resumed.
	 */
	public static <T extends Activity> ActivityController<T> follow(ActivityController<?> parent, Class<T> cls)
	{
		ShadowActivity shadowParent = shadowOf(parent.get());
		// a start the app's background work asks for (e.g. the lock screen) reaches the main looper later
		await(() -> shadowParent.peekNextStartedActivityForResult() != null, MS_WAIT);
		ShadowActivity.IntentForResult ifr = shadowParent.peekNextStartedActivityForResult();
		if (ifr == null || !cls.getName().equals(ifr.intent.getComponent().getClassName()))
			throw new AssertionError(parent.get().getClass().getSimpleName() + " started "
				+ (ifr == null ? "nothing" : ifr.intent.getComponent().getClassName()) + ", not " + cls.getSimpleName());
		shadowParent.getNextStartedActivityForResult();
		parent.pause().stop();
		ActivityController<T> child = Robolectric.buildActivity(cls, ifr.intent).setup();
		idle();
		return child;
	}

	/** hands the finished child's result to parent and brings parent back to the front */
	public static void back(ActivityController<?> child, ActivityController<?> parent)
	{
		ShadowActivity shadowChild = shadowOf(child.get());
		Intent intent = child.getIntent();
		parent.restart();
		shadowOf(parent.get()).receiveResult(intent, shadowChild.getResultCode(), shadowChild.getResultIntent());
		parent.resume();
		child.pause().stop().destroy();
		idle();
	}

	/** the next activity class parent started for a result, or null */
	public static String stNextStarted(Activity parent)
	{
		ShadowActivity.IntentForResult ifr = shadowOf(parent).peekNextStartedActivityForResult();
		return ifr == null ? null : ifr.intent.getComponent().getClassName();
	}

	/**
	 * From the launcher to the main screen as a known user logs in on the login screen; the first
	 * synchronization is awaited.
	 */
	public static ActivityController<HocMain> bootLoggedIn(String uid, String pwd)
	{
		ActivityController<Actlunc> lunc = launch();
		ActivityController<Actsignup> signup = follow(lunc, Actsignup.class);
		login(signup.get(), uid, pwd);
		if (!signup.get().isFinishing())
			throw new AssertionError("login did not finish: " + texts(odialogShowing()));
		back(signup, lunc);
		ActivityController<HocMain> hoc = follow(lunc, HocMain.class);
		awaitSync(hoc);
		return hoc;
	}

	public static void login(Actsignup actsignup, String uid, String pwd)
	{
		setText(actsignup, R.id.username, uid);
		setText(actsignup, R.id.password, pwd);
		click(actsignup.findViewById(R.id.loginButton));
		awaitWork(actsignup);
	}

	/**
	 * Waits while the work an activity runs behind its progress dialog (Ads.runAsyt) goes on:
	 * until that dialog is gone or another one shows, or the activity finishes.
	 */
	public static void awaitWork(Activity activity)
	{
		idle();
		Dialog odialogProgress = odialogShowing();
		if (odialogProgress == null || odialogProgress.findViewById(R.id.progressBar) == null)
			return;
		if (!await(() -> activity.isFinishing() || !odialogProgress.isShowing()
				|| ShadowDialog.getLatestDialog() != odialogProgress, MS_WAIT))
			throw new AssertionError("still working: " + texts(odialogProgress));
	}

	/**
	 * Waits until the first synchronization ended and its forms reached the main screen's list
	 * (Patt tells the screen when they are copied into its database).
	 */
	public static void awaitSync(ActivityController<HocMain> hoc)
	{
		Syc syc = Syc.getInstance();
		ViewGroup vgForms = (ViewGroup) hoc.get().findViewById(R.id.hocmain_forms_list);
		if (!await(() -> !syc.fSyncing() && vgForms.getChildCount() > 0, MS_WAIT))
			throw new AssertionError("no forms arrived");
	}

	/**
	 * A new user's self-registration on Actreg: the form, the package list, the package details
	 * and the code the server sent by SMS; onScreen sees each step. Actreg finishes with the
	 * launcher's Fow.
	 */
	public static void register(Actreg actreg, String uid, String pwd, Consumer<Activity> onScreen)
	{
		setText(actreg, R.id.edUsername, uid);
		setText(actreg, R.id.edCompany, "New Company");
		setText(actreg, R.id.edFriendlyName, "New User");
		setText(actreg, R.id.edPhone, "201234567");
		setText(actreg, R.id.edPwd1, pwd);
		setText(actreg, R.id.edPwd2, pwd);
		onScreen.accept(actreg);
		click(actreg.findViewById(R.id.btnRegister));
		awaitWork(actreg);
		onScreen.accept(actreg);
		click(((ViewGroup) view(actreg, R.id.actreg_listview)).getChildAt(0).findViewById(R.id.pkgtitle));
		onScreen.accept(actreg);
		click(view(actreg, R.id.btnSelect));
		awaitWork(actreg);
		onScreen.accept(actreg);
		List<Store.Message> rgmessage = server().store().outbox();
		((TextView) view(actreg, R.id.edCctk)).setText(rgmessage.get(rgmessage.size() - 1).code());
		click(actreg.findViewById(R.id.btnCctk));
		awaitWork(actreg);
		if (!actreg.isFinishing())
			throw new AssertionError("registration did not finish: " + texts(actreg) + " " + texts(odialogShowing()));
	}

	/** texts of the shown text views under v, in layout order */
	public static List<String> texts(View v)
	{
		List<String> rgst = new ArrayList<>();
		addTexts(v, rgst);
		return rgst;
	}

	public static List<String> texts(Activity activity)
	{
		return texts(activity.getWindow().getDecorView());
	}

	public static List<String> texts(Dialog odialog)
	{
		return odialog == null ? new ArrayList<>() : texts(odialog.getWindow().getDecorView());
	}

	/** the dialog shown last if it is still showing, else null */
	public static Dialog odialogShowing()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void addTexts(View v, List<String> rgst)
	{
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
		{
			CharSequence cs = ((TextView) v).getText();
			if (cs != null && cs.length() > 0)
				rgst.add(cs.toString());
		}
		if (v instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++)
				addTexts(vg.getChildAt(i), rgst);
		}
	}

	/**
	 * The user's "Sync now" on the main screen; waits until the sync it asks for has ended (with its
	 * session at the server). The sync worker is held while the user taps, so that work queued
	 * after the tap runs after that sync, whatever syncs the app's own work started (helper "t-bg").
	 */
	public static void syncNow(ActivityController<HocMain> hoc)
	{
		CountDownLatch latchTap = new CountDownLatch(1);
		AtomicBoolean fHeld = new AtomicBoolean();
		AtomicBoolean fDone = new AtomicBoolean();
		Scheduler.getInstance().startTimer(event -> {
			fHeld.set(true);
			try
			{
				latchTap.await();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}, 0, Kwase.SYNC, EventId.newTimer("t-hold"));
		await(fHeld::get, MS_WAIT);
		shadowOf(hoc.get()).clickMenuItem(R.id.mitm_syncnow);
		latchTap.countDown();
		Scheduler.getInstance().startTimer(event -> fDone.set(true), 0, Kwase.SYNC, EventId.newTimer("t-done"));
		if (!await(fDone::get, MS_WAIT))
			throw new AssertionError("the sync did not run");
	}

	/** how many sync sessions the server has ended */
	public static long cSyncEnded()
	{
		return server().store().actions().stream().filter(st -> st.startsWith("EndSynchronizationSession")).count();
	}
}
