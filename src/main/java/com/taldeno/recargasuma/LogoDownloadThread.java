/*
 * Downloads a logo image from a fixed path on the configured server into a local file, on its own
 * thread. It then posts the activity's activityTask to the activity handler, so follow-up work
 * runs there after the download call.
 */
package com.taldeno.recargasuma;

import app.nfc.AppUtils;

final class LogoDownloadThread extends Thread {
    final TranserActivity activity;
    final String url;
    final String fileName;

    LogoDownloadThread(TranserActivity a) {
        super();
        this.activity = a;
        url = AppConstants.serverUrl + "/VAExternas/logoEMT.png";
        fileName = "LogoEMT.png";
    }

    @Override
    public final void run() {
        AppUtils.log("url descarga foto " + url);
        AppUtils.downloadFile(activity.getApplicationContext(), url, fileName);
        activity.handler.post(activity.activityTask);
    }
}
