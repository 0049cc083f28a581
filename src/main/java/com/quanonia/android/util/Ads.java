/*
 * Base activity that adds shared behaviour: tracking of activities registered as singles,
 * per-instance debug logging, one error alert per instance driven by a broadcast, input
 * suspension, background jobs run from an Asyt with an optional progress dialog, a debug menu and
 * a permission helper with callbacks. A class registered with setSingle is marked shown in
 * onCreate and cleared by whichever of finish or onDestroy runs first, and oads and fShown read
 * that state. runAsyt wraps an Asyt in an AsyncRunTask, tracks it until it completes or is
 * cancelled, and lets callers queue runnables behind the latest job. guardPermission keeps one
 * pending request in oipreq, which onRequestPermissionsResult consumes once.
 */
package com.quanonia.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanonia.android.Actdbg;
import com.quanonia.android.Actlunc;
import com.quanonia.android.R;
import com.quanonia.android.mainmenu.HocMain;
import com.quanonia.android.mobildeviceapi.Afds;
import com.quanonia.android.mobildeviceapi.Repsen;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.U;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class Ads extends AppCompatActivity
{
   /**
    * A broadcast with this action reaches onAlert, but only while the activity is resumed and its
    * receiver is registered.
    */
   public static final String ACTION_SHOW_ALERT = "ShowAlert";

   // Log
   private static Logger __logger;

   /**
    * The logger is created on first use rather than when the class loads.
    */
   private static Logger logger()
   {
      if (__logger == null)
         __logger = MobileDeviceAPI.getInstance().getLogger(Ads.class);

      return __logger;
   }

   /**
    * Per-instance id used in log lines; -1 means none has been assigned yet. adsid_Next counts
    * upward across all instances.
    */
   private int adsid = -1;
   private static int adsid_Next;

   // Shown state and live instance of the activity classes registered as singles.
   private static Map<Class<? extends Ads>, Boolean> mpfshownByAdsSingle = new HashMap<>();
   private static Map<Class<? extends Ads>, Ads> mpadsByTads = new HashMap<>();

   /**
    * Adds the class as not shown and with no instance; setFShown tracks only classes added here,
    * and calling this again resets the entry.
    */
   protected static synchronized void setSingle(Class<? extends Ads> class_)
   {
      Boolean Boolean_ = mpfshownByAdsSingle.put(class_, false);
      Ads Ads_ = mpadsByTads.put(class_, null);
   }

   /**
    * Unregistered classes are ignored. On shown the instance is stored for oads, and on hidden the
    * reference is dropped.
    */
   private static synchronized <T extends Ads> void setFShown(T tads, boolean fAssert, boolean fShown)
   {
      Class<? extends Ads> class_ = tads.getClass();
      Boolean Boolean_ = mpfshownByAdsSingle.get(class_);

      if (Boolean_ == null)
      {
         // The activity is not a registered single.
         return;
      }

      mpfshownByAdsSingle.put(class_, fShown);
      mpadsByTads.put(class_, fShown ? tads : null);
   }

   /**
    * Null when the class is unregistered or nothing is shown. The unchecked cast holds because
    * setFShown keys each instance by its own class.
    */
   public static synchronized <T extends Ads> T oads(Class<T> class_)
   {
      return (T) mpadsByTads.get(class_);
   }

   public static synchronized boolean fShown(Class<? extends Ads> class_)
   {
      Boolean Boolean_ = mpfshownByAdsSingle.get(class_);
      // An unregistered class counts as not shown.
      return Boolean_ == null ? false : Boolean_.booleanValue();
   }

   private boolean fAborc = false;

   /**
    * Sets the flag that fAborc() reports and then finishes the activity.
    */
   protected void Aborc()
   {
      U.assertInUi();
      fAborc = true;
      finish();
   }

   protected boolean fAborc()
   {
      U.assertInUi();
      return fAborc;
   }

   public void hideSoftKeyboard(View v)
   {
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
   }

   @SuppressWarnings("UnusedReturnValue")
   private Void ASSERT_logit(String string)
   {
      log(string + " called");
      return null;
   }

   private String getLogId()
   {
      // The id is assigned at the first log call, not at construction; e.g. the first instance to
      // log gets 0 and the next gets 1, giving prefixes such as [pid:0].
      if (adsid == -1)
      {
         U.assertInUi();
         adsid = adsid_Next++;
      }

      return "[" + android.os.Process.myPid() + ":" + adsid + "]";
   }

   protected void log(String stMessage)
   {
      logger().debug(getLogId() + " " + getClass().getSimpleName() + " " + stMessage);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      log("onCreate on " + getClass() + " with state: " + savedInstanceState);

      super.onCreate(savedInstanceState);

      setFShown(this, false, true);
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      // Every resume clears any suspension set by suspendEvents, so blocked input never carries
      // past a pause.
      resumeEvents();

      // Registration is paired with the unregistration in onPause, so an alert broadcast while
      // this activity is paused is not shown here.
      registerReceiver(dialogReceiver, new IntentFilter(ACTION_SHOW_ALERT));
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);

      // By default a child's InpLunc result is passed to this activity's own caller with the same
      // data, so the result travels back through a stack of Ads activities.
      if (resultCode == Actlunc.InpLunc.resultCode)
         handleInpLunc(data);
   }

   protected void handleInpLunc(Intent intent)
   {
      setResult(Actlunc.InpLunc.resultCode, intent);
      finish();
   }

   @Override
   protected void onPause()
   {
      // Must stay paired with onResume, since Android throws when unregistering a receiver that is
      // not registered.
      unregisterReceiver(dialogReceiver);

      super.onPause();
   }

   @Override
   protected void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
   }

   /**
    * Runs at most once per instance and marks a registered single as no longer shown.
    */
   protected void onFinishOrDestroyWithoutFinish()
   {
      setFShown(this, true, false);
   }

   private final AtomicBoolean fOnFinishOrDestroyWithoutFinishCalled = new AtomicBoolean(false);

   @Override
   public void finish()
   {
      // getAndSet checks and sets the once-only flag in a single step.
      if (!fOnFinishOrDestroyWithoutFinishCalled.getAndSet(true))
         onFinishOrDestroyWithoutFinish();

      super.finish();
   }

   @Override
   protected void onDestroy()
   {
      if (!fOnFinishOrDestroyWithoutFinishCalled.getAndSet(true))
         onFinishOrDestroyWithoutFinish();

      // Dismisses the progress dialogs of jobs still running so none stays attached to the
      // destroyed activity's window.
      for (AsyncRunTask<?> apdtsk : hsapdtskRunning)
         apdtsk.dismissDialog();

      super.onDestroy();
   }

   @Override
   protected void onNewIntent(android.content.Intent intent)
   {
      super.onNewIntent(intent);
   }

   // The broadcast receiver that shows an error (or lets the user send the error report)
   private final BroadcastReceiver dialogReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         // The intent is turned into an Afds and passed to onAlert, which subclasses may override.
         Afds afds = Afds.fromIntent(intent);
         onAlert(afds);
      }
   };

   /**
    * Once set it is never cleared, so each instance shows at most one such alert.
    */
   private boolean fAlertAlreadyShown = false;

   protected void onAlert(Afds afds)
   {
      if (fAlertAlreadyShown)
         return;

      logger().debug("Showing a form error on an activity without a form: " + afds.TSTO());
      fAlertAlreadyShown = true;

      AlertDialog.Builder alertBuilder = AU.adbldGet(this)
            .setTitle(getString(R.string.AlertDialog_Title));

      // In debug mode this generic message is replaced by the Afds message, and a Report button
      // hands the Afds to Repsen.send.
      alertBuilder.setMessage(getString(R.string.AlertDialog_Message))
            .setPositiveButton(R.string.FormFillScreen_InvalidFormDialog_Ok, AU.dlgDismiss);

      if (MobileDeviceAPI.getInstance().isDebugMode())
      {
         alertBuilder.setMessage(afds.stMessage())
               .setNeutralButton(R.string.AlertDialog_Report, new DialogInterface.OnClickListener()
               {
                  public void onClick(DialogInterface dialog, int which)
                  {
                     Repsen.send(Ads.this, afds);
                     dialog.dismiss();
                  }
               }
               );
      }

      alertBuilder.show();
   }

   /**
    * While true, touch, key and trackball events are consumed without being dispatched, which
    * blocks input but leaves the UI visible.
    */
   private boolean fSuspended = false;

   public void suspendEvents()
   {
      fSuspended = true;
   }

   public void resumeEvents()
   {
      fSuspended = false;
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent ev)
   {
      // Returning true reports the event as handled, so no view receives it.
      return fSuspended || super.dispatchTouchEvent(ev);
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event)
   {
      return fSuspended || super.dispatchKeyEvent(event);
   }

   @Override
   public boolean dispatchTrackballEvent(MotionEvent ev)
   {
      return fSuspended || super.dispatchTrackballEvent(ev);
   }

   // True when HocMain is shown and has a form opened.
   public static boolean fInFormFill()
   {
      // oads is reached only when fShown is true, and setFShown stores the instance whenever it
      // marks a class shown.
      return fShown(HocMain.class) && oads(HocMain.class).fFormOpened();
   }

   /**************************** AsyncTask ****************************/

   private AsyncRunTask<?> apdtskRunning = null;
   /**
    * Holds every job from its start until it finishes or is cancelled, in start order;
    * apdtskRunning points only at the most recently started job, which is where
    * fRunAfterAsytIfBusy queues runnables.
    */
   private final Set<AsyncRunTask<?>> hsapdtskRunning = new LinkedHashSet<>();

   /**
    * The latest-job pointer is cleared only if it still points at this job, so an older job
    * finishing does not hide a newer one.
    */
   private void apdtskStopped(AsyncRunTask<?> apdtsk)
   {
      U.assertInUi();
      hsapdtskRunning.remove(apdtsk);
      if (apdtskRunning == apdtsk)
         apdtskRunning = null;
   }

   public <T> void runAsytMetoe(int idsTitle, int idsMessage, Asyt<T> asyt)
   {
      U.Todo("refactor all runasyt to runasytMetoe");
      // Passing true sends exceptions from the background step to Asyt.onError on the UI thread
      // instead of rethrowing them on the worker thread.
      runAsytI(idsTitle, idsMessage, asyt, true, true);
   }

   public <T> void runAsyt(int idsTitle, int idsMessage, Asyt<T> asyt)
   {
      runAsyt(idsTitle, idsMessage, asyt, true);
   }

   /**
    * Runs the asyt
    * @param idsTitle is popup title, pass -1 to suppress title
    * @param idsMessage is popup message, pass -1 to suppress message
    * @param asyt - the asyt implementation
    * @param fShowPdAtStart whether the progress dialog is shown at start
    * @param <T> generic asyt return type
    */
   public <T> void runAsyt(int idsTitle, int idsMessage, Asyt<T> asyt, boolean fShowPdAtStart)
   {
      runAsytI(idsTitle, idsMessage, asyt, fShowPdAtStart, false);
   }

   /**
    * -1 for either id means no title or no message; e.g. runAsyt(asyt) passes -1 and -1, so the
    * dialog shows only the progress bar.
    */
   private <T> void runAsytI(int idsTitle, int idsMessage, Asyt<T> asyt, boolean fShowPdAtStart, boolean fMarshalErToOnError)
   {
      U.assertInUi();

      apdtskRunning = new AsyncRunTask<T>(
            idsTitle == -1 ? null : getText(idsTitle),
            idsMessage == -1 ? null : getText(idsMessage), asyt,
            fShowPdAtStart, fMarshalErToOnError
      );

      // The job is tracked before execute, so apdtskStopped always finds it in the set.
      hsapdtskRunning.add(apdtskRunning);
      apdtskRunning.execute();
   }

   /**
    * Runs the asyt with a progress popup showing a message and no title.
    * @param idsMessage string resource of the message
    * @param asyt asyt to execute
    * @param <T> generic asyt return type
    */
   public <T> void runAsyt(int idsMessage, Asyt<T> asyt)
   {
      runAsyt(-1, idsMessage, asyt);
   }

   /**
    * Runs the asyt with a progress popup without title and message.
    * @param asyt asyt to execute
    * @param <T> generic asyt return type
    */
   public <T> void runAsyt(Asyt<T> asyt)
   {
      runAsyt(-1, -1, asyt);
   }

   public boolean fRunAfterAsytIfBusy(Runnable runnable)
   {
      U.assertInUi();

      // With no job running nothing is queued and the caller has to run the work itself, as
      // runWhenAsytIdle does.
      if (apdtskRunning == null)
         return false;

      // Shows the progress dialog even for a job started with fShowPdAtStart false, so the user
      // can see that queued work is waiting.
      apdtskRunning.showPd();

      // A LinkedHashSet runs each runnable once, in the order it was first added, even if it is
      // added twice.
      if (runnable != null)
         apdtskRunning.hlmdgAfterRunningAsyt.add(runnable);

      return true;
   }

   public void runWhenAsytIdle(Runnable runnable)
   {
      if (!fRunAfterAsytIfBusy(runnable))
         runnable.run();
   }

   /**
    * Bridges an Asyt to AsyncTask: onPreExecute and onPostExecute run on the UI thread,
    * doInBackground on a worker, and the result comes back as a Res holding either a value or an
    * exception.
    */
   private class AsyncRunTask<Tout> extends AsyncTask<Void, Void, Res<Tout>>
   {
      private final CharSequence stTitle;
      private final CharSequence stMsg;
      private final Asyt<Tout> asyt;
      private final boolean fShowPdAtStart;
      private final boolean fMarshalErToOnError;

      private final Set<Runnable> hlmdgAfterRunningAsyt = new LinkedHashSet<>();

      public AsyncRunTask(CharSequence stTitle, CharSequence stMsg, Asyt<Tout> asyt, boolean fShowPdAtStart, boolean fMarshalErToOnError)
      {
         this.stTitle = stTitle;
         this.stMsg = stMsg;
         this.asyt = asyt;
         this.fShowPdAtStart = fShowPdAtStart;
         this.fMarshalErToOnError = fMarshalErToOnError;
      }

      @Override
      protected final void onPreExecute()
      {
         if (fShowPdAtStart)
            showPd();

         asyt.onPreExecute();
      }

      private void showPd()
      {
         U.assertInUi();

         // One dialog per job: repeated calls reuse it, and no dialog is created once the activity
         // is finishing.
         if (progressDialog == null)
         {
            if (!isFinishing())
            {
               AlertDialog.Builder builder = new AlertDialog.Builder(Ads.this);

               if (stTitle != null)
                  builder.setTitle(stTitle);

               // ignoreKeys consumes every key and the dialog is not cancelable, so the user
               // cannot close it while the job runs.
               builder.setOnKeyListener(ignoreKeys);
               builder.setCancelable(false);

               View view = LayoutInflater.from(Ads.this).inflate(R.layout.progressdialog, null);
               builder.setView(view);

               ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
               TextView messageView = (TextView) view.findViewById(R.id.message);

               // Without a message the text view is removed and the progress bar is given the
               // whole layout.
               if (stMsg == null)
               {
                  messageView.setVisibility(View.GONE);
                  progressBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
               }
               else
               {
                  messageView.setText(stMsg);
               }

               progressDialog = builder.show();

               // Ensure text sizes hack.
               AU.ensureTextSizes_pkludge(progressDialog);
            }
         }
      }

      @Override
      protected final Res<Tout> doInBackground(Void... params)
      {
         // A RuntimeException is rethrown on the worker for runAsyt, or stored in the Res for
         // onError when the task came from runAsytMetoe.
         try
         {
            Tout tout = asyt.doInBackground();
            return Res.ok(tout);
         }
         catch (RuntimeException er)
         {
            if (!fMarshalErToOnError)
               throw er;

            return Res.er(er);
         }
      }

      @Override
      protected final void onPostExecute(Res<Tout> res)
      {
         // The dialog is dismissed and the job untracked before the Asyt callback runs, so a
         // callback that starts another job finds this one gone; queued runnables run last.
         dismissDialog();
         apdtskStopped(this);
         if (res.er == null)
            asyt.onPostExecute(res.toutOk);
         else
            asyt.onError(res.er);

         runHlmdgAfterRunningAsyt();
      }

      private void dismissDialog()
      {
         if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
      }

      @Override
      protected void onCancelled()
      {
         // On cancellation neither onPostExecute nor onError of the Asyt runs, but queued
         // runnables still do.
         dismissDialog();
         apdtskStopped(this);

         runHlmdgAfterRunningAsyt();
      }

      private void runHlmdgAfterRunningAsyt()
      {
         for (Iterator<Runnable> iterator = hlmdgAfterRunningAsyt.iterator(); iterator.hasNext();)
         {
            Runnable runnable = iterator.next();
            runnable.run();
         }

         // Emptied after the loop so that no runnable runs a second time.
         hlmdgAfterRunningAsyt.clear();
      }

      private AlertDialog progressDialog;
      private final DialogInterface.OnKeyListener ignoreKeys = new DialogInterface.OnKeyListener()
      {
         @Override
         public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
         {
            // swallow all keys
            return true;
         }
      };
   }

   protected final void showActDbg()
   {
      // onActivityResult does not check request code 7654, so only an InpLunc result code returned
      // from Actdbg has any effect.
      startActivityForResult(new Intent(this, Actdbg.class), 7654);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      if (MobileDeviceAPI.getInstance().isDebugMode())
      {
         MenuInflater menuInflater = getMenuInflater();
         menuInflater.inflate(R.menu.menu_dbg, menu);
         return true;
      }
      else
      {
         // Returning false outside debug mode keeps the options menu from being shown.
         return false;
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId())
      {
         case R.id.mitm_dbg:
            showActDbg();
            return true;

         default:
            return super.onOptionsItemSelected(item);
      }
   }

   public interface DenyCallback
   {
      void denied(boolean fDontAskAgain);
   }

   public void guardPermission(int apiref, @NonNull String[] permissions, @Nullable Runnable odgGranted, @Nullable Runnable odgNotGranted)
   {
      // Adapts a plain Runnable to DenyCallback and discards the don't-ask-again flag.
      guardPermission(apiref, permissions, odgGranted, dontaskagain -> { if (odgNotGranted != null)
         odgNotGranted.run();
      });
   }
   /**
    * Centralized permission checking and capturing the response. Response is handled with callbacks.
    *
    * @param apiref request code of the permission request
    * @param permissions permissions to be acquired
    * @param odgGranted optional callback on permission granting
    * @param odgNotGranted optional callback on permission denial, action depends on dontaskagain parameter of the callback.
    */
   public void guardPermission(int apiref, @NonNull String[] permissions, @Nullable Runnable odgGranted, @Nullable DenyCallback odgNotGranted)
   {
      boolean alreadyGranted = true;

      // Stops checking after the first missing permission; an empty array counts as already
      // granted.
      for (String permission : permissions)
         alreadyGranted = alreadyGranted && U.fHasPermission(permission);

      if (alreadyGranted)
      {
         if (odgGranted != null)
            odgGranted.run();
      }
      else
      {
         // Only one pending request is held, so a second call before the result arrives replaces
         // the first callback.
         oipreq = new Ipreq(apiref)
         {
            @Override
            public void onResIpreq(String[] permissions, int[] grantResults)
            {
               if (Ads.fAllGranted(grantResults))
               {
                  if (odgGranted != null)
                     odgGranted.run();
               }
               else
               {
                  // If odgNotGranted is defined, get dontaskagain semantics and run the callback that may choose how to handle it
                  if (odgNotGranted != null)
                  {
                     // Only the first permission is checked: if no rationale would be shown for it
                     // after a denial, the denial is treated as don't-ask-again.
                     boolean fDontAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(Ads.this, permissions[0]);
                     odgNotGranted.denied(fDontAskAgain);
                  }
               }
            }
         };

         ActivityCompat.requestPermissions(this, permissions, apiref);
      }
   }

   private static boolean fAllGranted(int[] grantResults)
   {
      // An empty result array, which Android delivers when the request is interrupted, counts as
      // denied.
      if (grantResults.length == 0)
         return false;

      for (int res : grantResults)
         if (res == PackageManager.PERMISSION_DENIED)
            return false;

      return true;
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
   {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);

      // Handle permission grants here

      if (oipreq != null)
      {
         // The field is cleared before the callback so the callback can start a new request;
         // requestCode is not compared, so any result goes to the pending handler.
         Ipreq oipreq_ = oipreq;
         oipreq = null;
         oipreq_.onResIpreq(permissions, grantResults);
      }
   }

   /**
    * Pairs a request code with the handler for the result of one permission request.
    */
   public static abstract class Ipreq
   {
      public Ipreq(int requestCode)
      {
         this.requestCode = requestCode;
      }

      public final int requestCode;
      public abstract void onResIpreq(String[] permissions, int[] grantResults);
   }

   private Ipreq oipreq;
}
