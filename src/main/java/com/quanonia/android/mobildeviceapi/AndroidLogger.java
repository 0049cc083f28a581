/*
 * Formats and emits log messages for one class. log sends each message at or above the configured
 * threshold to Android logcat under the class's simple name, indented by the shared indent depth,
 * then hands the unindented message to the base Logger. getLogMessage builds a text line with
 * timestamp, thread, level label and class name. Level 6 also files a non-crash report through the
 * AndroidMobilDeviceAPI singleton, and messages below the threshold produce nothing from either
 * method.
 */
package com.quanonia.android.mobildeviceapi;

import android.util.Log;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.tools.U;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class AndroidLogger extends Logger {
    /**
     * Minimum level that is emitted; lower levels are dropped by both log and getLogMessage.
     */
    private int level;
    private String className;
    /**
     * Static, so one date helper is shared by every logger instance.
     */
    private static final AndroidDateHelper androidDateHelper = new AndroidDateHelper();

    public AndroidLogger(Class<?> clazz, String attachmentPath, int level_) {
        super(clazz, attachmentPath);
        level = level_;
        className = clazz.getSimpleName();
    }

    @Override
    protected String getLogMessage(int level, String logmsg, Throwable t) {
        // Below the threshold the caller gets an empty string rather than null.
        if (level < this.level) {
            return "";
        } else {
            // Level 4 and any value not listed keep an empty label, so level 4 gives "<date> main
            // MyClass - msg" with two spaces before the class name.
            String levelStr = "";
            switch (level) {
                case 1:
                    levelStr = "INFO";
                    break;
                case 2:
                    levelStr = "DEBUG";
                    break;
                case 3:
                    levelStr = "WARN";
                    break;
                case 5:
                    levelStr = "ERROR";
                    break;
                case 6:
                    levelStr = "FATAL";
                    break;
            }
            String threadName = Thread.currentThread().getName();
            String tstr = null;
            if (t != null)
                tstr = formatThrowable(t);
            String srd = androidDateHelper.formatSQLite(new Date());
            // With a throwable, its full stack trace follows the message, starting on a new line.
            if (tstr != null)
                return srd + " " + threadName + " " + levelStr + " " + className + " - " + logmsg + "\n" + tstr;
            return srd + " " + threadName + " " + levelStr + " " + className + " - " + logmsg;
        }
    }

    /**
     * Renders the throwable's printStackTrace output into a string; a failure while closing the
     * writer is only printed to stderr and never thrown.
     */
    private String formatThrowable(Throwable t) {
        StringWriter sw = new StringWriter();
        try {
            t.printStackTrace(new PrintWriter(sw));
            return sw.toString();
        } finally {
            try {
                sw.close();
            } catch (IOException e) {
                System.err.println("Error closing StringWriter");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void log(int plevel, String logmsg, Throwable t) {
        // the indented text goes to logcat only, the base logger gets the original message
        String indented = U.stRepeat("    ", Math.max(cIndent.get(), 0)) + logmsg;

        // The threshold check comes after the indented text is built; returning here also skips
        // super.log, so filtered messages never reach the base logger.
        if (plevel < level) {
            return;
        }
        switch (plevel) {
            case 2:
                if (t != null)
                    Log.d(className, indented, t);
                else
                    Log.d(className, indented);
                break;

            case 3:
            // Level 4 goes to logcat at warn priority, the same as level 3.
            case 4:
                if (t != null)
                    Log.w(className, indented, t);
                else
                    Log.w(className, indented);
                break;

            case 5:
                if (t != null)
                    Log.e(className, indented, t);
                else
                    Log.e(className, indented);
                break;

            case 6:
                // The fatal report is sent first, then the message is logged at error priority;
                // the report is dropped while no Errep has been set.
                reportError("LOG.FATAL: " + indented, t);

                if (t != null)
                    Log.e(className, indented, t);
                else
                    Log.e(className, indented);
                break;

            // Level 1 and any other value at or above the threshold, such as 7, are logged at info
            // priority.
            default:
                if (t != null)
                    Log.i(className, indented, t);
                else
                    Log.i(className, indented);
                break;
        }

        super.log(plevel, logmsg, t);
    }

    private void reportError(String logmsg, Throwable t) {
        // Casts the registered MobileDeviceAPI instance, so this works only when that instance is
        // an AndroidMobilDeviceAPI.
        AndroidMobilDeviceAPI.getInstance().sendReportNotARealCrash(t, logmsg);
    }
}
