/*
 * Writes one attachment as an Op element of type CrD holding a single R row with five V values:
 * the attachment GUID, the photo bytes in Base64, the attachment type, the result GUID and the
 * checksum. The photo is streamed from PhotoService through a Base64OutputStream into XML text by
 * way of the inner XmlWriterOutputStream. Its SHA-1 is compared with the attachment's checksum
 * after writing. Asking this class for an action name or flag throws.
 */
package com.quanonia.core.serv.comm2;

import android.util.Base64;
import android.util.Base64OutputStream;

import com.quanonia.core.abstracts.IstrmSha1;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.photo.PhotoService;
import com.quanonia.core.serv.comm.entities.Attachment;
import com.quanonia.core.tools.CryptoHelper;
import com.quanonia.core.tools.U;

import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings("javadoc")
class SrlzAttachment implements ISrlz {
   private static final String ST_OP = "Op";
   private static final String ST_ROW = "R";
   private static final String ST_VALUE = "V";

   private Attachment attachment;

   public SrlzAttachment(Attachment attachment) {
      if (attachment == null) {
         throw new NullPointerException("Attachment cannot be null");
      }

      this.attachment = attachment;
   }

   @Override
   public void serialize(XmlSerializer serializer) throws IOException {
      serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_OP);
      serializer.attribute("", "Tn", "ResultData_Binary");

      // the xsi:type value needs the prefix bound to the service namespace
      String stTypeNamespace = (serializer.getPrefix(
            "http://www.sync-ns.example/2008/SyncService.soap",
            false));
      // With no prefix bound the value is the bare name CrD; with a bound prefix p it becomes
      // "p:CrD".
      if (stTypeNamespace == null) {
         stTypeNamespace = "CrD";
      } else {
         stTypeNamespace += ":CrD";
      }

      // Attributes are only accepted directly after startTag, so this must come before the R
      // element is opened.
      serializer.attribute(
            "http://www.w3.org/2001/XMLSchema-instance",
            "type", stTypeNamespace);

      serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_ROW);

      serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_VALUE);
      // The five V elements carry no names, so their order alone tells the values apart.
      serializer.text(attachment.getAttachmentGUID());
      serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_VALUE);

      serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_VALUE);

      writeBase64Attachment(serializer);
      serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_VALUE);

      serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_VALUE);
      serializer.text(attachment.getAttachmentType().toString());
      serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_VALUE);

      serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_VALUE);
      serializer.text(attachment.getResultGuid());
      serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_VALUE);

      serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_VALUE);
      serializer.text(attachment.getChecksum());
      serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_VALUE);

      serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_ROW);

      serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_OP);
   }

   private void writeBase64Attachment(XmlSerializer serializer)
         throws IOException {
      MobileDeviceAPI.getInstance().logmem(
            "Start base64 encoding/writing to xml");

      // The photo is read in chunks of at most this many bytes, so it is never held in memory
      // whole.
      byte[] buffer = new byte[3000];
      IstrmSha1 sha = null;
      try {
         sha = PhotoService.getInstance().strmPhotoGet(
               attachment.getAttachmentGUID());

         OutputStream out = new XmlWriterOutputStream(serializer);
         out = new Base64OutputStream(out, Base64.DEFAULT);

         int n;
         // Any read result of zero or less ends the loop, so the end-of-stream value of -1 stops
         // it.
         while ((n = sha.read(buffer)) > 0)
         {
            out.write(buffer, 0, n);
         }
         // Closing the Base64 stream flushes the last partial group and its padding. The inner
         // stream inherits OutputStream.close, which does nothing, so the serializer stays open.
         out.close();
      } finally {
         // Runs whether or not reading or encoding threw.
         U.close(sha);
      }

      // The digest is checked only after all Base64 text has been written, so a mismatch throws
      // with the data already in the serializer. The hex strings are compared with equals, which
      // is case-sensitive.
      if (!attachment.getChecksum().equals(
            CryptoHelper.byteArrayToHexString(sha.sha1Get()))) {
         throw new IOException("Photo checksums do not match");
      }

      MobileDeviceAPI.getInstance().logmem(
            "End base64 encoding/writing to xml");
   }

   /**
    * This method and fReqa both throw, so callers must not ask this serializer for an action name
    * or flag.
    */
   @Override
   public String stActionGet() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean fReqa() {
      throw new UnsupportedOperationException();
   }

   /**
    * Turns byte writes into serializer text calls, so the Base64 output is escaped and placed as
    * element content.
    */
   public class XmlWriterOutputStream extends OutputStream {
      private XmlSerializer writer;

      public XmlWriterOutputStream(XmlSerializer writer) {
         this.writer = writer;
      }

      @Override
      public void write(byte[] buffer, int offset, int length) throws IOException {
         // Base64 output is ASCII only, so decoding it as US-ASCII maps each byte to one
         // character.
         writer.text(new String(buffer, offset, length, "US-ASCII"));
      }

      @Override
      public void write(int oneByte) throws IOException {
         // The cast maps a byte to the character with the same code, which matches ASCII for
         // Base64 output.
         writer.text(Character.valueOf((char) oneByte).toString());
      }
   };
}
