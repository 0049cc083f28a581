/*
 * Runs a federated login in a WebView and hands the outcome back to the activity that started it,
 * via a result code and an Intent. onCreate clears cookies and the WebView cache, then starts
 * AsytLoadUrls, which fetches the backoffice URL in the background and loads its
 * "/Login/FedauthMobile" page with JavaScript on and an "AndroidClient" interface added. The page
 * reports back through set, which returns ACTRES_GOT_TOKEN with the four values packed by
 * InpActfedloginRes. A missing URL, an HTTP, SSL or loading error on the main frame each finish
 * with their own ACTRES code. Cancel, and any pause, finish without setting a result.
 */
package com.quanonia.android.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.quanonia.android.R;
import com.quanonia.android.util.Ads;
import com.quanonia.android.util.Asyt;
import com.quanonia.android.util.Inp;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.serv.comm.entities.Cred;
import com.quanonia.core.serv.comm.errors.Ersoapnet;
import com.quanonia.core.serv.comm2.CommunicationService;

/**
 * activity for federated login in a web view
 */
public class Actfedlogin extends Ads {

    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Actfedlogin.class);

    /**
     * The caller's onActivityResult tells outcomes apart by these codes. Cancel and onPause finish
     * without setResult, so the caller gets the default RESULT_CANCELED, which matches none of
     * them.
     */
    public final static int ACTRES_GOT_TOKEN = 190;
    public final static int ACTRES_CANNOT_GET_SERVER_URL = 191;
    public final static int ACTRES_HTTP_ERROR_FROM_WEBVIEW = 193;
    public final static int ACTRES_ERROR_FROM_WEBVIEW = 194;
    public final static int ACTRES_HTTPS_ERROR_FROM_WEBVIEW = 195;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actfedlogin);


        final WebView m = (WebView) findViewById(R.id.webviewFedlogin);

        // API 21 and up clear cookies through CookieManager and flush them; older versions need
        // the CookieSyncManager start, remove and sync sequence. Either way the login page starts
        // with no cookies from an earlier session.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }


        // clearCache(true) also deletes the disk cache, and the WebView is told not to store
        // passwords or form data entered on the login page.
        m.clearCache(true);
        m.getSettings().setSavePassword(false);
        m.getSettings().setSaveFormData(false);

        // The dialog cannot be cancelled by the user; onPageStarted shows it, onPageFinished hides
        // it, and onDestroy dismisses it and clears the field, which is why the callbacks check
        // for null.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.Actfedlogin_Loading));

        m.setWebViewClient(new WebViewClient() {

            // An HTTP error status on the main frame ends the activity with
            // ACTRES_HTTP_ERROR_FROM_WEBVIEW.
            @SuppressLint("NewApi")
            public void onReceivedHttpError(
                    WebView view,
                    WebResourceRequest request,
                    WebResourceResponse errorResponse) {
                // Errors on subresources such as images or scripts are only logged; just a
                // main-frame error ends the activity.
                super.onReceivedHttpError(view, request, errorResponse);
                LOG.error("http error on " + request.getUrl() + " : " + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
                if (!request.isForMainFrame()) {
                    return;
                }


                setResult(ACTRES_HTTP_ERROR_FROM_WEBVIEW);
                finish();

            }

            @Override
            public void onPageStarted(WebView view, final String url,
                                      Bitmap favicon) {
                LOG.debug("loading url: " + url);
                if (progressDialog != null) {
                    progressDialog.show();
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On Lollipop and up the URL is loaded into this same view and true is returned;
                // otherwise false lets the WebView load it itself. Either way links stay inside
                // the WebView instead of opening another app.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                    view.loadUrl(request.getUrl().toString());
                    return true;
                } else {
                    return false;
                }

            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LOG.error("ssl error on " + error.getUrl() + " : " + error.getPrimaryError() + "/" + error.toString());
                // Cancelling the handler stops the load rather than continuing past the
                // certificate error; the activity then finishes with the HTTPS error code.
                handler.cancel();


                setResult(ACTRES_HTTPS_ERROR_FROM_WEBVIEW);
                finish();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // This older overload has no frame check, so any error it receives finishes the
                // activity with ACTRES_ERROR_FROM_WEBVIEW.
                super.onReceivedError(view, errorCode, description, failingUrl);
                LOG.error("resource error on " + failingUrl + " : " + errorCode + " " + description);


                setResult(ACTRES_ERROR_FROM_WEBVIEW);
                finish();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                super.onReceivedError(view, req, rerr);
                LOG.error("resource error on " + req.getUrl() + " : " + rerr.getErrorCode() + " " + rerr.getDescription());
                // As with HTTP errors, a failed subresource is only logged and the login page
                // stays open.
                if (!req.isForMainFrame()) {
                    return;
                }


                setResult(ACTRES_ERROR_FROM_WEBVIEW);
                finish();
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);

                if (progressDialog != null) {
                    // hide keeps the dialog for the next page start; it is only dismissed in
                    // onDestroy.
                    progressDialog.hide();
                }
            }
        });

        // Fetching the server URL needs a network call, so it runs through runAsyt rather than on
        // the UI thread; the WebView stays empty until onPostExecute loads the page.
        runAsyt(R.string.Actfedlogin_Loading, new AsytLoadUrls());

        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The activity ends whenever it pauses, so leaving the screen abandons the login; the next
        // attempt starts again from onCreate with cookies cleared.
        finish();

    }


    private class AsytLoadUrls extends Asyt<String> {

        @Override
        public String doInBackground() {

            try {
                // The URL lookup uses credentials without a user, since no one is logged in yet at
                // this point.
                Cred cred = Cred.creadNoUser();
                return CommunicationService.getInstance().getUrls(cred).urlBackoffice;
            }catch (Ersoapnet ersoap){
                LOG.error("communication error while getting urls",ersoap);

                return null;
            }
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(String urlServer) {
            super.onPostExecute(urlServer);
            if (urlServer != null) {

                WebView m = (WebView) findViewById(R.id.webviewFedlogin);
                LOG.debug("bo url: " + urlServer);

                // The path is appended to urlBackoffice as it comes, so a server URL "U" yields
                // "U/Login/FedauthMobile".
                String toLoad = urlServer + "/Login/FedauthMobile";

                // JavaScript is switched on only for this page; its scripts reach set below
                // through the name "AndroidClient".
                m.getSettings().setJavaScriptEnabled(true);
                m.loadUrl(toLoad);
                m.addJavascriptInterface(new MyJavaScriptInterface(Actfedlogin.this), "AndroidClient");
            } else {
                Actfedlogin.this.setResult(ACTRES_CANNOT_GET_SERVER_URL);
                LOG.error("server url cannot be obtained");
                Actfedlogin.this.finish();
            }
        }

        private class MyJavaScriptInterface {

            private Context ctx;

            MyJavaScriptInterface(Context ctx) {
                this.ctx = ctx;
            }


            /**
             * Packs the four page values into a fresh Intent and finishes with ACTRES_GOT_TOKEN
             * even when fSuccess is false, leaving the caller to check fSuccess and show its own
             * message.
             */
            @JavascriptInterface
            public void set(boolean fSuccess,
                            int idIdp,
                            String usern,
                            String mobtok) {

                Intent intent = new Intent();
                new InpActfedloginRes(fSuccess, idIdp, usern, mobtok).writeToIntent(intent);
                Actfedlogin.this.setResult(ACTRES_GOT_TOKEN, intent);
                Actfedlogin.this.finish();

            }
        }

    }

    /**
     * Carries the federated-login outcome between activities through writeToIntent and
     * fillFromIntent from Inp. Actloc builds one with the empty constructor and fills it from the
     * returned Intent.
     */
    public static class InpActfedloginRes extends Inp {

        public boolean fSuccess;

        public int idIdp;

        public String usern;

        public String mobtok;

        public InpActfedloginRes(final boolean fSuccess,
                                 final int idIdp,
                                 final String usern,
                                 final String mobtok) {
            this.fSuccess = fSuccess;
            this.idIdp = idIdp;
            this.usern = usern;
            this.mobtok = mobtok;
        }

        /**
         * only for deserializaion
         */
        public InpActfedloginRes() {

        }
    }
}
