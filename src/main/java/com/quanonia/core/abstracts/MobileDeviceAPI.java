package com.quanonia.core.abstracts;

import com.quanonia.android.mantu.Mantuman;
import com.quanonia.android.mantu.Repogempac;
import com.quanonia.android.mobildeviceapi.AndroidMobilDeviceAPI;
import com.quanonia.core.dal.DataAccessLayer;
import com.quanonia.core.model.Nuf;
import com.quanonia.core.resource.Idaprit;
import com.quanonia.core.resource.Iustbz;
import com.quanonia.core.sync.Patt;
import com.quanonia.core.tasks.execution.ITimer;

import java.util.concurrent.Callable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Abstraction for all low level device services.
 */
public abstract class MobileDeviceAPI
{
  /**
   * Null until one of the setters runs; getInstance never creates an instance.
   */
  private static MobileDeviceAPI singleton;

  /**
   * Returns an implementation specific platform regular expression set to the given pattern.
   */
  public static IRegex regexGet(String stPattern)
  {
    // Sets the pattern on the object getRegex returns and hands that same object back.
    IRegex regex = getInstance().getRegex();
    regex.setPattern(stPattern);
    return regex;
  }

  /**
   * Production code can only install the Android implementation.
   */
  public static void setInstance(AndroidMobilDeviceAPI singleton)
  {
    MobileDeviceAPI.singleton = singleton;
  }

  /**
   * Accepts any subclass, such as MobileDeviceAPIStub.
   */
  public static void setInstanceI_ForTest(MobileDeviceAPI singleton)
  {
    MobileDeviceAPI.singleton = singleton;
  }

  public static MobileDeviceAPI getInstance()
  {
    return singleton;
  }

  public abstract DataAccessLayer dalGet();

  public abstract IDtcs dtcsGet();

  public abstract Trs trsGet(String url, String filnDump);

  public abstract ICryptoService getCryptoService();

  /**
   * Returns a new device wide unique identifier string.
   *
   * @return A new unique device wide unique identifier.
   */
  public abstract String newGUID();

  public abstract Nuf getNumberFormatter();

  /**
   * Returns a platform native date helper.
   * 
   * @return The date helper.
   */
  public abstract IDateHelper getDateHelper();

  /**
   * Returns a platform native file connection that is able to perform file based I/O operations.
   */
  public abstract IFileConnection getFileConnection();

  /**
   * Returns a platform native regex that is able to perform regular expressions matches on string values.
   */
  public abstract IRegex getRegex();

  /**
   * Returns representation of the physical device.
   * 
   * @return The device.
   */
  public abstract IDevice getDevice();

  /**
   * Returns representation of the actual product.
   * 
   * @return The product.
   */
  public abstract IProduct getProduct();

  public abstract String getInstallServiceUrl();

  /**
   * Returns true if application is run in debug mode.
   */
  public abstract boolean isDebugMode();

  /**
   * Displays an alert on the device.
   * 
   * @param stMessage
   *          The message.
   */
  public abstract void showAlert(String stMessage);

  public abstract void showAssertFailedMessage(String stMessage, Throwable t);

  public abstract void startMethodTracing(String profile);

  public abstract void stopMethodTracing();

  /**
   * Returns a platform native logger object.
   * 
   * @param classOfLogger
   *          The current class that uses the logger service.
   * @return A platform native implementation.
   */
  public abstract Logger getLogger(Class<?> classOfLogger);

  /**
   * Creates a timer that is suitable for timing callback and scheduler services.
   * 
   * @return The timer.
   */
  public abstract ITimer createTimer();

  /**
   * Returns the platform native string resources.
   * 
   * @return ustbz.
   */
  public abstract Iustbz ustbzGet();

  /**
   * Builds a new Mantuman on every call, over the UI database connection from dalGet.
   */
  public Mantuman mantumanGet()
  {
    return new Mantuman(new Repogempac(dalGet().dbconUiGet()));
  }

  /**
   * Returns a platform native xml resources.
   * 
   * @return idaprit.
   */
  public abstract Idaprit dapritGet();

  /**
   * Returns a platform native xml parser service.
   * @return xpp
   */
  public abstract XmlPullParser xmlpullparserGet();

  /**
   * Returns a platform native xml serializer service.
   * @return xpp
   */
  public abstract XmlSerializer xmlserializerGet();

  /**
   * Sends a report that pretends to be an exception.
   */
  public abstract void sendReportNotARealCrash(Throwable t, String stExceptionName);

  /**
   * Sets a custom variable in a crash report.
   */
  public abstract void setCxvInCrashReport(String stKey, String stValue);

  /**
   * Stops the mobile application.
   */
  public abstract void stopApplication();

  /**
   * Does nothing here; subclasses may override it.
   */
  public void logmem(String tagSortrend)
  {
  }

  public abstract Patt pattGet();

  public abstract void suspendExecuteInUI();

  public abstract void resumeExecuteInUI();

  /**
   * Fut majd egyszer az UI threaden
   *
   * @param runnable
   */
  public abstract void executeInUIThread(Runnable runnable);

  /**
   * uitreaden fut majd visszatér ha kész
   *
   * @param callable
   */
  public abstract <TResult> TResult executeInUIThreadAndBlock(Callable<TResult> callable);

  /**
   * Runnable overload of the blocking call above; it has no result to return.
   */
  public abstract void executeInUIThreadAndBlock(Runnable command);

  public abstract boolean fGpmk();

  public abstract boolean fInUi();

  public abstract void csipp();

  public abstract boolean fFedloginEnabled();

  public abstract boolean fGoogleloginEnabled();

  public abstract boolean fDemoreg();

  public abstract Iupdman updmanGet();

  public abstract Ntfsrv ntfsrvGet();

  public abstract IRfsrnr rfsrnrGet();
}
