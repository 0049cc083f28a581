/*
 * Builds the list of server endpoints offered in the server selection dialog. Addresses read from
 * the bundled ipconfig.txt asset come first, then a fixed set of named endpoints, and the shared
 * OTHER_SERVER entry last. Every call of getServers rereads the asset and returns a new list, and
 * callers that index into it depend on that order staying the same.
 */
package com.quanonia.android.login;

import android.content.Context;

import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.tools.U;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Servers
{
	/**
	 * The single "other" entry; it has a null url, and callers recognise it by reference, so it
	 * must stay one shared instance.
	 */
	final static Data OTHER_SERVER = new Data
			( Corst.Actsignup.ServerChangeDialog.Other.Mst().UstGet(), null );
	/**
	 * Captures the address in lines such as "Interface: <address> --- ...", as printed by Windows.
	 */
	private final static Pattern IP_PATTERN_WIN = Pattern.compile
			( "^Interface: (.*) --- .*$" );
	/**
	 * Captures the address after a tab and "inet" in lines such as "\tinet <address> netmask ...",
	 * as printed on OS X.
	 */
	private final static Pattern IP_PATTERN_OSX = Pattern.compile
			( "^\tinet (.*) netmask .*$" );


	public static List<Data> getServers() {
		final List<Data> servers = new ArrayList<>();
		servers.addAll( loadFromIpconfig() );

		servers.add( new Data( "staging", "https://staging.appserver.example/Services/MobileService/" ) );
		servers.add( new Data( "backoffice", "https://service.appserver.example/Services/MobileService/" ) );
		servers.add( new Data( "sandbox", "https://sandbox.appserver.example/Services/MobileService/" ) );
		servers.add( new Data( "devserver", "https://devserver.appserver.example:4443/Services/MobileService/" ) );
		servers.add( new Data( "localhost on emulator", "http://10.0.2.2:8081/Services/MobileService/" ) );

		servers.add( Servers.OTHER_SERVER );
		return servers;
	}


	private Servers() {}


	/**
	 * Offers the local machine's addresses listed in the ipconfig.txt asset (Windows or OS X format).
	 */
	public static List<Data> loadFromIpconfig() {
		final List<Data> servers = new ArrayList<>();
		final Context context = AndroidMobilDeviceAPI.getInstance().getMainContext();

		InputStream is = null;
		try {
			is = context.getAssets().open( "ipconfig.txt" );
			final BufferedReader br = new BufferedReader( new InputStreamReader( is ) );
			String line;
			// Each line is tested against both patterns, and every match adds an entry pointing at
			// port 8081 on that address.
			while ((line = br.readLine()) != null) {
				final Matcher mWin = IP_PATTERN_WIN.matcher( line );
				if (mWin.matches()) {
					final String ip = mWin.group( 1 );
					servers.add( new Data( "You (" + ip + ")", "http://" + ip + ":8081/Services/MobileService/" ) );
				}

				final Matcher mOSX = IP_PATTERN_OSX.matcher( line );
				if (mOSX.matches()) {
					final String ip = mOSX.group( 1 );
					servers.add( new Data( "You (" + ip + ")", "http://" + ip + ":8081/Services/MobileService/" ) );
				}
			}
		} catch (final IOException e) {
			// A missing or unreadable asset is logged, and the method returns whatever entries
			// were gathered before the error, possibly none.
			U.log.debug( "Cannot read ipconfig.txt: " + e.getMessage() );
		} finally {
			U.close( is );
		}
		return servers;
	}


	public final static class Data
	{
		/**
		 * Private, so only Servers creates entries; both fields are final.
		 */
		private Data(String name, String url) {
			this.name = name;
			this.url = url;
		}


		public final String name;
		public final String url;
	}

}
