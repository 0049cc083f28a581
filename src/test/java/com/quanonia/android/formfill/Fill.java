package com.quanonia.android.formfill;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.quanonia.android.R;
import com.quanonia.android.Standin;
import com.quanonia.android.controls.Cnt;
import com.quanonia.android.mainmenu.HocMain;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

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
		ViewGroup vgForms = (ViewGroup) hoc.get().findViewById(R.id.hocmain_forms_list);
		for (int i = 0; i < vgForms.getChildCount(); i++)
			if (Standin.texts(vgForms.getChildAt(i)).contains(stDescription))
			{
				Standin.click(vgForms.getChildAt(i));
				Standin.awaitWork(hoc.get());
				for (android.content.Intent intent : org.robolectric.Shadows.shadowOf(hoc.get().getApplication()).getBroadcastIntents())
					if ("ShowAlert".equals(intent.getAction()))
						System.out.println("ALERT " + com.quanonia.android.mobildeviceapi.Afds.fromIntent(intent).stMessage());
				if (xipForm(hoc.get()) == null)
					throw new AssertionError("form did not open: " + Standin.texts(Standin.odialogShowing()));
				return hoc;
			}
		throw new AssertionError("no form " + stDescription + " in " + Standin.texts(vgForms));
	}

	public static ListView listView(HocMain hoc)
	{
		return (ListView) hoc.findViewById(R.id.xipform_listview);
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
