/*
 * Builds the GetSynchronizationPackage request. The package id given at construction is sent as
 * the text of an stTkt child, and the action name is the same as the outer element name.
 */
package com.quanonia.core.serv.comm2;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings("javadoc")
class SrlzGetSyncPackage extends ISrlzreqa {

   private static final String ST_TKT = "stTkt";
   private static final String ST_GET_SYNCHRONIZATION_PACKAGE = "GetSynchronizationPackage";

   private String stPackageId;

   public SrlzGetSyncPackage(String stPackageId) {
      this.stPackageId = stPackageId;
   }

   @Override
   public void serialize(XmlSerializer serializer) throws IOException {
      serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_GET_SYNCHRONIZATION_PACKAGE);

      // The child element is named stTkt while the field is stPackageId; the package id is what
      // this element carries.
      serializer.startTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_TKT);
      serializer.text(this.stPackageId);
      serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_TKT);

      serializer.endTag("http://www.sync-ns.example/2008/SyncService.soap",
            ST_GET_SYNCHRONIZATION_PACKAGE);
   }

   @Override
   public String stActionGet() {
      return ST_GET_SYNCHRONIZATION_PACKAGE;
   }

}
