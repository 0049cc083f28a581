/*
 * Writes the SOAP header content for a request: a SoapHeaderME element with the credentials and
 * device ids, then a sibling ClientVersion element with platform, protocol and runtime versions
 * and two flags. All values come from the Cred object given at construction and are read only when
 * serialize runs. Asking this class for an action name or flag throws.
 */
package com.quanonia.core.serv.comm2;

import com.quanonia.core.serv.comm.entities.Cred;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class SrlzHeader implements ISrlz {

   /**
    * Sent unchanged as CommunicationProtocolVersion in every header.
    */
   private static final String ST_COMMUNICATION_PROTOCOL_VERSION = "37.0.0.0";

   private Cred credentials;

   public SrlzHeader(Cred credentials) {
      this.credentials = credentials;
   }

   @Override
   public void serialize(XmlSerializer serializer) throws IOException {
      serializer.startTag("http://www.sync-ns.example/2009/SyncService-Extension.soap",
            "SoapHeaderME");

      // Username and PasswordToken are left out entirely when their values are null, while
      // HardwareId and Instid are always written.
      if (credentials.uid != null) {
         // Children use the empty namespace, so they are not qualified with the extension
         // namespace of their parent.
         serializer.startTag("", "Username");
         serializer.text(credentials.uid);
         serializer.endTag("", "Username");
      }

      if (credentials.tok != null) {
         serializer.startTag("", "PasswordToken");
         serializer.text(credentials.tok);
         serializer.endTag("", "PasswordToken");
      }

      serializer.startTag("", "HardwareId");
      serializer.text(credentials.hardwareId);
      serializer.endTag("", "HardwareId");

      serializer.startTag("", "Instid");
      serializer.text(credentials.instid);
      serializer.endTag("", "Instid");

      serializer.endTag("http://www.sync-ns.example/2009/SyncService-Extension.soap",
            "SoapHeaderME");

      // ClientVersion is a sibling of SoapHeaderME, not a child, because SoapHeaderME was closed
      // just above.
      serializer.startTag("http://www.sync-ns.example/2009/SyncService-Extension.soap",
            "ClientVersion");

      serializer.startTag(null, "ClientPlatform");
      serializer.text("Android");
      serializer.endTag(null, "ClientPlatform");

      serializer.startTag(null, "ClientPlatformVersion");
      serializer.text(credentials.clientPlatformVersion);
      serializer.endTag(null, "ClientPlatformVersion");

      serializer.startTag(null, "CommunicationProtocolVersion");
      serializer.text(ST_COMMUNICATION_PROTOCOL_VERSION);
      serializer.endTag(null, "CommunicationProtocolVersion");

      serializer.startTag(null, "ApplicationRuntimeVersion");
      serializer.text(credentials.jsonRgveri);
      serializer.endTag(null, "ApplicationRuntimeVersion");

      // Booleans are written as the lowercase text true or false.
      serializer.startTag(null, "FGpmk");
      serializer.text(credentials.fGpmk ? "true" : "false");
      serializer.endTag(null, "FGpmk");

      serializer.startTag(null, "FDemoreg");
      serializer.text((credentials.fDemoreg) ? "true" : "false");
      serializer.endTag(null, "FDemoreg");

      serializer.endTag("http://www.sync-ns.example/2009/SyncService-Extension.soap",
            "ClientVersion");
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

}
