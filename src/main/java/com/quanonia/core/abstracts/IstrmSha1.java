/*
 * Wraps an input stream and feeds every byte it returns to the caller into a SHA-1 digest. Once
 * reading ends, the digest holds the hash of exactly the data consumed.
 */
package com.quanonia.core.abstracts;

import com.quanonia.core.tools.Er;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** An SHA1 Stream, which computes the hash while filtering the input */
public class IstrmSha1 extends InputStream {
	public IstrmSha1(InputStream strm) {
		this.strm = strm;
		try {
			messagedigest = MessageDigest.getInstance("SHA-1");
		}
		catch (NoSuchAlgorithmException ex) {
			throw new Er("SHA-1 digest not available", ex);
		}
	}
	
	/**
	 * MessageDigest.digest finishes the hash and resets the digest, so call this once after the
	 * stream is fully read; a second call starts over from an empty digest.
	 */
	public byte[] sha1Get() {
		return messagedigest.digest();
	}
	@Override
	public int available() throws IOException {
		return strm.available();
	}
	@Override
	public void close() throws IOException {
		strm.close();
	}
	
	@Override
	public int read() throws IOException {
		int ib = strm.read();
		// Only a byte actually returned is hashed; the -1 at end of stream adds nothing.
		if (ib >= 0) {
			messagedigest.update((byte) (ib & 0xff));
		}
		return ib;
	}
	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		int ibCountRead = strm.read(buffer, byteOffset, byteCount);
		// Only the ibCountRead bytes actually read from byteOffset are hashed; a result of 0 or -1
		// adds nothing.
		if (ibCountRead > 0) {
			messagedigest.update(buffer, byteOffset, ibCountRead);
		}
		return ibCountRead;
	}
	@Override
	public int read(byte[] buffer) throws IOException {
		
		int ibCountRead = strm.read(buffer);
		if (ibCountRead > 0) {
			messagedigest.update(buffer, 0, ibCountRead);
		}
		return ibCountRead;
	}
	//can't do mark
	@Override
	public boolean markSupported() {
		return false;
	}
	@Override
	public void mark(int readlimit) {
		throw new UnsupportedOperationException();
	}
	@Override
	public synchronized void reset() throws IOException {
		throw new UnsupportedOperationException();
	}
	/**
	 * Skipping would pass over bytes the digest never sees, so it throws, like mark and reset.
	 */
	@Override
	public long skip(long byteCount) throws IOException {
		throw new UnsupportedOperationException();
	}

	protected final MessageDigest messagedigest;
	protected final InputStream strm;
}
