package com.quanonia.android.mantu;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes entries into a zip stream. */
public class Zipr {

	private IProgrpt progrpt;
	private ZipOutputStream zipOut;

	public Zipr(ZipOutputStream zipOut, IProgrpt progrpt) {
		this.zipOut = zipOut;
		this.progrpt = progrpt;
	}

	public void addTxt(String entn, String txt) throws IOException {
		ZipEntry ze = new ZipEntry(entn);
		putNextEntry(zipOut, ze);
		// Text is always written as UTF-8.
		zipOut.write(txt.getBytes("UTF-8"));
		zipOut.closeEntry();
	}

	public void addStream(String entn, InputStream is) throws IOException 
	{
		ZipEntry ze = new ZipEntry(entn);
		putNextEntry(zipOut, ze);
		copy(is, zipOut);
		zipOut.closeEntry();
	}

	public void addDir(String entn) throws IOException {
		// directory entries end with a slash
		if (!entn.endsWith("/"))
			entn = entn + "/";
		ZipEntry ze = new ZipEntry(entn);
		putNextEntry(zipOut, ze);
	}

	/**
	 * Progress is logged before the entry opens. Opening a new entry closes the previous one, and
	 * a repeated name throws ZipException.
	 */
	private void putNextEntry(ZipOutputStream zipOut, ZipEntry ze) throws IOException {
		progrpt.log("writing " + ze.getName());
		zipOut.putNextEntry(ze);
	}

	/**
	 * Copies until end of stream and leaves closing is to the caller.
	 */
	private void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buf = new byte[1024];
		while (true) {
			int c = is.read(buf);
			if (c < 0)
				return;
			os.write(buf, 0, c);
		}
	}

	/**
	 * Also closes the underlying output stream.
	 */
	public void close() throws IOException {
		zipOut.flush();
		zipOut.close();
	}

}
