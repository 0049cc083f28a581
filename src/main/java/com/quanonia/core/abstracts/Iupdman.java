/*
 * Declares update operations: installing a package from a file or from Play, uninstalling, a
 * download step that returns a Syr, and registering an update package with its name, kind, time,
 * hash and version details. It also declares queries on whether a new version, download or install
 * is due.
 */
package com.quanonia.core.abstracts;

import com.quanonia.core.serv.update.Kau;
import com.quanonia.core.sync.logic.Syr;

import java.io.File;

public interface Iupdman {

	public void install(File file, String pkgn);
	public void installFromPlay(String pkgn);
	public void uninstall(String pkgn);

	public void packagesChanged(String stAction);

	public void wakeUp();
	public void doNextInstall();
	public void resetData();
	public Syr syrDownload();
	public Syr syrSkipDownload();
	public void registerUpdpac(String pkgn, String stName, Kau kau, String stTime, String stHash,
			Integer caid, Integer verc);
	public boolean fHasUfil();
	public void beginInstall();
	public void advertised();
	public void advertiseUpdpac();
	public boolean fCheckIfNewVersion();
	public boolean fCouldInstall();
	public boolean fDownloadNeeded();
}
