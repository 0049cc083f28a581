/*
 * Shows the system panel: the app version with an install button when an update can be installed,
 * the time since the last metadata and result syncs, the full sync interval and the current sync
 * state. onCreate inflates the layout and wires the install button. Each resume and each
 * setSyncing call runs refresh, which rereads every value from the update manager, configuration
 * and Syc singletons and rewrites the views. refresh does nothing while contextGet returns null.
 */
package com.quanonia.android.mainmenu;

import android.view.View;
import android.widget.TextView;

import com.quanonia.android.R;
import com.quanonia.android.util.Inp;
import com.quanonia.core.abstracts.Iupdman;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.config.IConfigurationService;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.resource.Idaprit;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.time.Sertman;

import java.util.Date;

/**
 * The system panel of the main screen: version (and a downloaded update to install), last
 * synchronization and its state, last form sent, synchronization interval.
 */
public class XipSystem extends Xip
{
	/**
	 * Seconds in one day (86400), used when the configuration holds no interval; refresh
	 * multiplies by 1000 because UstFromMsi takes milliseconds.
	 */
	private static final long	SEC_SYNC_INTERVAL_DEFAULT =	24 * 3600;

	@Override
	protected void onCreate(Inp inp)
	{
		super.onCreate(inp);
		setContentView(R.layout.hocmain_system);
		// The click checks fCouldInstall again, because the update may have been revoked since the
		// last refresh.
		findViewById(R.id.xipsystem_install).setOnClickListener(v -> {
			Iupdman updman = MobileDeviceAPI.getInstance().updmanGet();
			// beginInstall shows Dlgupd
			if (updman.fCouldInstall())
				updman.beginInstall();
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		refresh();
	}

	@Override
	public void setSyncing(boolean fSyncing)
	{
		// The flag is ignored because refresh reads the sync state from Syc itself.
		refresh();
	}

	/**
	 * Reads the texts again; also after an update package came, was downloaded or revoked.
	 */
	public void refresh()
	{
		// Without a context the views cannot be filled, so refresh leaves the panel as it is.
		if (contextGet() == null)
			return;
		MobileDeviceAPI api = MobileDeviceAPI.getInstance();
		IConfigurationService cfg = ConfigurationService.getInstance();
		Idaprit daprit = api.dapritGet();
		Date dtuNow = Sertman.getInstance().dtuNow();

		String stVersion = api.getProduct().stVersionNameGet();
		boolean fCouldInstall = api.updmanGet().fCouldInstall();
		((TextView) findViewById(R.id.xipsystem_version)).setText(
			fCouldInstall ?
				Corst.MainScreen.XipSystem.YourVersionIsPleaseUpgrade.Mst(stVersion).UstGet() :
				Corst.MainScreen.XipSystem.YourVersionIs.Mst(stVersion).UstGet());
		// GONE rather than INVISIBLE, so the hidden button takes no space.
		findViewById(R.id.xipsystem_install).setVisibility(fCouldInstall ? View.VISIBLE : View.GONE);

		((TextView) findViewById(R.id.xipsystem_lastsync)).setText(daprit.UstRelativeVerboseFromDtu(
			cfg.getValueOrDefault("SynchModule.AutoLastRefMetaSynch", Date.class, null), dtuNow));
		((TextView) findViewById(R.id.xipsystem_lastsent)).setText(daprit.UstRelativeVerboseFromDtu(
			cfg.getValueOrDefault("SynchModule.AutoLastResultSynch", Date.class, null), dtuNow));
		((TextView) findViewById(R.id.xipsystem_interval)).setText(daprit.UstFromMsi(1000L *
			cfg.getValueOrDefault("SynchModule.AutoSynchCompleteInterval", Long.class, SEC_SYNC_INTERVAL_DEFAULT)));

		// Progress while a sync runs, the failure after a failed one; nothing otherwise.
		Syc syc = Syc.getInstance();
		String ostSyncstate = null;
		// Progress takes precedence, so a failure is shown only once the sync has stopped.
		if (syc.fProgressAvailable())
			ostSyncstate = Corst.MainScreen.XipSystem.PctDisplay.Mst(syc.pctProgress()).UstGet();
		else if (!syc.fSyncing() && syc.fError())
			ostSyncstate = Corst.MainScreen.XipSystem.SyncFailed.Mst().UstGet();
		TextView tvSyncstate = (TextView) findViewById(R.id.xipsystem_syncstate);
		tvSyncstate.setText(ostSyncstate);
		// A null state hides the view instead of leaving an empty line.
		tvSyncstate.setVisibility(ostSyncstate == null ? View.GONE : View.VISIBLE);
	}
}
