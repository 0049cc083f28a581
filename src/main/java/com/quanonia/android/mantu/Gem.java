package com.quanonia.android.mantu;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Builds a gem archive through Zipr and records each added path. close() writes that record as the
 * mantu.info XML entry.
 */
public class Gem
    {
    public String urlTarget;
    private Zipr zipr;
    public Kgem kgem;
    public Date dtuCreated;
    public String hwid;
    public String gemid;
    public String verAndroid;
    public String verMeApp;
    public String stPhoneType;
    private List<Finf> rgfinf;

    // app - kgem, dtuCreated, hwid
    //  stuff collected
    //  files added, etc with size

    public static String urlTargetGet (ZipFile zipFile) throws IOException, XmlPullParserException
        {
        InputStream is = null;
        try
            {
            // nextTag moves to the root mantu element, and only its urlTarget attribute is read.
            ZipEntry zipEntry = zipFile.getEntry("mantu.info");
            is = zipFile.getInputStream(zipEntry);

            XmlPullParser xrd = Xml.newPullParser();
            xrd.setInput(is, "UTF-8");
            xrd.nextTag();
            // This gives null when the attribute is absent. It gives an empty string when the gem
            // was written with a null urlTarget.
            return xrd.getAttributeValue("", "urlTarget");
            }
        finally
            {
            if (is != null)
                {
                is.close();
                }
            }
        }

    public Gem(Zipr zipr)
        {
        this.zipr = zipr;
        rgfinf = new ArrayList<Finf>();
        }

    // -------------------------------------------------------------------------------------------

    public void addDir(String fpatGem)
        {
        try
            {
            zipr.addDir(fpatGem);
            }
        catch (IOException e)
            {
            // A directory that cannot be added is still listed, with no size and with the stack
            // trace as its error.
            Finf finf = new Finf(fpatGem, -1, false);
            rgfinf.add(finf);
            finf.error(e);
            }
        }

    public void addFile(String fpatGem, File file, boolean fSkipped)
        {
        // A skipped file is listed with its length, but its content is never added to the archive.
        Finf finf = new Finf(fpatGem, file.length(), fSkipped);
        rgfinf.add(finf);

        if (!fSkipped)
            {
            try
                {
                InputStream ios = new FileInputStream(file);
                try
                    {
                    zipr.addStream(fpatGem, ios);
                    }
                finally
                    {
                    // This method closes the stream it opened. In addStream the caller keeps
                    // ownership of ios and must close it.
                    ios.close();
                    }
                }
            catch (IOException e)
                {
                finf.error(e);
                }
            }
        }

    public void addStream(String fpatGem, InputStream ios)
        {
        // The stream's size is unknown, so no size attribute will be written.
        Finf finf = new Finf(fpatGem, -1, false);
        rgfinf.add(finf);

        try
            {
            zipr.addStream(fpatGem, ios);
            }
        catch (IOException e)
            {
            finf.error(e);
            }
        }

    public void close() throws IOException
        {
        // The descriptor is added after all content, so it lists every entry recorded so far.
        zipr.addTxt("mantu.info", stGemdsc());
        zipr.close();
        }

    private String stGemdsc()
        {
        try
            {
            XmlSerializer xwr = Xml.newSerializer();
            StringWriter sw = new StringWriter();
            xwr.setOutput(sw);
            xwr.startDocument("UTF-8", true);
            xwr.startTag("", "mantu");
            // Null fields are written as empty attributes, so every attribute is always present.
            xwr.attribute("", "kgem", kgem == null ? "" : kgem.toString());
            xwr.attribute("", "dtuCreated", dtuCreated == null ? "" : stFromDtu(this.dtuCreated));
            xwr.attribute("", "hwid", hwid == null ? "" : hwid);
            xwr.attribute("", "gemid", gemid == null ? "" : gemid);
            xwr.attribute("", "verandroid", verAndroid == null ? "" : verAndroid);
            xwr.attribute("", "verapp", verMeApp == null ? "" : verMeApp);
            xwr.attribute("", "phonetype", stPhoneType == null ? "" : stPhoneType);
            xwr.attribute("", "urlTarget", urlTarget == null ? "" : urlTarget);
            xwr.startTag("", "files");
            for (Finf finf : rgfinf)
                {
                xwr.startTag("", "file");
                xwr.attribute("", "fpat", finf.fpatGem);
                // A size of -1 means unknown, and the size attribute is then left out.
                if (finf.size != -1)
                    {
                    xwr.attribute("", "size", Long.toString(finf.size));
                    }
                if (finf.fSkipped)
                    {
                    xwr.attribute("", "skipped", "true");
                    }
                if (finf.stError != null)
                    {
                    // Accumulated stack traces become the text of the file element.
                    xwr.text(finf.stError);
                    }
                xwr.endTag("", "file");
                }
            xwr.endTag("", "files");
            xwr.endTag("", "mantu");
            xwr.endDocument();
            xwr.flush();
            return sw.toString();
            }
        catch (Exception e)
            {
            e.printStackTrace();
            // Serializer failures are rethrown unchecked, so close() throws before zipr.close()
            // runs.
            throw new RuntimeException(e);
            }
        }

    private String stFromDtu(Date dtu)
        {
        // Locale.US keeps the digits ASCII, and with UTC plus the literal Z the result reads like
        // yyyy-MM-ddTHH:mm:ss.SSSZ.
        SimpleDateFormat sdfp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        sdfp.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdfp.format(dtu) + "Z";
        }

    // -------------------------------------------------------------------------------------------

    private class Finf
        {
        String fpatGem;
        long size = -1;
        boolean fSkipped;
        public String stError;

        public Finf(String fpatGem, long size, boolean fSkipped)
            {
            this.fpatGem = fpatGem;
            this.size = size;
            this.fSkipped = fSkipped;
            }

        public void error(Throwable e)
            {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.close();
            // Each call appends another stack trace instead of replacing the previous one.
            stError = (stError == null ? "" : stError) + sw.toString();
            }
        }
    }
