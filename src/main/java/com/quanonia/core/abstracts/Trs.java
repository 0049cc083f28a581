/*
 * Base for a transport that sends an Envelope for an action to a URL; subclasses implement call
 * and may fill the request and response dump strings.
 */
package com.quanonia.core.abstracts;

import com.quanonia.core.serv.comm2.Envelope;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public abstract class Trs
{
  protected String url;
  protected String stDumpFile;

  public Trs(String url, String dumpFile)
  {
    this.url = url;
    this.stDumpFile = dumpFile;
  }

  public abstract void call(String action, Envelope service)
      throws IOException, XmlPullParserException;

  public String requestDump;
  public String responseDump;
}
