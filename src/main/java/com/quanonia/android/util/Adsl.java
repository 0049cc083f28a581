/*
 * Starts a lock screen activity when the Parman state calls for it, checked both on a PARMAN_LOCK
 * event delivered on the UI thread and on every resume. krekiActl opens Actlnsa when the state is
 * Kpar.Nsa, or Actloc for a result when the state reports locked, only while resumed or when
 * fPlist() returns true. The static fActl stops any instance from starting a second one.
 */
package com.quanonia.android.util;

import android.content.Intent;
import android.os.Bundle;

import com.quanonia.android.Actlnsa;
import com.quanonia.android.login.Actloc;
import com.quanonia.android.login.Kpar;
import com.quanonia.android.login.Parman;
import com.quanonia.core.tasks.execution.IScheduledTask;
import com.quanonia.core.tasks.execution.Kwase;
import com.quanonia.core.tasks.execution.Scheduler;
import com.quanonia.core.tasks.execution.SystemEvent;
import com.quanonia.core.tools.U;

public class Adsl extends Ads
{
   // Purpose: handling a parman lock event.

   // Set while the activity is resumed.
   public boolean fBrap = false;
   /**
    * Subclasses return true to react even when not resumed.
    */
   protected boolean fPlist()
   {
      return false;
   }

   // Set once the lock screen activity has been started.
   public static boolean fActl;

   private IScheduledTask dgLock = new IScheduledTask()
   {
      @Override
      public void scheduledEventHandler(SystemEvent event)
      {
         U.assertInUi();
         krekiActl("PARMAN_LOCKED");
      }
   };

   private void krekiActl(String stEventRef)
   {
      Kpar kpar = Parman.getInstance().kparGet();

      // Nsa is tested before the locked state, so it wins when both apply.
      if ((fBrap || fPlist()) && !fActl && Parman.getInstance().kparGet() == Kpar.Nsa)
      {
         log(stEventRef + ", goig to actlnsa");
         fActl = true;
         startActivity(new Intent(this, Actlnsa.class));
      }
      else if ((fBrap || fPlist()) && !fActl && kpar.fLocked())
      {
         log(stEventRef + ", goig to actloc");
         fActl = true;
         startActivityForResult(new Intent(this, Actloc.class), 10002);
      }
      else
      {
         log("ignoring " + stEventRef + ", fBrap: " + fBrap + ", fActl: " + fActl + ", kpar: " + kpar);
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Handler is registered for the UI thread here and removed in onDestroy.
      Scheduler.getInstance().registerForSystemEvent(SystemEvent.PARMAN_LOCK, dgLock, Kwase.UI);
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      Scheduler.getInstance().unregisterFromSystemEventUI(SystemEvent.PARMAN_LOCK, dgLock);
   }

   @Override
   protected void onResume()
   {
      super.onResume();

      // Set before the check so the resume itself can open the lock screen.
      fBrap = true;

      krekiActl("onResume");
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      fBrap = false;
   }
}
