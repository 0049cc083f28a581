package com.quanonia.core.updates;

import com.quanonia.core.abstracts.IFileConnection;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.U;

import java.io.IOException;

/**
 * File operations used by updates.
 */
class Upifile extends Upi{
  /**
   * deletes the given file if it exists; I/O errors are only logged.
   */
  public static void remove(String fileName) {
    // An IOException from open, exists or delete is only logged, so the caller never learns
    // whether the file was removed.
    try {
      IFileConnection fileConnection =  MobileDeviceAPI.getInstance().getFileConnection();
      fileConnection.open(fileName);
      if(fileConnection.exists()){ 
        fileConnection.delete();
      }
    } catch (IOException e) {
      U.log.warn("Could not delete old log files", e);
    }
  }
}
