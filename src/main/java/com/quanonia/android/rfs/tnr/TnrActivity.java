package com.quanonia.android.rfs.tnr;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanonia.android.login.Parman;
import com.quanonia.android.mobildeviceapi.AndroidDal;
import com.quanonia.android.rfs.Errt;
import com.quanonia.android.rfs.Evlr;
import com.quanonia.android.rfs.Lang.Stmprog;
import com.quanonia.android.rfs.Pzo.Pzodeser;
import com.quanonia.android.rfs.Rfsrnr;
import com.quanonia.android.util.Ads;
import com.quanonia.android.util.Asyt;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.Txm;
import com.quanonia.core.resource.Corst;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * Debug test runner for rfs scripts (started from Actdbg). Runs every test in the app's external
 * files folder "tnr", each on a fresh test connection (AndroidDal.dbconTnrCreate), and shows the
 * trace output and the error of each run. A test "name" is the file name.rfsil (compiled program
 * XML, as the server sends it), with optional name.sql (set-up statements, one per line ending in
 * ';', run first, e.g. to create and fill the Reference_ tables with their Schema/Rtab rows),
 * name.meta.xml and name.result.xml (form definition and submitted result for the global "form").
 * Tracking changes are not applied.
 */
public class TnrActivity extends Ads {

	private TextView tvOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final File dirTnr = getExternalFilesDir("tnr");

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tvUsage = new TextView(this);
		tvUsage.setText(Corst.Tnr.Usage.Mst().UstGet() + "\n" + dirTnr + "\n");
		ll.addView(tvUsage);
		tvOut = new TextView(this);
		tvOut.setTypeface(Typeface.MONOSPACE);
		tvOut.setTextIsSelectable(true);
		ll.addView(tvOut);
		ScrollView sv = new ScrollView(this);
		sv.addView(ll);
		setContentView(sv);

		runAsyt(new Asyt<String>() {
			@Override
			public String doInBackground() {
				return stRunAll(dirTnr);
			}

			@Override
			public void onPostExecute(String result) {
				tvOut.setText(result);
			}
		});
	}

	private String stRunAll(File dirTnr) {
		StringBuilder sb = new StringBuilder();
		File[] rgfile = dirTnr == null ? null : dirTnr.listFiles((dir, name) -> name.endsWith(".rfsil"));
		if (rgfile == null || rgfile.length == 0) {
			return "No tests (*.rfsil).";
		}
		Arrays.sort(rgfile);
		int cfail = 0;
		for (File fileRfsil : rgfile) {
			String stName = fileRfsil.getName().substring(0, fileRfsil.getName().length() - ".rfsil".length());
			sb.append("== ").append(stName).append(" ==\n");
			if (!fRunTest(new File(dirTnr, stName), fileRfsil, sb))
				cfail++;
		}
		sb.append("\n").append(rgfile.length).append(" run, ").append(cfail).append(" failed\n");
		return sb.toString();
	}

	/**
	 * Appends the trace lines and "OK" or the error to sb; false when the run failed.
	 */
	private boolean fRunTest(File fileBase, File fileRfsil, final StringBuilder sb) {
		IDbcon dbcon = null;
		long msStart = System.currentTimeMillis();
		try {
			final Stmprog stmprog = Pzodeser.StmprogFromRfsil(stFromFile(fileRfsil));
			final String stSql = stFromFileOrEmpty(new File(fileBase.getPath() + ".sql"));
			final String stMetaData = stFromFileOrEmpty(new File(fileBase.getPath() + ".meta.xml"));
			final String stxmlResult = stFromFileOrEmpty(new File(fileBase.getPath() + ".result.xml"));
			final int secTimeout = ConfigurationService.getInstance().getValueOrDefault("Rfs.TimeOutSeconds", Integer.class, 10);
			final String ustCompanyName = ConfigurationService.getInstance().getValueOrDefault("MainScreenModule.CompanyName", String.class, "");
			final String ustUserName = Parman.getInstance().credGet().uid;

			dbcon = ((AndroidDal) MobileDeviceAPI.getInstance().dalGet()).dbconTnrCreate();
			dbcon.txx((secTimeout + 10) * 1000, new Txm.Txc() {
				@Override
				public void execute(IDbcon dbconTx) {
					for (String sql : stSql.split(";\\s*(\\n|$)")) {
						if (sql.trim().length() != 0)
							dbconTx.exec(sql.trim());
					}
					Evlr evlr = new Evlr() {
						@Override
						protected void println(String stToPrint) {
							sb.append(stToPrint).append("\n");
						}
					};
					evlr.Env = new Rfsrnr.RnEnv(dbconTx);
					new Rfsrnr().initEvlrI_ForTnr(evlr, stMetaData, stxmlResult, stmprog, -1, ustCompanyName, -1, ustUserName);
					evlr.RunWithTimeOut(stmprog, secTimeout);
				}
			});
			sb.append("OK (").append(System.currentTimeMillis() - msStart).append(" ms)\n");
			return true;
		} catch (Throwable ex) {
			// Script errors (Errt: "file(line,col): message") as they are, anything else with its stack.
			if (ex instanceof Errt) {
				sb.append("ERROR: ").append(ex.getMessage()).append("\n");
			} else {
				StringWriter sw = new StringWriter();
				ex.printStackTrace(new PrintWriter(sw));
				sb.append("ERROR: ").append(sw).append("\n");
			}
			return false;
		} finally {
			if (dbcon != null)
				dbcon.close();
		}
	}

	private static String stFromFileOrEmpty(File file) throws IOException {
		return file.exists() ? stFromFile(file) : "";
	}

	private static String stFromFile(File file) throws IOException {
		try (InputStream is = new FileInputStream(file)) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] rgb = new byte[8192];
			int cb;
			while ((cb = is.read(rgb)) != -1)
				bos.write(rgb, 0, cb);
			return bos.toString("UTF-8");
		}
	}
}
