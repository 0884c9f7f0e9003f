/*
 * Runs off the main thread to fetch two banner images and possibly post one request, then posts
 * activity.activityTask to the activity's handler so the follow-up runs on the handler's thread.
 * Remote file names depend on the screen density. Each image is downloaded only when its local
 * file is missing. The POST is sent only while the URLPubli1 preference reads "0".
 */
package com.taldeno.recargasuma;

import app.nfc.AppUtils;
import app.nfc.Prefs;
import app.recarga.callbacks.DebugLog;

final class PubliDownloadThread extends Thread {
   final TranserActivity activity;

   @Override
   public final void run() {
      // Banner images are picked by the rounded screen value in hundreds
      int roundedValue = Math.round(this.activity.getDensity() * 100.0F) / 100;
      // Example: density 2.75 gives round(275.0) = 275, and integer division by 100 gives 2. Both
      // names then use 200: publi1_200.png and publi2_200.png. Density 1.5 gives 150 / 100 = 1, so
      // the names use 100.
      DebugLog.log("valor de valI: ", roundedValue * 100);
      TranserActivity target = this.activity;
      StringBuilder builder = new StringBuilder();
      builder.append("publi1_");
      builder.append(roundedValue * 100);
      builder.append(".png");
      target.publi1FileName = builder.toString();
      target = this.activity;
      StringBuilder secondBuilder = new StringBuilder();
      secondBuilder.append("publi2_");
      secondBuilder.append(roundedValue * 100);
      secondBuilder.append(".png");
      target.publi2FileName = secondBuilder.toString();
      builder = new StringBuilder();
      builder.append(AppConstants.publiBaseUrl);
      builder.append("/1/");
      builder.append(this.activity.publi1FileName);
      String banner1Url = builder.toString();
      builder = new StringBuilder();
      builder.append(AppConstants.publiBaseUrl);
      builder.append("/2/");
      builder.append(this.activity.publi2FileName);
      String banner2Url = builder.toString();
      // The existence checks use the fixed local names banner1Image and banner2Image, not the
      // density-based names. A saved image is therefore kept even if the density changes.
      if(!AppUtils.fileExists(this.activity.getApplicationContext(), AppConstants.banner1Image)) {
         AppUtils.downloadFile(this.activity.getApplicationContext(), banner1Url, AppConstants.banner1Image);
      }

      if(!AppUtils.fileExists(this.activity.getApplicationContext(), AppConstants.banner2Image)) {
         AppUtils.downloadFile(this.activity.getApplicationContext(), banner2Url, AppConstants.banner2Image);
      }

      if(Prefs.getString(this.activity.getApplicationContext(), "URLPubli1").equals("0")) {
         TranserActivity requester = this.activity;
         String clickUrl = AppConstants.publiClickUrl;
         // The reply is handled only when it has more than one byte; a null or one-byte reply is
         // ignored.
         byte[] reply = requester.postData(clickUrl, "operador=1".getBytes(), 1).getData();
         if (reply != null && reply.length > 1) requester.handlePubliResult(reply);
      }

      // Posted in every case, whether or not any download or request took place.
      this.activity.handler.post(this.activity.activityTask);
   }

   PubliDownloadThread(TranserActivity activity) {
      this.activity = activity;
   }
}
