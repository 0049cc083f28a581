/*
 * Wraps an output stream so every byte written is fed to a SHA-1 digest before being forwarded,
 * and sha1Get returns the hash of the data written so far.
 */
package com.quanonia.core.abstracts;

import com.quanonia.core.tools.Er;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OstrmSha1 extends OutputStream
{
  private final OutputStream out;
  private final MessageDigest digest;

  public OstrmSha1(OutputStream out)
  {
    this.out = out;
    try
    {
      digest = MessageDigest.getInstance("SHA-1");
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new Er("SHA-1 digest not available", e);
    }
  }

  @Override
  public void write(int b) throws IOException
  {
    // Only the low 8 bits of b count, as OutputStream.write(int) specifies.
    digest.update((byte)(b & 0xFF));
    out.write(b);
  }

  @Override
  public void write(byte[] buf, int pos, int len) throws IOException
  {
    digest.update(buf, pos, len);
    out.write(buf, pos, len);
  }

  @Override
  public void write(byte[] buf) throws IOException
  {
    digest.update(buf);
    out.write(buf);
  }

  /**
   * MessageDigest.digest resets the digest, so a second call hashes only the bytes written after
   * the first.
   */
  public byte[] sha1Get()
  {
    return digest.digest();
  }

  @Override
  public void flush() throws IOException
  {
    out.flush();
  }

  @Override
  public void close() throws IOException
  {
    out.close();
  }

}
