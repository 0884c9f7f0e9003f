/*
 * Collects the app's logcat and uploads it with the activity's phone number as a form-style body.
 * It then posts an InfoUploadDoneRunnable carrying the same mode to the given handler, so the
 * follow-up runs on that handler's thread once postData returns.
 */
package com.taldeno.recargasuma;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.nfc.AppUtils;

public final class InfoUploadRunnable implements Runnable {
    public final TranserActivity activity;
    public final int mode;
    public final Handler handler;

    public InfoUploadRunnable(com.taldeno.recargasuma.TranserActivity activity, int mode, Handler handler) {
        this.activity = activity;
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public void run() {
        TranserActivity activity = this.activity;
        int mode = this.mode;
        Handler h = this.handler;
        AppUtils.log("subirInfoBG2: " + activity.phoneNumber);
        String logcat = AppUtils.readLogcat(activity);
        AppUtils.log("logcat: " + logcat);
        byte[] byteData = new byte[0];

        try {
            // Only the log text is URL-encoded. The phone number goes into the body as it is.
            String request = "nTel=" + activity.phoneNumber + "&info=" + URLEncoder.encode(logcat, "UTF8");
            byteData = request.getBytes();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If encoding fails, byteData stays an empty array, so the post is still made with no
        // body.
        activity.postData(AppConstants.uploadInfoUrl, byteData, 1);
        h.post(new InfoUploadDoneRunnable(activity, mode));
    }
}
