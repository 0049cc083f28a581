/*
 * Job run by Ads.runAsyt; only doInBackground is required, and onError rethrows by default.
 */
package com.quanonia.android.util;

public abstract class Asyt<T>
{
   public void onPreExecute()
   {
   }

   public abstract T doInBackground();

   public void onPostExecute(T result)
   {
   }

   public void onError(RuntimeException er)
   {
      throw er;
   }
}
