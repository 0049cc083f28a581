package com.quanonia.android.formfill;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.quanonia.android.R;
import com.quanonia.android.Standin;
import com.quanonia.android.controls.Cnt;
import com.quanonia.android.mainmenu.HocMain;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for filling forms: opens a form from the main screen's list as the user does and
 * finds its controls by node name. Tests using it run on a tall screen (all rows laid out).
 */
public final class Fill
{
	/** the sample form with one control of each kind (stand-in server data, forms/controls.xml) */
	public static final String	ST_CONTROLS =	"Control sampler";

	private Fill()
	{
	}

	/** the demo user logged in, the form with that description opened by a tap on its row */
	public static ActivityController<HocMain> open(String stDescription)
	{
		ActivityController<HocMain> hoc = Standin.bootLoggedIn(Standin.UID_DEMO, Standin.PWD_DEMO);
		filesOfThisApplication();
		ViewGroup vgForms = (ViewGroup) hoc.get().findViewById(R.id.hocmain_forms_list);
		for (int i = 0; i < vgForms.getChildCount(); i++)
			if (Standin.texts(vgForms.getChildAt(i)).contains(stDescription))
			{
				Standin.click(vgForms.getChildAt(i));
				Standin.awaitWork(hoc.get());
				if (xipForm(hoc.get()) == null)
					throw new AssertionError("form did not open: " + Standin.texts(Standin.odialogShowing()));
				return hoc;
			}
		throw new AssertionError("no form " + stDescription + " in " + Standin.texts(vgForms));
	}

	/**
	 * Shareman (static final) and the support library's FileProvider (a static cache) keep the
	 * files folder of the application they first met; a test sandbox serves one application per
	 * test, each with its own folder: both are set to this test's, as a new process of the app
	 * would have them.
	 */
	private static void filesOfThisApplication()
	{
		try
		{
			Field fieldUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			fieldUnsafe.setAccessible(true);
			sun.misc.Unsafe unsafe = (sun.misc.Unsafe) fieldUnsafe.get(null);
			Field field = Shareman.class.getDeclaredField("dpatShare");
			unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field),
				new File(RuntimeEnvironment.getApplication().getFilesDir(), "shared"));
			Field fieldCache = FileProvider.class.getDeclaredField("sCache");
			fieldCache.setAccessible(true);
			((Map<?, ?>) fieldCache.get(null)).clear();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static ListView listView(HocMain hoc)
	{
		return (ListView) hoc.findViewById(R.id.xipform_listview);
	}

	/**
	 * The next intent activity started for a result with that action; the ones before it (as the
	 * permission request a form with a location control makes) are passed over. Null if none.
	 */
	public static Intent ointentStartedForResult(Activity activity, String action)
	{
		ShadowActivity.IntentForResult ifr;
		while ((ifr = shadowOf(activity).getNextStartedActivityForResult()) != null)
			if (action.equals(ifr.intent.getAction()))
				return ifr.intent;
		return null;
	}

	/** the open form, or null */
	public static XipForm xipForm(HocMain hoc)
	{
		ListView lv = listView(hoc);
		if (lv == null || !(lv.getAdapter() instanceof HeaderViewListAdapter))
			return null;
		Object adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		return adapter instanceof ModelTreeListAdapter ? ((ModelTreeListAdapter) adapter).xipForm : null;
	}

	/** the control shown for the node named nid (the first one, in layout order) */
	@SuppressWarnings("unchecked")
	public static <T extends Cnt> T cnt(HocMain hoc, String nid)
	{
		Standin.idle();
		Cnt cnt = ocnt(listView(hoc), nid);
		if (cnt == null)
			throw new AssertionError("no control " + nid + " shown");
		return (T) cnt;
	}

	/** the controls shown for nodes named nid (null: all), in layout order */
	public static List<Cnt> rgcnt(HocMain hoc, String onid)
	{
		Standin.idle();
		List<Cnt> rgcnt = new ArrayList<>();
		addCnts(listView(hoc), onid, rgcnt);
		return rgcnt;
	}

	private static Cnt ocnt(View v, String nid)
	{
		List<Cnt> rgcnt = new ArrayList<>();
		addCnts(v, nid, rgcnt);
		return rgcnt.isEmpty() ? null : rgcnt.get(0);
	}

	private static void addCnts(View v, String onid, List<Cnt> rgcnt)
	{
		if (v instanceof Cnt)
		{
			Cnt cnt = (Cnt) v;
			if (cnt.getAdapter() != null && cnt.getAdapter().nodeGet() != null
					&& (onid == null || onid.equals(cnt.getAdapter().nodeGet().nidGet())))
				rgcnt.add(cnt);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				addCnts(((ViewGroup) v).getChildAt(i), onid, rgcnt);
	}
}
