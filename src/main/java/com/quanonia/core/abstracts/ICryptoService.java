/*
 * Declares stream wrappers that encrypt or decrypt with a byte key, plus a SHA-1 hash of a byte
 * array.
 */
package com.quanonia.core.abstracts;

import java.io.InputStream;
import java.io.OutputStream;

public interface ICryptoService {
	public OutputStream getEncryptedStream(OutputStream ostream, byte[] key);
	public InputStream getDecryptedStream(InputStream istream, byte[] key);
	
	public byte[] getSHA1Hash( byte bytes[] );
}
