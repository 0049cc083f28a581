/*
 * Gives MobileDeviceAPI an implementation that does nothing: every void method is empty, every
 * boolean check returns false, and every method that returns an object returns null except two.
 * getLogger returns a NullLogger, so logging through it is discarded, and getNumberFormatter
 * returns Nuf.Inv. It can be installed through MobileDeviceAPI.setInstanceI_ForTest.
 */
package com.quanonia.core.abstracts;

import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.model.Nuf;
import com.quanonia.core.resource.Idaprit;
import com.quanonia.core.resource.Iustbz;
import com.quanonia.core.sync.Patt;
import com.quanonia.core.tasks.execution.ITimer;

import java.util.concurrent.Callable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class MobileDeviceAPIStub extends MobileDeviceAPI
{

  /**
   * NullLogger overrides log with an empty body, so every level helper on it writes nothing and no
   * log file is opened.
   */
  @Override
  public Logger getLogger(Class<?> classOfLogger)
  {
    return new NullLogger();
  }

  @Override
  public Nuf getNumberFormatter()
  {
    return Nuf.Inv;
  }

  @Override
  public String newGUID()
  {
    return null;
  }

  @Override
  public IDateHelper getDateHelper()
  {
    return null;
  }

  @Override
  public IFileConnection getFileConnection()
  {
    return null;
  }

  @Override
  public IRegex getRegex()
  {
    return null;
  }

  @Override
  public IDevice getDevice()
  {
    return null;
  }

  @Override
  public IProduct getProduct()
  {
    return null;
  }

  /**
   * False keeps Logger on the fixed log.log name and off the debug branch that calls
   * getDateHelper, which returns null here.
   */
  @Override
  public boolean isDebugMode()
  {
    return false;
  }

  @Override
  public DataAccessLayer dalGet()
  {
    return null;
  }

  @Override
  public Idaprit dapritGet()
  {
    return null;
  }

  @Override
  public void showAlert(String stMessage)
  {
  }

  @Override
  public ICryptoService getCryptoService()
  {
    return null;
  }

  @Override
  public String getInstallServiceUrl()
  {
    return null;
  }

  @Override
  public ITimer createTimer()
  {
    return null;
  }

  @Override
  public void startMethodTracing(String profile)
  {
  }

  @Override
  public void stopMethodTracing()
  {
  }

  @Override
  public Iustbz ustbzGet()
  {
    return null;
  }

  @Override
  public XmlPullParser xmlpullparserGet()
  {
    return null;
  }

  @Override
  public XmlSerializer xmlserializerGet()
  {
    return null;
  }

  @Override
  public void stopApplication()
  {
  }

  @Override
  public void sendReportNotARealCrash(Throwable t, String stMessage)
  {
  }

  @Override
  public void setCxvInCrashReport(String stKey, String stValue)
  {
  }

  @Override
  public void showAssertFailedMessage(String stMessage, Throwable t)
  {
  }

  @Override
  public Patt pattGet()
  {
    return null;
  }

  @Override
  public void suspendExecuteInUI()
  {
  }

  @Override
  public void resumeExecuteInUI()
  {
  }

  /**
   * The runnable is never run, so work handed to the UI thread is skipped.
   */
  @Override
  public void executeInUIThread(Runnable runnable)
  {
  }

  /**
   * Returns null without calling the callable.
   */
  @Override
  public <TResult> TResult executeInUIThreadAndBlock(Callable<TResult> callable)
  {
    return null;
  }

  @Override
  public void executeInUIThreadAndBlock(Runnable command)
  {
  }

  @Override
  public boolean fGpmk()
  {
    return false;
  }

  @Override
  public boolean fInUi()
  {
    return false;
  }

  @Override
  public void csipp()
  {
  }

  @Override
  public boolean fFedloginEnabled()
  {
    return false;
  }

  @Override
  public boolean fGoogleloginEnabled()
  {
    return false;
  }

  @Override
  public boolean fDemoreg()
  {
    return false;
  }

  @Override
  public Iupdman updmanGet()
  {
    return null;
  }

  @Override
  public Ntfsrv ntfsrvGet()
  {
    return null;
  }

  @Override
  public IRfsrnr rfsrnrGet()
  {
    return null;
  }

  @Override
  public IDtcs dtcsGet()
  {
    return null;
  }

  /**
   * Returns null for any URL, so callers get no transport to call.
   */
  @Override
  public Trs trsGet(String url, String dumpFile)
  {
    return null;
  }

}
