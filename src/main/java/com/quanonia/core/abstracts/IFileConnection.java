package com.quanonia.core.abstracts;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Access to a file or directory of the file system. */
public interface IFileConnection {
	/** Opens file connection at full path */	
	public void open(String path);
	
	/**
	 * open sets the path these streams work on, so call it first.
	 */
	public InputStream openInputStream() throws IOException;
	public OutputStream openOutputStream() throws IOException;
	/**
	 * Appends after any existing content, whereas openOutputStream is a separate entry point.
	 */
	public OutputStream appendOutputStream() throws IOException;
	
	/** get all names of what's in this directory */
	public String[] dir();

	/** Copy this to the given file */
	public void copy(final IFileConnection to) throws IOException;

	public boolean fIsFile();

	public void create() throws IOException;

	/**
	 * exists is true for directories too, while fIsFile tells a file from a directory.
	 */
	public boolean exists();

	/** Renames the file. */
	public boolean rename(String currentName);

	public void delete() throws IOException;
	
	/**
	 * The returned stream begins after the first skip bytes of the file.
	 */
	public InputStream isToTail(long skip) throws IOException;

}
