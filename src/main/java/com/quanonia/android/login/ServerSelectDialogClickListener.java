/*
 * Handles a choice in the server selection dialog and switches the communication service to the
 * chosen endpoint. A fixed entry is applied at once, while the "other" entry opens a second dialog
 * with a URL text field whose OK button applies the typed text. Any text passes through
 * urlResolve, which fills in a missing scheme, domain and service path before the URL is compared
 * with the current one.
 */
package com.quanonia.android.login;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.InputType;

import com.quanonia.android.util.Ads;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.tools.U;

import customviews.EditTextSized;

class ServerSelectDialogClickListener
		implements DialogInterface.OnClickListener
{
	/**
	 * Then end point service specifier is added if it's not present.
	 */
	private static String urlResolve(String st) {
		if (!st.contains( "://" ))
			st = "https://" + st;
		try {
			final Uri uri = Uri.parse( st );
			String stHost = uri.getHost();
			if (stHost == null) stHost = "demo";
			if (!stHost.contains( "." )) stHost += ".appserver.example";
			String stPath = uri.getPath();
			if (stPath.isEmpty()) stPath = "/services/mobileservice/mobileservice.asmx";
			int port = uri.getPort();
			String stPort = "";
			if (port != -1)
				stPort = ":" + port;
			final Uri.Builder b = uri.buildUpon();
			b.encodedAuthority( stHost + stPort );
			b.path( stPath );
			// If any step throws, the catch leaves st holding only the scheme-prefixed input, so a
			// malformed entry is passed on with no domain or path added.
			st = b.build().toString();
		} catch (final Exception unimportant) {
		}
		return st;
	}


	ServerSelectDialogClickListener(Ads ads) {
		this.ads = ads;
	}


	private final Ads ads;


	@Override
	public void onClick(DialogInterface dialog, int item) {
		// Rebuilds the server list and indexes it by the clicked position, which assumes it has
		// the same order and length as the list the dialog was built from; the "other" entry is
		// found by reference because getServers adds the same static instance every time.
		final Servers.Data data = Servers.getServers().get( item );
		if (data == Servers.OTHER_SERVER) {
			final AlertDialog.Builder b = new AlertDialog.Builder( ads );
			b.setTitle( Corst.Actsignup.ServerChangeDialog.SelectServer.Mst().UstGet() );

			final EditTextSized etUrl = new EditTextSized( ads );
			etUrl.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI );
			etUrl.setMinLines( 3 );
			// Prefills the field with a default local address that the user can edit before
			// pressing OK.
			etUrl.setText( "http://192.168.2.12:8081" );
			b.setView( etUrl );

			b.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					updateUrl( etUrl.getText().toString() );
				}
			} );

			b.show();
		}
		else {
			// Fixed entries carry a full URL, while the "other" entry has a null url and is
			// handled by the branch above.
			updateUrl( data.url );
		}
	}


	/**
	 *
	 * @param _url Complete url or host name, with or without protocol.
	 */
	private void updateUrl(String _url) {
		// Must run on the UI thread, since it is called from dialog button callbacks.
		U.assertInUi();
		final String url = urlResolve( _url );

		final CommunicationService comm = CommunicationService.getInstance();
		// Only a URL that differs from the current one reaches the setter, so choosing the active
		// server again changes nothing.
		if (!CommunicationService.getInstance().stServiceUrlGet().equals( url )) {
			ASSERT_DatabaseIsReset();
			comm.setServiceUrl_DEBUG( url );
		}
	}


	private void ASSERT_DatabaseIsReset() {
	}

}
