package com.quanonia.android.mantu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipOutputStream;

/**
 * Builds a zip "gem" of the app's folders, packages.xml and logcat output, and can delete the
 * app's files.
 */
public class Miner {

	static FilenameFilter fnfNone = new FilenameFilter() {
		@Override public boolean accept(final File dir, final String name) {
			return false;
		}
	};
	static FilenameFilter fnfAfry = new FilenameFilter() {
		@Override public boolean accept(final File dir, final String name) {
			return true;
		}
	};
	static FilenameFilter fnfAli = new FilenameFilter() {
		@Override public boolean accept(final File dir, final String name) {
			return !name.endsWith(".gem");
		}
	};
	static FilenameFilter fnfNdb = new FilenameFilter() {
		@Override public boolean accept(final File dir, final String name) {
			// fnfNfo is declared below, but it is read only when accept runs, after both static
			// fields are set.
			return name.endsWith(".db") || fnfNfo.accept(dir, name);
		}
	};
	static FilenameFilter fnfNfo = new FilenameFilter() {
		@Override public boolean accept(final File dir, final String name) {
			return name.endsWith(".log") || name.equals("Quanonia.db");
		}
	};

	/**
	 * The gem is closed even when a step throws, and closing it also closes os through the zip
	 * stream.
	 */
	public void mineGem(final Mstup mstup, final OutputStream os, final Context ctx, final IProgrpt progrpt) 
			throws IOException {
		final Gem gem = new Gem(new Zipr(new ZipOutputStream(os), progrpt));
		try {
			gem.kgem = mstup.kgem;
			gem.gemid = mstup.gemid;
			gem.urlTarget = mstup.urlTarget;
			gem.dtuCreated = new Date();
			gem.hwid = hwidGet(ctx);
			gem.verAndroid = Build.VERSION.RELEASE;
			gem.verMeApp = verMeGet(ctx);
			gem.stPhoneType = getDeviceName();
			// A null kgem makes the switch throw NullPointerException; a value with no case throws
			// IllegalArgumentException.
			final FilenameFilter fnfOnly = fnfFromKgem(mstup.kgem);
			addToGem(gem, "sdcard", Mfilu.dirSdcardRoot(ctx), fnfOnly);
			addToGem(gem, "files", ctx.getFilesDir(), fnfOnly);
			addToGem(gem, "db", dirDbRoot(ctx), fnfOnly);
			// the first existing one of the known packages.xml locations is added
			final File[] rgfilPackages = {
				new File("/data/system/packages.xml"),
				new File("/dbdata/system/packages.xml")};
			for (File filPackages : rgfilPackages)
				if (filPackages.exists()) {
					gem.addFile("packages.xml", filPackages, false);
					break;
				}
			addLogcat(gem);
		} finally {
			gem.close();
		}
	}

	public String getDeviceName() {
		final String manufacturer = android.os.Build.MANUFACTURER;
		final String model = android.os.Build.MODEL;
		// The prefix test is case-sensitive: "Acme" with "Acme X1" gives "Acme X1", while "acme"
		// with "Z2" gives "Acme Z2".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}
    private String capitalize(final String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        final char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    } 

	private String verMeGet(final Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returned when the app's own package cannot be looked up.
		return "n.a.";
	}

	public String hwidGet(Context ctx) {
		String str = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A fixed value of zeros is used so the gem always carries an hwid.
		if (str == null)
			str = "0000000000000000";
		return str;
	}

	private void addLogcat(Gem gem) throws IOException {
		// With -d, logcat dumps the current buffer and exits, so the stream ends.
		gem.addStream("logcat.log", Runtime.getRuntime().exec("/system/bin/logcat -d").getInputStream());
	}

	/** Deletes all files below the app's folders, except the one at path entx and any named entn. */
	public void cd(final Context ctx, final String entx, final String entn) {
		for (File dir : new File[] {
				Mfilu.dirSdcardRoot(ctx),
			ctx.getFilesDir(),
			dirDbRoot(ctx)
		}) {
			final List<File> listFiles = enfileGet(dir);
			for (File filFound : listFiles) {
				// entx must match the absolute path exactly, but entn keeps any file with that
				// name in any folder. Folders come before their contents in the list, so a folder
				// is removed only if it is already empty when reached.
				if (!filFound.getAbsolutePath().equals(entx))
					if (!filFound.getName().equals(entn))
						filFound.delete();
			}
		}
	}

	private FilenameFilter fnfFromKgem(Kgem kgem) {
		switch (kgem) {
		case Afry:
			return fnfAfry;
		case Ali:
			return fnfAli;
		case Nfo:
			return fnfNfo;
		case Ndb:
			return fnfNdb;
		default:
			throw new IllegalArgumentException();
		}
	}
    
	private void addToGem(Gem gem, String sViewGem, File dirSdcardRoot, 
		FilenameFilter fnfOnly) 
	{
		final URI locRoot = dirSdcardRoot.toURI();
		final List<File> listFiles = enfileGet(dirSdcardRoot);
		for (File filFound : listFiles) {
			final URI locFrom = filFound.toURI();
			// entry names in the gem are relative to the given root, under the sViewGem prefix
			final String entnGem = sViewGem + "/" + locRoot.relativize(locFrom).getPath();
			if (filFound.isDirectory()) 
				gem.addDir(entnGem);
			else {
				// backup is the inverse of the filter, so with fnfAfry every file gets false and
				// with fnfNone every file gets true.
				final boolean backup = !(
					fnfOnly.accept(filFound.getParentFile(), filFound.getName()));
				gem.addFile(entnGem, filFound, backup);
			}
		}
	}

	/** Collects all files and folders below dir; empty if dir does not exist. */
	private List<File> enfileGet(File dir) {
		// The walk is depth-first because removeLast takes the newest folder. The result holds
		// folders as well as files, and each folder comes before its contents. Folders that cannot
		// be listed are skipped.
		List<File> listFiles = new ArrayList<File>();
		if (!dir.exists())
			return listFiles;
		LinkedList<File> ldirs = new LinkedList<File>();
		ldirs.add(dir);
		while (!ldirs.isEmpty()) {
			File enldir = ldirs.removeLast();
			File[] rgen = enldir.listFiles(); 
			if (rgen == null)
				continue;
			for (File foundFile : rgen) {
				if (foundFile.isDirectory())
					ldirs.add(foundFile);
				listFiles.add(foundFile);
			}
		}
		return listFiles;
	}

	/** 
	 * Folder holding the app's databases: the parent of a path given by
	 * {@link Context#getDatabasePath(String)}. 
	 */
	private File dirDbRoot(Context ctx) {
	  // The name is arbitrary; only the parent folder is used.
	  File filDb = ctx.getDatabasePath("AnyFileName");
	  return filDb.getParentFile();
	}

}
