/*
 * Runs a sign-up flow as a series of screens inside one activity: a form, a package list, a
 * package detail view, and entry of a code. The form is checked on the device first; a background
 * task then fetches a token, registers the account and loads the packages. Picking a package
 * requests a code, and submitting that code creates the company and pairs the entered credentials
 * before the activity finishes with a result. The kstreg field decides which screen is built and
 * also drives residMain, mstTitle and back navigation. Errors from the device or the server are
 * int bit flags that Kvald maps to inline error views or to a dialog.
 */
package com.quanonia.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.quanonia.android.Actlunc;
import com.quanonia.android.R;
import com.quanonia.android.util.AU;
import com.quanonia.android.util.Asyt;
import com.quanonia.android.util.Loc;
import com.quanonia.core.abstracts.IDtcs;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.resource.Mst;
import com.quanonia.core.serv.comm.errors.Ersoap;
import com.quanonia.core.serv.comm.errors.Ersoapauth;
import com.quanonia.core.serv.comm.errors.Ersoapnet;
import com.quanonia.core.serv.comm.errors.Ersoapres;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.tools.StringTool;

import customviews.ErrorMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Actreg extends ActregBase implements OnClickListener {

	//region members
	private final static Logger Log = MobileDeviceAPI.getInstance().getLogger(Actreg.class);
	/**
	 * Token returned by reg.regtk() at the start of register(); register, packages, selectPackage,
	 * requestCctk and createCompany all receive it.
	 */
	String regtk = null;
	/**
	 * Packages returned by reg.packages after registration; browsePkg builds one row per entry and
	 * ipkg indexes into this array.
	 */
	Pkg[] rgpkg = null;
	/**
	 * Copied from the form in onClick. A non-null value means the form has been submitted once, so
	 * showRegister fills the fields back in. activateWithCctk later passes it with pwdPlain to
	 * pair.
	 */
	String usern = null;
	String stCompanyName = null;
	String pwdPlain = null;
	String pwdPlain2 = null;
	String phone = null;
	/**
	 * Index of the package chosen in the list; showPkgDetails and the Select button both read it,
	 * so it must be set before PKGDETAILS is entered.
	 */
	private int ipkg;
	private String stFriendlyName;
	//endregion

	//region main ui state machine
	public enum Kstreg {REG, PKGBROWSE, PKGDETAILS, WAIT4CCTK};
	/**
	 * Current screen; onBackPressed, mstTitle and residMain all switch on it.
	 */
	private Kstreg kstreg;
	/**
	 * Stores the state before calling the screen builder, so residMain and mstTitle report the new
	 * screen's layout and title while it is built.
	 */
	private void setKstreg(Kstreg kstreg) {
		this.kstreg = kstreg;
		switch (this.kstreg) {
		case REG:				showRegister(); break;
		case PKGBROWSE:			browsePkg(); break;
		case PKGDETAILS:		showPkgDetails(); break;
		case WAIT4CCTK:			waitForCctk(); break;
		}
	}
	/**
	 * Starts from the device locale in onCreate and is replaced by the spinner selection on
	 * submit; its StPhonePrefix is used by phoneWithCc and register.
	 */
	private Pcc pcc;
	/**
	 * Computed from the default locale at submit time and sent to the server with register.
	 */
	private String loc;
	/**
	 * Recreated by showRegister each time the form is shown.
	 */
	private IReg reg;

	/**
	 * Time zone entry, first taken from the locale and then from the spinner; register sends its
	 * Tzid.
	 */
	private Tzdsc tzdsc;
	/**
	 * Prepends the prefix only when phone is non-empty and lacks it, then reformats in
	 * international style. Example: prefix "+36" and phone "301234567" give "+36301234567" before
	 * formatting. If parsing fails, only a debug line is logged and the joined string is returned
	 * unchanged.
	 */
	private String phoneWithCc() {
		String s = phone;
		if (pcc != null && !StringTool.isNullOrEmpty(phone) && !phone.startsWith(pcc.StPhonePrefix))
			s = pcc.StPhonePrefix + phone;

        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // HU is the default region, used only for numbers that do not start with a plus sign.
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(s,"HU");
            s = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }catch(NumberParseException e){
            Log.debug("Cannot parse number with PhoneNumberUtil: " + e.toString());
        }
		return s;
	}
	/**
	 * Renders the view's current text as HTML and makes its links clickable; the text must still
	 * be raw markup when this runs.
	 */
	private void htmlize(final TextView tv) {
		Spanned spn = Html.fromHtml(tv.getText().toString());
		tv.setText(spn);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	//endregion

	//region main ui creation
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Defaults come from the device locale. kstreg is set before super.onCreate because
		// mstTitle and residMain switch on it and would throw on null if called during base
		// creation.
		tzdsc = Tzdsc.tzdscGet(java.util.Locale.getDefault());
        pcc = Pcc.pccGet(java.util.Locale.getDefault());
        kstreg = Kstreg.REG;
		super.onCreate(savedInstanceState);

		setKstreg(Kstreg.REG);

		// Looked up after setKstreg(REG), so it is the Cancel button of the form layout; pressing
		// it closes the activity.
		final Button btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    /**
     * Builds the form: the time zone and prefix spinners, the password masking, and a watcher per
     * field. Register clicks are routed to this activity's onClick.
     */
    private void showRegister() {
        init();

        final DtapOnClickListener txlb = new DtapOnClickListener();
        txlb.AddListener(findViewById(R.id.btnRegister), this);

        Spinner s = (Spinner) findViewById(R.id.spinnerTzid);
        ArrayAdapter<Tzdsc> adapter = new ArrayAdapter<Tzdsc>(this, android.R.layout.simple_spinner_item, Tzdsc.EntzdscSupported);
        s.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (tzdsc != null)
            s.setSelection(Arrays.asList(Tzdsc.EntzdscSupported).indexOf(tzdsc));
        htmlize((TextView) findViewById(R.id.tvGTC));

        // A new service proxy is made each time the form is shown; later steps use this instance.
        reg = new Jsonq().create(IReg.class);

        kstreg = Kstreg.REG;
        final EditText edCompany = (EditText) findViewById(R.id.edCompany);
        final EditText edUsername = (EditText) findViewById(R.id.edUsername);
        final EditText edPhone = (EditText) findViewById(R.id.edPhone);
        final EditText edFriendlyName = (EditText) findViewById(R.id.edFriendlyName);
        final EditText edPwd1 = (EditText) findViewById(R.id.edPwd1);
        final EditText edPwd2 = (EditText) findViewById(R.id.edPwd2);

        edPwd1.setTypeface(Typeface.DEFAULT);
        edPwd1.setTransformationMethod(new PasswordTransformationMethod());
        edPwd2.setTypeface(Typeface.DEFAULT);
        edPwd2.setTransformationMethod(new PasswordTransformationMethod());
        // Each watcher hides its field's error view as soon as that field's text changes.
        edCompany.addTextChangedListener(new Clewat(Actreg.this, R.id.edCompany_error));
        edUsername.addTextChangedListener(new Clewat(Actreg.this, R.id.edUsername_error));
        edPhone.addTextChangedListener(new Clewat(Actreg.this, R.id.edPhone_error));
        edFriendlyName.addTextChangedListener(new Clewat(Actreg.this, R.id.edFriendlyName_error));
        edPwd1.addTextChangedListener(new Clewat(Actreg.this, R.id.edPwd1_error));
        edPwd2.addTextChangedListener(new Clewat(Actreg.this, R.id.edPwd2_error));

        Spinner spinnerCountryCode = (Spinner) findViewById(R.id.spinnerCountryCode);
        final PccAdapter pccAdapter = new PccAdapter(this, android.R.layout.simple_spinner_item, Pcc.EnpccSupported);
        spinnerCountryCode.setAdapter(pccAdapter);
        pccAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (pcc != null)
            spinnerCountryCode.setSelection(Arrays.asList(Pcc.EnpccSupported).indexOf(pcc));


        // restore the values entered before when returning to the form
        if (usern != null) {
            edUsername.setText(usern);
            edPhone.setText(phone);
            edCompany.setText(stCompanyName);
            edPwd1.setText(pwdPlain);
            edPwd2.setText(pwdPlain2);
            edFriendlyName.setText(stFriendlyName);
            // Selection by object uses the pcc and tzdsc captured at submit, overriding the
            // locale-based selection made above.
            spinnerCountryCode.setSelection(pccAdapter.getPosition(pcc));
            s.setSelection(adapter.getPosition(tzdsc));
        }

        // Restored text fires the watchers, but errors are also hidden here so the form starts
        // with none shown.
        hideAllError();
    }

	/**
	 * The closed spinner shows only the prefix of the selected entry; getDropDownView is not
	 * overridden, so the dropdown rows use the adapter's default rendering.
	 */
	static class PccAdapter extends ArrayAdapter<Pcc> {

		public PccAdapter(Context context, int textViewResourceId, Pcc[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getView(position, convertView, parent);
			view.setText(getItem(position).StPhonePrefix);
			return view;
		}
	}
	//endregion

	@Override
	public void onClick(View view) {
        // Every value is read into a field before validation so it outlives the screen changes and
        // can be restored or sent later.
        EditText edCompany			= (EditText)findViewById(R.id.edCompany);
		EditText edUsername 		= (EditText)findViewById(R.id.edUsername);
		EditText edPhone 			= (EditText)findViewById(R.id.edPhone);
		EditText edFriendlyName 	= (EditText)findViewById(R.id.edFriendlyName);
		EditText edPwd1				= (EditText)findViewById(R.id.edPwd1);
		EditText edPwd2				= (EditText)findViewById(R.id.edPwd2);
        Spinner spinnerTzid = (Spinner)findViewById(R.id.spinnerTzid);
		Spinner spinnerCountryCode = (Spinner)findViewById(R.id.spinnerCountryCode);

		usern			= edUsername.getText().toString();
		stCompanyName	= edCompany.getText().toString();
		stFriendlyName	= edFriendlyName.getText().toString();
		pwdPlain		= edPwd1.getText().toString();
		pwdPlain2		= edPwd2.getText().toString();
		phone			= edPhone.getText().toString();
        tzdsc           = (Tzdsc)spinnerTzid.getSelectedItem();
		pcc				= (Pcc) spinnerCountryCode.getSelectedItem();
		loc				= Loc.LocFromLocale(Locale.getDefault());

		// Each check adds a distinct power-of-two flag at most once, so the sum acts as a bitwise
		// OR. Example: an empty email plus mismatched passwords gives 2048 + 65536 = 67584.
		int bfl = Kvald.Ok.bfl;
		if (StringTool.isNullOrEmpty(usern))
			bfl += Kvald.RequiredEmail.bfl;
		if (StringTool.isNullOrEmpty(stCompanyName))
			bfl += Kvald.RequiredCompanyName.bfl;
		if (StringTool.isNullOrEmpty(stFriendlyName))
			bfl += Kvald.RequiredFriendlyName.bfl;
		if (StringTool.isNullOrEmpty(pwdPlain))
			bfl += Kvald.RequiredPassword.bfl;
		if (StringTool.isNullOrEmpty(phone))
			bfl += Kvald.RequiredPhone.bfl;
		// The match is checked only when the first password is non-empty; an empty first password
		// reports RequiredPassword alone.
		if (!StringTool.isNullOrEmpty(pwdPlain) && !pwdPlain.equals(pwdPlain2))
			bfl += Kvald.PasswordsShouldMatch.bfl;

		if (bfl != Kvald.Ok.bfl)
		{
			showErrorBmfVald(bfl);
			return;
		}

		Runnable runnable = new Runnable () {
			@Override
			public void run() {
				register();
			}
		};
		// The network work is not started directly; it is handed to runWhenAsytIdle.
		runWhenAsytIdle(runnable);
	}

	/**
	 * Replaces phone with the national part of the formatted number. Example: with prefix "+36",
	 * "+36 30 123 4567" becomes "30 123 4567", and trim removes the leading space. Later calls to
	 * phoneWithCc add the prefix back.
	 */
	private void register() {
        String s = phoneWithCc();
        if (pcc != null && s.startsWith(pcc.StPhonePrefix))
            phone = s.substring(pcc.StPhonePrefix.length()).trim();

		runAsytMetoe(R.string.Actreg_RegisterLoadingTitle, R.string.Actreg_RegisterLoadingMessage, new Asyt<Void>() {
			@Override
			public Void doInBackground() {
				// start and end bracket the three service calls; end sits in finally, so it runs
				// even when a call throws.
				final IDtcs dtcs = MobileDeviceAPI.getInstance().dtcsGet();
				try {
					dtcs.start();
					// The token must come first because register and packages both take it;
					// phoneWithCc runs again here on the already shortened phone.
					regtk = reg.regtk();
					reg.register(regtk, usern, stFriendlyName, pwdPlain, stCompanyName, phoneWithCc(), loc, "Android", tzdsc.Tzid);
					rgpkg = reg.packages(regtk);
				}
				finally {
					dtcs.end();
				}
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				setKstreg(Kstreg.PKGBROWSE);
			}

			@Override
			public void onError(RuntimeException rte) {
				if (rte instanceof Ersoapres) {
					// A server result code is cast to Integer and read as Kvald flags, so field
					// errors appear under the matching inputs. Exceptions that are not Ersoap are
					// rethrown.
					showErrorBmfVald((Integer)((Ersoapres)rte).res);
				}
				else if (rte instanceof Ersoap) {
					ShowDlgFromErsoap(Actreg.this, (Ersoap) rte); //takes care of the offline case too
				}
				else throw rte;
			}



		});
	}
	/**
	 * For every Kvald flag set in bfl, messages that have an error view are grouped per view, and
	 * those without one are joined for a dialog. Flags with neither (Ok, MissingPackage,
	 * InvalidRegtk) are only logged.
	 */
	protected void showErrorBmfVald(int bfl) {
		hideAllError();

		Map<Integer, String> mviidst = new HashMap<Integer, String>();
		StringBuilder errorsWithoutViewId= new StringBuilder();
		for (Kvald v : Kvald.values()) {
			if ((v.bfl & bfl) != 0) {
				Log.debug("[actreg] Vald error: " + v.toString());
				if (v.viewidError != -1) {
					addError(mviidst, v.viewidError, v.residErrorMessage);
				} else if (v.residErrorMessage != -1) {
					// Messages for the dialog are appended with no separator between them.
					errorsWithoutViewId.append(getResources().getString(v.residErrorMessage));
				}
			}
		}
		// Example: InvalidEmail and EmailAddressAlreadyTaken both target edUsername_error, so that
		// view shows the two messages joined by a paragraph break.
		for (Map.Entry<Integer, String> e : mviidst.entrySet())
		{
			ErrorMessage tvError		= (ErrorMessage)findViewById(e.getKey());
			tvError		.setVisibility(View.VISIBLE);
			tvError		.setError(Html.fromHtml(e.getValue()));
		}

		// errors without their own error view are shown in a dialog
		if (errorsWithoutViewId.length() > 0) {
			showErrorDlg(errorsWithoutViewId.toString());
		}
	}
	/**
	 * Looks up every Kvald error view by id, so it relies on the form layout being the current
	 * content.
	 */
	private void hideAllError() {
		for (Kvald v : Kvald.values()) {
			if (v.viewidError != -1) {
				findViewById(v.viewidError).setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Appends a resource string to the HTML already stored for the view, putting a <p> between
	 * entries.
	 */
	private void addError(Map<Integer, String> map, int key, int residValue){
		StringBuilder sb=new StringBuilder();
		if(map.containsKey(key)){
			sb.append(map.get(key)).append("<p>");
		}
		sb.append(getResources().getString(residValue));
		map.put(key, sb.toString());
	}

	/**
	 * Builds the code-entry screen. Its label includes the prefixed phone number, and its buttons
	 * submit the code or return to the form.
	 */
	private void waitForCctk() {
		kstreg = Kstreg.WAIT4CCTK;
		init();

        final TextView tvCttk = ((TextView)findViewById(R.id.tvCttk));
        final Mst mstTitleCctk = Corst.Actreg.ActregCctk.CctkLabel.Mst(phoneWithCc());
        tvCttk.setText(mstTitleCctk.UstGet());

		final EditText edCctk =	((EditText)findViewById(R.id.edCctk));
		DtapOnClickListener txlb = new DtapOnClickListener();
		txlb.AddListener(findViewById(R.id.btnCctk), new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard(v);
				activateWithCctk(edCctk.getText().toString());
			}});
		txlb.AddListener(findViewById(R.id.btnModifyPhone), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returning to REG rebuilds the form; because usern is set, the earlier values are
				// filled back in.
				setKstreg(Kstreg.REG);
			}});
	}
	/**
	 * If fRunAfterAsytIfBusy returns true, it has received a Runnable that repeats this same call,
	 * and this invocation stops. Work is also skipped once the activity is finishing.
	 */
	protected void activateWithCctk(final String cctk) {	// in UI thread
		if (fRunAfterAsytIfBusy(new Runnable(){
			@Override
			public void run() {
				activateWithCctk(cctk);
			}}))
			return;
		if (isFinishing())
			return;
		runAsytMetoe(R.string.Actreg_RegisterLoadingTitle, R.string.Actreg_RegisterLoadingMessage, new Asyt<Void>() {
			@Override
			public Void doInBackground() {
				final IDtcs dtcs = MobileDeviceAPI.getInstance().dtcsGet();
				try {
					dtcs.start();
					// The company is created with the token and code, then the form's username and
					// password are paired, both inside the same start/end bracket.
					reg.createCompany(regtk, cctk);
                    final Parman parman = Parman.getInstance();
					parman.pair(usern, pwdPlain);
				}
				finally {
					dtcs.end();
				}
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				Log.debug("[actreg] result: ok");
				// Reports the outcome through Actlunc before finishing, so the caller receives it.
				Actlunc.InpLunc.setResultFromKtd(Actreg.this, Actlunc.Ktd.Fow);
				finish();
			}

			@Override
			public void onError(RuntimeException rte) {
				if (rte instanceof Ersoap) {
					ShowDlgFromErsoap(Actreg.this, (Ersoap) rte); //takes care of the offline case too
				}
				else throw rte;
			}
		});


	}

	/**
	 * Authentication and network errors each get their own dialog. Any other Ersoap shows the
	 * newline-separated messages of the Kvald flags in a result code, or the generic Error message
	 * when none apply.
	 */
	public void ShowDlgFromErsoap( Activity act, Ersoap e ) {
		if (e instanceof Ersoapauth) {
			new AuthenticationFailedDialog(act).show().setCanceledOnTouchOutside(true);
		}
		else if (e instanceof Ersoapnet) {
			AU.showAlert(
					act,
					act.getText(R.string.Actsignup_NoNetworkDialog_Title),
					act.getText(R.string.Actsignup_NoNetworkDialog_Message),
					act.getText(R.string.Actsignup_NoNetworkDialog_Ok)).setCanceledOnTouchOutside(true);
		}
		else {
			String errorMessage = null;
			if (e instanceof Ersoapres) {
				// Example: code 4 shows the InvalidCctk message, while 3 (MissingPackage plus
				// InvalidRegtk) yields no messages and so falls back to the generic text.
				final int res = (Integer)((Ersoapres)e).res;
				StringBuilder sb = new StringBuilder();
				for (Kvald v : Kvald.values()) {
					if ((v.bfl & res) != 0) {
						if (v.residErrorMessage != -1) {
							sb.append(getResources().getString(v.residErrorMessage));
							sb.append("\n");
						}
					}
				}
				errorMessage = sb.toString();
			}
			if (StringTool.isNullOrEmpty(errorMessage))
				errorMessage = getResources().getString(Kvald.Error.residErrorMessage);
			showErrorDlg(errorMessage);
		}
	}

	/**
	 * Shows an alert with the given message, and a touch outside the alert can dismiss it.
	 */
	private void showErrorDlg(String message) {
		AU.showAlert(this,
				Corst.Actreg.ErrorDialog_OtherErrorTitle.Mst().UstGet(),
				message,
				Corst.Actreg.ErrorDialog_Ok.Mst().UstGet()).setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Appends one inflated row per package to the list layout; the newest row is always the last
	 * child, which is how its title view is found.
	 */
	private void browsePkg() {
		kstreg = Kstreg.PKGBROWSE;
		init();
		final LinearLayout linlay = (LinearLayout)findViewById(R.id.actreg_listview);

		final DtapOnClickListener txlb = new DtapOnClickListener();
		for (int ipkgCur = 0; ipkgCur < rgpkg.length; ipkgCur++) {
			final Pkg pkg = rgpkg[ipkgCur];
			View.inflate(this, R.layout.actreg_pkglist_item, linlay);
			TextView vi = (TextView)
					linlay.getChildAt(linlay.getChildCount() - 1).findViewById(R.id.pkgtitle);
			vi.setText(pkg.stName);
			// The loop index is copied into a final local so each click listener keeps its own
			// package position.
			final int ipkgCurCopy = ipkgCur;
			txlb.AddListener(
					vi,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							ipkg = ipkgCurCopy;
							setKstreg(Kstreg.PKGDETAILS);
						}});
		}
	}
	/**
	 * Fills in the name and HTML description, clears the gallery and starts one AsyncTask per
	 * image URL. A failed load returns null, and the image view is then removed from the gallery.
	 */
	private void showPkgDetails() {
		kstreg = Kstreg.PKGDETAILS;
		final Pkg pkg = rgpkg[ipkg];
		init();

		((TextView)findViewById(R.id.pkgName)).setText(pkg.stName);
		((TextView)findViewById(R.id.pkgDescription)).setText(Html.fromHtml(pkg.stDescription));
		final LinearLayout llGallery = (LinearLayout)findViewById(R.id.gallery);
		llGallery.removeAllViews();
		// Image paths are resolved against the service URL: relative paths join it, and absolute
		// URLs replace it.
		final URL urlBase = CommunicationService.getInstance().urlService();
		for (final String urlImg : pkg.rgurlImg) {
			View.inflate(Actreg.this, R.layout.imageview_gallery, llGallery);
			final ImageView iv = (ImageView)
					llGallery.getChildAt(llGallery.getChildCount() - 1);

			final AsyncTask<Void, Void, Drawable> ast = new AsyncTask<Void, Void, Drawable>() {
				@Override
				protected Drawable doInBackground(Void... params) {
					final URL url;
					try {
						url = new URL(urlBase, urlImg);
						final InputStream is =  (InputStream) url.getContent();
						try {
							return Drawable.createFromStream(is, urlImg);
						}
						finally {
							is.close();
						}
					}
					catch (MalformedURLException e) {
						e.printStackTrace();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Drawable result) {
					if (result == null) {
						llGallery.removeView(iv);
					}
					iv.setImageDrawable(result);
				}
			};
			ast.execute();
		}

		final DtapOnClickListener txlb = new DtapOnClickListener();
		txlb.AddListener(
				findViewById(R.id.btnSelect),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectPkg(ipkg);
					}});
	}

	/**
	 * Sends the chosen package id as text, then requests the code, and moves to WAIT4CCTK only if
	 * both calls succeed.
	 */
	private void selectPkg(final int ipkg) {
		runAsytMetoe(R.string.Actreg_RegisterLoadingTitle, R.string.Actreg_RegisterLoadingMessage, new Asyt<Void>() {
			@Override
			public Void doInBackground() {
				final IDtcs dtcs = MobileDeviceAPI.getInstance().dtcsGet();
				try {
					dtcs.start();
					reg.selectPackage(regtk, Integer.toString(rgpkg[ipkg].id));
					reg.requestCctk(regtk);
				}
				finally {
					dtcs.end();
				}
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				setKstreg(Kstreg.WAIT4CCTK);
			}

			@Override
			public void onError(RuntimeException rte) {
				if (rte instanceof Ersoap) {
					ShowDlgFromErsoap(Actreg.this, (Ersoap) rte); //takes care of the offline case too
				}
				else throw rte;
			}
		});
	}

	/**
	 * Back walks the screens in reverse order; only on the form does it reach the default
	 * behaviour, and on the code screen it first asks for confirmation.
	 */
	@Override
	public void onBackPressed() {
		switch (this.kstreg) {
		case REG:
			super.onBackPressed();
			break;
		case PKGBROWSE:
			setKstreg(Kstreg.REG);
			break;
		case PKGDETAILS:
			setKstreg(Kstreg.PKGBROWSE);
			break;
		case WAIT4CCTK:
			areUSureDialogShowAndThenPkgDetails();
			break;
		default:
			break;
		}
	}
	/**
	 * Choosing yes returns to the package details for the current ipkg; choosing no only closes
	 * the dialog.
	 */
	private void areUSureDialogShowAndThenPkgDetails() {
		final DialogInterface.OnClickListener lcYes = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
				setKstreg(Kstreg.PKGDETAILS);
			}
		};
		final DialogInterface.OnClickListener lcNo = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		};
		AU.adbldCancelableGet(this)
		.setTitle(Corst.Actreg.BackDialog.Title.Mst().UstGet())
		.setMessage(Corst.Actreg.BackDialog.Message.Mst().UstGet())
		.setPositiveButton(Corst.Actreg.BackDialog.Yes.Mst().UstGet(), lcYes)
		.setNegativeButton(Corst.Actreg.BackDialog.No.Mst().UstGet(), lcNo).show();
	}

	/**
	 * Each constant holds a bit flag, an error view id and a message string id, with -1 meaning
	 * none. Server result codes and client checks share the same int, so every flag needs its own
	 * bit.
	 */
	private enum Kvald {
		Ok(0, -1, -1),

		//server side
		MissingPackage(1, -1, -1),
		InvalidRegtk(2, -1, -1),
		InvalidCctk(4, -1, R.string.Actreg_InvalidCctk),
		Error(8, -1, R.string.Actreg_GenericError),
		InvalidEmail(16, R.id.edUsername_error, R.string.Actreg_InvalidEmail),
		InvalidPhone(32, R.id.edPhone_error, R.string.Actreg_InvalidPhone),
		InvalidCompanyName(64, R.id.edCompany_error, R.string.Actreg_InvalidCompanyName),
		InvalidFriendlyName(128, R.id.edFriendlyName_error, R.string.Actreg_InvalidFriendlyName),
		InvalidPassword(256, R.id.edPwd1_error, R.string.Actreg_InvalidPassword),
		EmailAddressAlreadyTaken(512, R.id.edUsername_error, R.string.Actreg_DuplicateEmail),
		TooMuchRegistrationFromSameIp(1024, R.id.edUsername_error, R.string.Actreg_TooMuchRegistrationFromSameIp),

		//client side
		RequiredEmail(2048, R.id.edUsername_error, R.string.Actreg_RequiredEmail),
		RequiredPhone(4096, R.id.edPhone_error, R.string.Actreg_RequiredPhone),
		RequiredCompanyName(8192, R.id.edCompany_error, R.string.Actreg_RequiredCompanyName),
		RequiredFriendlyName(16384, R.id.edFriendlyName_error, R.string.Actreg_RequiredFriendlyName),
		RequiredPassword(32768, R.id.edPwd1_error, R.string.Actreg_RequiredPassword),
		PasswordsShouldMatch(65536, R.id.edPwd2_error, R.string.Actreg_PasswordsShouldMatch);

		final public int bfl;
		final public int viewidError;
		final public int residErrorMessage;
		private Kvald(int bfl, int viewidError, int residErrorMessage) {
			this.bfl = bfl;
			this.viewidError = viewidError;
			this.residErrorMessage = residErrorMessage;
		}
	}

	/**
	 * PKGDETAILS gives null here, while an unknown state throws.
	 */
	@Override	protected Mst mstTitle() {
		switch (kstreg) {
		case REG:				return Corst.Actreg.TitleJoin			.Mst();
		case PKGBROWSE:			return Corst.Actreg.TitleSelectPackage	.Mst();
		case PKGDETAILS:		return null;
		case WAIT4CCTK:			return Corst.Actreg.TitleActivation			.Mst();
		default:				throw new IllegalArgumentException();
		}
	}
	@Override	protected int residMain() {
		switch (kstreg) {
		case REG:				return R.layout.actreg;
		case PKGBROWSE:			return R.layout.actreg_pkglist;
		case PKGDETAILS:		return R.layout.actreg_pkgdetails;
		case WAIT4CCTK:			return R.layout.actreg_cctk;
		default:				throw new IllegalArgumentException();
		}
	}

	/**
	 * Hides the given error view whenever its field's text changes; the other two callbacks do
	 * nothing.
	 */
	public static class Clewat implements TextWatcher{
		final int idViewError;
		final Activity activity;
		public Clewat(Activity activity, int idViewError) {
			this.idViewError = idViewError;
			this.activity = activity;
		}
		@Override
		public void afterTextChanged(Editable s) { }
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The view is looked up on every change, so the id must exist in the current layout.
			View view = activity.findViewById(idViewError);
			view.setVisibility(View.GONE);
		}
	}
}
