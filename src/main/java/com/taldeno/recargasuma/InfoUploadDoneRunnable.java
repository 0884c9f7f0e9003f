package com.taldeno.recargasuma;

// Posted after the logcat upload; when the upload came from the menu (mode 1) it confirms it.
final class InfoUploadDoneRunnable implements Runnable {
    final TranserActivity activity;
    final int mode;

    InfoUploadDoneRunnable(TranserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1) {
            activity.showAlertMessage(activity.getString(R.string.datos_enviados_correctamente));
        }
    }
}
