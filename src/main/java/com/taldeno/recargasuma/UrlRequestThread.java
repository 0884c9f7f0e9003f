/*
 * Runs activity.postData on a background thread and hands the result back. The URL is logged,
 * followed by the body as text when there is one. The result is stored in activity.httpResult, and
 * then progressRunnable is posted to the activity's handler.
 */
package com.taldeno.recargasuma;


import app.nfc.AppUtils;
import app.text.StringConcat;

final class UrlRequestThread extends Thread {
   final TranserActivity activity;
   final byte[] body;
   final int requestCode;
   final String url;

   @Override
   public final void run() {
      String urlText = new StringBuilder("url: ").append(this.url).toString();
      String message;
      if(this.body != null) {
         StringBuilder builder = StringConcat.concat(urlText, " - ");
         builder.append(AppUtils.toText(this.body));
         message = builder.toString();
      } else {
         message = urlText;
      }

      AppUtils.log(message);
      // httpResult is written before the post, so progressRunnable, which runs after it on the
      // handler's thread, finds the result already set.
      this.activity.httpResult = this.activity.postData(this.url, this.body, this.requestCode);
      this.activity.handler.post(this.activity.progressRunnable);
   }

   UrlRequestThread(TranserActivity activity, String url, byte[] body, int requestCode) {
      this.activity = activity;
      this.url = url;
      this.body = body;
      this.requestCode = requestCode;
   }
}
