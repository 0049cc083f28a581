/*
 * Logger whose log discards every message and opens no file.
 */
package com.quanonia.core.abstracts;

public class NullLogger extends Logger
{
  @Override
  public void log(int level, String message, Throwable throwable)
  {
  }
}
