/*
 * Screen shown while Parman is in the Nsa state. It acquires a Sert in the background and leaves
 * once that succeeds or fails with Ersoapauth. onResume leaves at once if the state is no longer
 * Nsa; otherwise it starts the first attempt. After any other error, the retry button starts
 * another attempt. Every exit goes through finishWithFow.
 */
package com.quanonia.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.quanonia.android.login.ActregBase;
import com.quanonia.android.login.Kpar;
import com.quanonia.android.login.Parman;
import com.quanonia.android.util.Adsl;
import com.quanonia.core.resource.Mst;
import com.quanonia.core.serv.comm.errors.Ersoap;
import com.quanonia.core.serv.comm.errors.Ersoapauth;
import com.quanonia.core.time.Sertman;

public class Actlnsa extends ActregBase {

	/**
	 * Set when the first attempt starts, so later resumes of this instance start no other attempt.
	 */
	private boolean fAsyt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAsytAcquireSert();
			}
		});
	}

	@Override
	protected Mst mstTitle() {
		return null;
	}

	@Override
	protected int residMain() {
		return R.layout.actlnsa;
	}

	@Override
	public void onBackPressed() {
		// back navigation is disabled on this screen
	}

	@Override
	public void onResume() {
		super.onResume();

		if (Parman.getInstance().kparGet() != Kpar.Nsa) {
			finishWithFow("not nsa anymore");
			return;
		}

		if (!fAsyt) {
			fAsyt = true;
			startAsytAcquireSert();
		}
	}

	private void startAsytAcquireSert() {
		new AsyncTask<Void, Void, Ersoap>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				findViewById(R.id.twError).setVisibility(View.GONE);
				findViewById(R.id.btnRetry).setVisibility(View.GONE);
				findViewById(R.id.twWorking).setVisibility(View.VISIBLE);
				findViewById(R.id.progress).setVisibility(View.VISIBLE);
			}

			@Override
			protected Ersoap doInBackground(Void... params) {
				try {
					try {
						// Every attempt, retries included, waits 5000 ms first; an interruption is
						// only printed, and the attempt goes on.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// onServerAuth runs only if acquisition returns without throwing Ersoap.
					Sertman.getInstance().acquireSertForActnsa();
					Parman.getInstance().onServerAuth();
					return null;
				} catch (Ersoap ersoap) {
					return ersoap;
				}
			}

			@Override
			protected void onPostExecute(Ersoap ersoap) {
				super.onPostExecute(ersoap);
				// Ersoapauth locks through locknsa and leaves; any other Ersoap brings back the
				// error text and retry button; null means success.
				if (ersoap instanceof Ersoapauth) {
					Parman.getInstance().locknsa("actlnsa got ersoapauth");
					finishWithFow("nsa got ersoapauth, going to lockednsa");
				} else if (ersoap != null) {
					findViewById(R.id.twError).setVisibility(View.VISIBLE);
					findViewById(R.id.btnRetry).setVisibility(View.VISIBLE);
					findViewById(R.id.twWorking).setVisibility(View.GONE);
					findViewById(R.id.progress).setVisibility(View.GONE);
				} else {
					finishWithFow("nsa done, going to unlocked");
				}
			}
		}.execute();
	}

	private void finishWithFow(String stMessage) {
		log("going away from actlnsa, " + stMessage);

		// Every exit from this screen clears Adsl.fActl and sets the Fow result before finishing.
		Adsl.fActl = false;
		Actlunc.InpLunc.setResultFromKtd(this, Actlunc.Ktd.Fow);
		finish();
	}

	static {
		setSingle(Actlnsa.class);
	}

}
