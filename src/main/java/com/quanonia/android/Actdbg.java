/*
 * Debug screen that triggers test actions and shows runtime configuration. onCreate wires buttons
 * for setup, crashes, asserts, delayed Parman state changes and a download wipe. It also binds one
 * text field per Krusl_DEBUG constant to an integer configuration value, which saveRusl writes
 * back. onResume refreshes the read-only labels each time the screen comes back, and
 * onAttachedToWindow fills the hardware-acceleration label.
 */
package com.quanonia.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.quanonia.android.login.Parman;
import com.quanonia.android.man.Dloadman;
import com.quanonia.android.rfs.tnr.TnrActivity;
import com.quanonia.android.util.Ads;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigConstants;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.tools.DEBUG_PRECOMPILE;
import com.quanonia.core.tools.Tmrn;
import com.quanonia.core.tools.U;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

public class Actdbg extends Ads {
	public static final int REQUEST_DBG = 7654;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.actdbg);

		// RESULT_OK is the default result for a caller that started this screen for a result; the
		// gem button instead passes Restart through setResultFromKtd before finishing.
		setResult(RESULT_OK);

		((Button) findViewById(R.id.btnMineGem)).setOnClickListener(v -> {
			MobileDeviceAPI.getInstance().mantumanGet().setupManual(Actdbg.this);
			Actlunc.InpLunc.setResultFromKtd(Actdbg.this, Actlunc.Ktd.Restart);
			finish();
		});

		((Button) findViewById(R.id.btnTnr)).setOnClickListener(v -> {
			startActivity(new Intent(Actdbg.this, TnrActivity.class));
			finish();
		});

		((Button) findViewById(R.id.btnCrash)).setOnClickListener(v -> {
			// Thrown from the click handler on the main thread and caught nowhere here, so
			// pressing the button crashes the app.
			throw new RuntimeException("crash button has been pressed");
		});

		((Button) findViewById(R.id.btnAssert)).setOnClickListener(v -> {
			DEBUG_PRECOMPILE.fail("test assert, please ignore");
		});

		((Button) findViewById(R.id.btnAer)).setOnClickListener(v -> {
			// The lock runs on the main thread 5000 ms after the click, even if this activity has
			// finished by then.
			new Handler(Looper.getMainLooper()).postDelayed(() -> {
				Parman.getInstance().locknsa("lockednsa because actdbg");
			}, 5000l);
		});

		((Button) findViewById(R.id.btnNsa)).setOnClickListener(v -> {
			new Handler(Looper.getMainLooper()).postDelayed(() -> {
				Parman.getInstance().nsa("actdbg");
			}, 5000l);
		});

		findViewById(R.id.btnDloadmanWipe).setOnClickListener(v -> {
			Dloadman.wipe();
		});

		final ToggleButton tgl = (ToggleButton) findViewById(R.id.tgl_show_tmr);
		tgl.setChecked(Tmrn.fEnabled());
		// Switches according to Tmrn's own state, not tgl.isChecked(); the checked flag is read
		// from Tmrn only once, above.
		tgl.setOnClickListener(v -> {
			if (Tmrn.fEnabled()) {
				Tmrn.disable();
			} else {
				Tmrn.enable("Tmr show");
			}
		});

		EnumMap<DEBUG_PRECOMPILE.Krusl_DEBUG, AutoCompleteTextView> rusls = new EnumMap<>(DEBUG_PRECOMPILE.Krusl_DEBUG.class);
		rusls.put(DEBUG_PRECOMPILE.Krusl_DEBUG.Sync, (AutoCompleteTextView) findViewById(R.id.txtRuslSync));
		rusls.put(DEBUG_PRECOMPILE.Krusl_DEBUG.Utl, (AutoCompleteTextView) findViewById(R.id.txtRuslUtl));
		rusls.put(DEBUG_PRECOMPILE.Krusl_DEBUG.Opfo, (AutoCompleteTextView) findViewById(R.id.txtRuslOpfo));

		// All fields share this adapter of suggested values.
		final ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_list_item_1, new Integer[]{0, 2000, 5000, 10000, 15000});
		// Each Krusl_DEBUG constant needs an entry in rusls above; otherwise rusls.get returns
		// null and setText fails.
		for (DEBUG_PRECOMPILE.Krusl_DEBUG debug : DEBUG_PRECOMPILE.Krusl_DEBUG.values()) {
			final AutoCompleteTextView autoCompleteTextView = rusls.get(debug);

			// An unset value shows as 0, the default passed here.
			final Integer value = ConfigurationService
					.getInstance()
					.getValueOrDefault(ConfigConstants.cofnFromKrusl_DEBUG(debug), Integer.class, 0);

			autoCompleteTextView.setText(value.toString());
			autoCompleteTextView.setAdapter(adapter);
			// An editor action in any field saves every field; returning true consumes the action.
			autoCompleteTextView.setOnEditorActionListener((v, actionId, event) -> {
				saveRusl(rusls);
				return true;
			});
		}

		findViewById(R.id.btnSaveRusl).setOnClickListener(v -> {
			saveRusl(rusls);
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Needs a default FirebaseApp to be initialised by the time the screen resumes.
		final FirebaseOptions fo = FirebaseApp.getInstance().getOptions();
		// Each option starts on its own tab-indented line under the label. The lookups below use a
		// null default, so unset values appear as the text null.
		final StringBuilder sb = new StringBuilder()
				.append("\n\t").append("AppId: ").append(fo.getApplicationId())
				.append("\n\t").append("ProjId: ").append(fo.getProjectId())
				.append("\n\t").append("GcmSenderId: ").append(fo.getGcmSenderId())
				.append("\n\t").append("ClientId: ").append(getString(R.string.default_web_client_id));

		((TextView) findViewById(R.id.tvUsern)).setText("User: " + ConfigurationService
				.getInstance()
				.getValueOrDefault("LoginModule.LastLogin", String.class, null));
		((TextView) findViewById(R.id.tvUrl)).setText("Url: " + CommunicationService.getInstance().stServiceUrlGet());
		((TextView) findViewById(R.id.tvFbopt)).setText("Google fb app config: " + sb);
		((TextView) findViewById(R.id.tvInstid)).setText("Instid: " + MobileDeviceAPI
				.getInstance()
				.getProduct().instidGet());

		((TextView) findViewById(R.id.tvTracking)).setText(String.format(Locale.US, "Tracking: local:%s server:%s interval:%ds accuarcy:%dm",
				ConfigurationService.getInstance().getValueOrDefault("FTrackingLocal", Boolean.class, null),
				ConfigurationService.getInstance().getValueOrDefault("FTracking", Boolean.class, null),
				ConfigurationService.getInstance().getValueOrDefault("SecTrackingInterval", Integer.class, null),
				ConfigurationService.getInstance().getValueOrDefault("MtrTrackingAccuacy", Integer.class, null))
		);
	}

	/**
	 * Parses each field as an integer and stores it under the key from cofnFromKrusl_DEBUG. A
	 * field that fails to parse, including an empty one, is skipped and listed, while the other
	 * fields are still saved. Example: Sync 2000, Utl abc and Opfo 5000 store Sync and Opfo, never
	 * call setValue for Utl, and toast Utl as invalid.
	 */
	private void saveRusl(EnumMap<DEBUG_PRECOMPILE.Krusl_DEBUG, AutoCompleteTextView> rusls) {
		final List<DEBUG_PRECOMPILE.Krusl_DEBUG> invalids = new ArrayList<>();
		for (DEBUG_PRECOMPILE.Krusl_DEBUG debug2 : DEBUG_PRECOMPILE.Krusl_DEBUG.values()) {
			try {
				ConfigurationService
						.getInstance()
						.setValue(ConfigConstants.cofnFromKrusl_DEBUG(debug2), Integer.valueOf(rusls.get(debug2).getText().toString()));
			} catch (NumberFormatException nfe) {
				invalids.add(debug2);
			}
		}

		// Successful saves give no feedback; the toast appears only when some field failed.
		if (invalids.size() > 0) {
			Toast.makeText(this, "Rusls with invalid values: " + U.stJoin(", ", invalids.toArray()), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAttachedToWindow() {
		TextView tv = (TextView) findViewById(R.id.tvHwAcc);
		final View.OnClickListener listener = v -> {
			Boolean b = tv.isHardwareAccelerated();
			((TextView) findViewById(R.id.tvHwAcc)).setText("Hardware accelerated: " + (b == null ? "not implemented" : b.toString()));
		};
		tv.setOnClickListener(listener);
		// Calls the listener once with a null view to fill the label at once. The listener ignores
		// its view argument, so a tap on the label refreshes it the same way.
		listener.onClick(null);
	}
}
