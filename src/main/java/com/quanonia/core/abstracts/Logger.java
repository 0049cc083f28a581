/*
 * Writes formatted log lines to one log file that every Logger instance shares through static
 * fields, while each instance keeps its own source class and indent. The first constructor call
 * with a non-null directory opens the file through the MobileDeviceAPI file connection and creates
 * the shared writer, and later instances reuse it. Every level helper goes through log, which
 * indents the text, then getLogMessage, which builds the line, then logWorker, which writes it.
 * logWorker calls truncateLogFile before the first write and before every hundredth write after
 * that.
 */
package com.quanonia.core.abstracts;

import com.quanonia.android.mobildeviceapi.AndroidDateHelper;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.tools.U;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Logger
{
  public static final int INFORMATION = 1;
  public static final int DEBUG = 2;
  public static final int WARNING = 3;
  public static final int ASSERT = 4;
  public static final int ERROR = 5;
  public static final int FATAL = 6;

  private static IFileConnection flcLog;

  /**
   * Byte limit that isLogTail passes to isToTail: 500 * 1024 = 512000.
   */
  private static final long CBYTE_LOG_TAIL = 500l * 1024l;
  /**
   * Byte limit passed to isToTail during truncation: 100 * 1024 = 102400.
   */
  private static final long CBYTE_LOG_TRUNCATED = 100l * 1024l;
  /**
   * Number of writes between truncations; iTruncate counts modulo this value.
   */
  private static final int C_TRUNCATE = 100;

  private Class<?> loggerClass;
  /**
   * Number of spaces log puts before each message; negative values count as zero.
   */
  public AtomicInteger cIndent = new AtomicInteger();

  private static OutputStreamWriter outputStreamWriter;
  /**
   * Shared write counter in 0..99; a truncation runs whenever it is 0 before a write.
   */
  private static int iTruncate;
  /**
   * Full path of the open log file, set only after init has created the writer; truncateLogFile
   * rebuilds the file at this path.
   */
  private static String fpOutput;

  /**
   * Leaves the class unset and opens no file, so lines built by getLogMessage carry no class name.
   */
  protected Logger()
  {
  }

  public Logger(Class<?> loggerClass, String fpLog)
  {
    init(loggerClass, fpLog);
  }

  /**
   * Debug mode puts the formatted current date, with spaces turned into '-' and colons into '.',
   * between "log-" and ".log", so each run gets its own file; otherwise every run appends to
   * log.log.
   */
  private String filnLogGet()
  {
    if (MobileDeviceAPI.getInstance().isDebugMode())
    {
      return "log" + "-"
          + MobileDeviceAPI.getInstance().getDateHelper().formatSQLite(new Date()).replace(' ', '-').replace(':', '.') + ".log";
    }
    else
    {
      return "log" + ".log";
    }
  }

  private synchronized void init(Class<?> loggerClass, String fpLog)
  {
    this.loggerClass = loggerClass;
    // The file state is static, so the class lock keeps two constructors from opening it at once,
    // and the null-writer check lets only the first successful open take effect.
    synchronized (Logger.class)
    {
    if (fpLog != null && outputStreamWriter == null)
    {
      flcLog = null;
      try
      {
        flcLog = MobileDeviceAPI.getInstance().getFileConnection();

        String fpOutput = fpLog + "/" + filnLogGet();
        flcLog.open(fpOutput);

        if (MobileDeviceAPI.getInstance().isDebugMode())
        {
          if (!flcLog.exists())
            flcLog.create();
          else
          {
            // In debug mode an existing file with the same name is moved aside with the current
            // time appended, and a new empty file is created at the original path.
            flcLog.rename(fpOutput + "-" + Sertman.getInstance().dtuNow().getTime());
            flcLog.open(fpOutput);
            flcLog.create();
          }
        }
        else
        {
          if (!flcLog.exists())
            flcLog.create();
        }
        OutputStream outputStream = flcLog.appendOutputStream();
        outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
        // The static path is set only after the writer exists, so a failed open leaves it
        // unchanged.
        Logger.fpOutput = fpOutput;
      }
      catch (IOException ioe)
      {
        ioe.printStackTrace();
        System.err.println("Could not establish file connection :" + ioe.getMessage());
      }
    }
    }
  }

  /**
   * Keeps only part of the log: closes the writer, renames the file to path.tmp, copies the stream
   * isToTail gives for the 100 KB limit from that file into a new file at the original path,
   * deletes the temporary file and reopens an appending writer. Any old .tmp file is deleted first
   * so the rename has a free target.
   */
  private void truncateLogFile()
  {
    boolean fClosed = false;
    try
    {
      IFileConnection flcTmp;

      flcTmp = MobileDeviceAPI.getInstance().getFileConnection();
      String fpTmp = fpOutput + ".tmp";
      flcTmp.open(fpTmp);
      if (flcTmp.exists())
        flcTmp.delete();

      outputStreamWriter.close();
      fClosed = true;

      flcLog.rename(fpTmp);

      // flcLog still points at the renamed file, so a new connection is opened for the original
      // path.
      flcLog = MobileDeviceAPI.getInstance().getFileConnection();
      flcLog.open(fpOutput);

      IFileConnection flcHead = MobileDeviceAPI.getInstance().getFileConnection();
      flcHead.open(fpTmp);

      OutputStream os = null;
      InputStream is= null;
      try
      {
        is = flcHead.isToTail(CBYTE_LOG_TRUNCATED);
        os = flcLog.openOutputStream();
        U.copyStream(is,os);
      }
      finally
      {
        U.close(is);
        U.close(os);
      }

      flcHead.delete();

      flcLog.open(fpOutput);
      OutputStream outputStream = flcLog.appendOutputStream();
      outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
      // Once the writer is closed, the original path is reopened for appending; if that fails too,
      // the writer becomes null and logWorker drops every later message.
      if (fClosed)
      {
        try
        {
          flcLog = MobileDeviceAPI.getInstance().getFileConnection();
          flcLog.open(fpOutput);
          if (!flcLog.exists())
            flcLog.create();
          outputStreamWriter = new OutputStreamWriter(flcLog.appendOutputStream(), "UTF-8");
        }
        catch (IOException e)
        {
          outputStreamWriter = null;
          e.printStackTrace();
        }
      }
    }
  }

  public void debug(String message)
  {
    log(DEBUG, message, null);
  }

  public void debug(String message, Throwable l)
  {
    log(DEBUG, message, l);
  }

  public void info(String message)
  {
    log(INFORMATION, message, null);
  }

  public void info(String message, Throwable l)
  {
    log(INFORMATION, message, l);
  }

  public void warn(String message)
  {
    log(WARNING, message, null);
  }

  public void warn(String message, Throwable l)
  {
    log(WARNING, message, l);
  }

  public void error(String message)
  {
    log(ERROR, message, null);
  }

  public void error(String message, Throwable l)
  {
    log(ERROR, message, l);
  }

  public void fatal(String message)
  {
    log(FATAL, message, null);
  }

  public void fatal(String message, Throwable l)
  {
    log(FATAL, message, l);
  }

  /**
   * Builds "<timestamp> <thread> LEVEL <class> - message", for example with level WARN; an unknown
   * level leaves the level name empty, and a throwable adds a second line with its class name and
   * message.
   */
  protected String getLogMessage(int level, String message, Throwable throwable)
  {
    String timestamp = AndroidDateHelper.DF_SQLITE_WITH_MILLISECONDS.get().format(new Date());
    String levelName = "";
    switch (level)
    {
      case DEBUG:
        levelName = "DEBUG";
        break;
      case INFORMATION:
        levelName = "INFO";
        break;
      case WARNING:
        levelName = "WARN";
        break;
      case ASSERT:
        levelName = "ASSERT";
        break;
      case ERROR:
        levelName = "ERROR";
        break;
      case FATAL:
        levelName = "FATAL";
        break;
      default:
        break;
    }

    String exMessage;
    if (throwable != null)
      exMessage = " ## " + throwable.getClass().getName() + " " + throwable.getMessage();
    else
      exMessage = "";

    String logMessage = timestamp + " " + Thread.currentThread().getName() + " " + levelName + " "
        + (loggerClass == null ? "" : loggerClass.getName()) + " - " + message;
    // nincs stacktrace
    if (exMessage != null && !exMessage.isEmpty())
      logMessage += "\r\n" + exMessage;

    return logMessage;
  }

  /**
   * Writes a message to the log file.
   */
  protected void logWorker(int level, String message)
  {
    // Locks on this object's runtime class, so writes and truncations from loggers of the same
    // class do not interleave.
    synchronized (getClass())
    {
      try
      {
        // A null writer means no file was opened or a truncation failed to recover, and the
        // message is dropped silently.
        if (outputStreamWriter != null)
        {
          if (iTruncate == 0)
          {
            truncateLogFile();
          }
          // Example: after truncating at 0 the counter runs 1..99, wraps back to 0 on the
          // hundredth write, and the next write truncates again.
          iTruncate = (iTruncate + 1) % C_TRUNCATE;

          outputStreamWriter.write(message + "\n");
          outputStreamWriter.flush();
        }
      }
      catch (IOException ioe)
      {
        System.err.println("Could not write log message: " + ioe.getMessage());
      }
    }
  }

  /**
   * Logs a message.
   */
  public void log(int level, String message, Throwable throwable)
  {
    // Example: with cIndent at 2, "x" is logged as "  x".
    logWorker(level, getLogMessage(level, U.stRepeat(" ", Math.max(cIndent.get(), 0)) + message, throwable));
  }

  /**
   * Indicates whether a logfile is available.
   */

  public static boolean fHasLogFile()
  {
    // True once init has obtained a file connection.
    return (flcLog != null);
  }

  /**
   * Dereferences flcLog directly, so it throws NullPointerException when fHasLogFile is false.
   */
  public static InputStream isLogTail() throws IOException
  {
    return flcLog.isToTail(CBYTE_LOG_TAIL);
  }

  public void assert2(String message)
  {
    log(ASSERT, message, null);
  }
}
