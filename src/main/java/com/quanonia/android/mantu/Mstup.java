package com.quanonia.android.mantu;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** 
 * TCP will not serialize it; files will.
 */
public class Mstup implements Serializable {

	/**
	 * Kept fixed so setup files written earlier still deserialize. An incompatible change makes
	 * reading fail, and the file is then deleted.
	 */
	private static final long serialVersionUID = 1L;

	public String gemid;
	public Kgem kgem;
	/** Not set on TCP. */
	public boolean fCd;
	/** Not set when sending to TCP. */
	public String urlTarget;
	/** Not set when sending to TCP. */
	public String filnInstid;

	/**
	 * Only gemid and kgem are set: fCd stays false, and urlTarget and filnInstid stay null.
	 */
	public static Mstup mstupTCP(String gemid, Kgem kgem) {
		Mstup mstup = new Mstup();
		mstup.gemid = gemid;
		mstup.kgem = kgem;
		return mstup;
	}

	/**
	 * Overwrites any existing setup file. A write failure is only logged.
	 */
	public static void create(Context ctx, String gemid, Kgem kgem, 
		boolean fCd, String urlTarget, String filnInstid)
	{
		Mstup mstup = new Mstup();
		mstup.gemid = gemid;
		mstup.kgem = kgem;
		mstup.fCd = fCd;
		mstup.urlTarget = urlTarget;
		mstup.filnInstid = filnInstid;
		mstup.serialize(ctx); 
	}

	public static void cancel(Context ctx) {
		Mfilu.delete(Mfilu.fileMstup(ctx));
	}

	public static boolean fPresent(Context ctx) {
		File filStup = Mfilu.fileMstup(ctx);
		return filStup.exists();
	}

	/**
	 * One-shot read: this returns null when the file is missing or unreadable. The file is deleted
	 * either way, so a broken file is never read twice.
	 */
	public static Mstup ostupDeserialize(Context ctx) {
		Mstup mstup = null;
		File fileMstup = Mfilu.fileMstup(ctx);
		try {
			ObjectInputStream is = null;
			try {
				is = new ObjectInputStream(new FileInputStream(fileMstup));
				mstup = (Mstup) is.readObject(); 
			} finally {
				if (is != null)
					is.close();
			}
		} catch (Exception e) {
			Mlg.error(e.getMessage());
		} finally {
			// the setup file is removed whether or not it could be read
			Mfilu.delete(fileMstup);
		}
		return mstup;
	}

	private void serialize(Context ctx) {
		File fileMstup = Mfilu.fileMstup(ctx);
		ObjectOutputStream os = null;
		try {
			try {
				os = new ObjectOutputStream(new FileOutputStream(fileMstup));
				os.writeObject(this);
			} finally {
				if (os != null)
					os.close();
			}
		} catch (Exception e) {
			Mlg.error(e.getMessage());
		}
	}

}
