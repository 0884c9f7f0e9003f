/*
 * Reads a card in the background, writes blocks to it, and turns the outcome into an HTML alert on
 * the activity. doInBackground returns an Integer code: 1 if the read throws, 2 if a recharge
 * fails checkRechargeBlocks, 3 if the write throws, and otherwise whatever writeCardBlocks
 * returns. onPostExecute maps that code to a message, shows it, and resets the activity's write
 * state. onPreExecute shows a progress indicator only on screen 34. All work goes through fields
 * of the TranserActivity passed in, so the task shares mapCache and the pending-write fields with
 * it.
 */
package com.taldeno.recargasuma;

import android.app.Activity;
import android.nfc.Tag;
import android.os.AsyncTask;

import app.card.CardReader;
import app.recarga.callbacks.DebugLog;
import app.recarga.callbacks.StringResources;
import app.nfc.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

final class GrabarLnAsync extends AsyncTask {

    /**
     * Strong reference used for every state change and call. activityRef below only decides
     * whether onPostExecute does anything.
     */
    final TranserActivity activity;

    /**
     * Times are in milliseconds. After a successful read they are reset, so endTime - startTime
     * covers only the write phase.
     */
    long startTime = 0;
    long endTime = 0;
    /**
     * Set during doInBackground and read again in onPostExecute to decide whether the pending
     * record is cleared.
     */
    boolean recharge; // grabación de una recarga pagada (no de bloques externos)

    private final WeakReference activityRef;

    public GrabarLnAsync(final TranserActivity transerActivity, final Activity activity) {
        super();
        this.activity = transerActivity;

        activityRef = new WeakReference(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        int nreadOk = 0;
        TagData[] tagData = {(TagData) params[0]};
        startTime = System.currentTimeMillis();
        Tag tag = tagData[0].tag;
        try {
            // The raw bytes are kept in mapCache.cardBuffer. Any exception here sets code 1, and
            // the write step is then skipped entirely.
            byte[] raw = activity.mapCache.readCard(tagData[0].tag, activity.keyType);
            activity.mapCache.cardBuffer = raw;
        } catch (Exception e) {
            nreadOk = 1;
            e.printStackTrace();
        }
        AppUtils.logTag("VAE::GRABACION","errorLecturaExterna: " +nreadOk);
        endTime = System.currentTimeMillis();
        if (nreadOk > 0) {
            return nreadOk;
        }
        // Restarts the clock so that the read time is left out of the time shown to the user.
        startTime = System.currentTimeMillis();
        tag = tagData[0].tag;
        try {
            // A recharge is a write with cardToWrite set and no external block entries. A recharge
            // is checked with checkRechargeBlocks first, and a result of 1 returns 2 without
            // writing anything.
            recharge = activity.cardToWrite != null && (activity.externalWriteList == null || activity.externalWriteList.isEmpty());
            if (recharge && activity.checkRechargeBlocks(tag, 0) == 1) return 2;
            nreadOk = activity.writeCardBlocks(tagData[0].tag, tagData[0].data);
        } catch (Exception e) {
            // Any exception in the write phase gives 3, which keeps it apart from the read failure
            // code 1.
            nreadOk = 3;
            e.printStackTrace();
        }
        endTime = System.currentTimeMillis();
        return nreadOk;
    }
    @Override
    protected final void onPostExecute(Object result0) {

        Integer result = (Integer) result0;
        // If the referenced Activity has been collected, nothing is shown and none of the state
        // below is reset.
        Activity liveActivity = (Activity) activityRef.get();

        if(liveActivity != null){
            // This opening tag is kept as the whole message when the code matches no case below.
            String message = "<div style=\"font-weight: bold;font-size:14px\">";
            CardReader card = activity.mapCache.card;
            switch (result.intValue()) {
                case 0:
                    String txGrabado = StringResources.resourceText(activity, R.string.tarjeta_grabada_correctamente,
                            new StringBuilder("<div style=\"font-weight: bold;font-size:14px\">"));
                    message = txGrabado + "</div><br/>";
                    if (AppConstants.technicalMode == 1) {
                        // The elapsed time appears only when technicalMode is 1. "%3d" pads to
                        // three places, so 45 becomes " 45".
                        message += "Tiempo de grabación: <span style=\"font-weight: bold;font-size:14px\">"
                                + String.format(Locale.getDefault(), "%3d", endTime - startTime)
                                + " ms</span>";
                    }
                    // numbloques comes from getEmployerCode and is passed to sendListInfo
                    // unchanged.
                    int numbloques = card.getMifare().getEmployerCode();
                    String cardNumber = "";
                    cardNumber += card.getMifare().getIssueTime();
                    AppUtils.log("Antes de LG");
                    // Drops the last two characters of the issue time text before parsing it as a
                    // long, so "123456789" becomes 1234567. The text needs at least two characters
                    // for substring to succeed.
                    cardNumber = cardNumber.substring(0, cardNumber.length() - 2);
                    // Four products are reported when externalWriteList holds exactly two entries,
                    // and three otherwise.
                    int nproductos = 3;
                    if (activity.externalWriteList != null && activity.externalWriteList.size() == 2)
                        nproductos = 4;
                    activity.sendListInfo(Long.parseLong(cardNumber), 0, activity.phoneNumber, nproductos, numbloques);
                    break;
                // doInBackground never sets 7 itself, so this code can only come from
                // writeCardBlocks.
                case 7:
                    String txNoVirgen = StringResources.resourceText(activity, R.string.tarjeta_no_es_virgen,
                            new StringBuilder("<div style=\"font-weight: bold;font-size:14px\">"));
                    message = txNoVirgen + "</div><br/>";
                    if (AppConstants.technicalMode == 1) {
                        message += "Tiempo de grabación: <span style=\"font-weight: bold;font-size:14px\">"
                                + String.format(Locale.getDefault(), "%3d", endTime - startTime)
                                + " ms</span>";
                    }
                    break;
                case 2:
                    String txUsuario = StringResources.resourceText(activity, R.string.tarjeta_usuario_ko,
                            new StringBuilder("<div style=\"font-weight: bold;font-size:14px\">"));
                    message = txUsuario + "</div>";
                    break;
                case 1:
                    String txDefecto = StringResources.resourceText(activity, R.string.tarjeta_defecto_ko,
                            new StringBuilder("<div style=\"font-weight: bold;font-size:14px\">"));
                    message = txDefecto + "</div>";
                    break;
                case 3:
                    String txTarjeta = StringResources.resourceText(activity, R.string.cardError_ko,
                            new StringBuilder("<div style=\"font-weight: bold;font-size:14px\">"));
                    message = txTarjeta + "</div><br/>";
                    if (AppConstants.technicalMode == 1) {
                        message += "Tiempo de grabación: <span style=\"font-weight: bold;font-size:14px\">"
                                + String.format(Locale.getDefault(), "%3d", endTime - startTime)
                                + " ms</span>";
                    }
                    break;
            }

            activity.showAlertMessage(message);
            if (result == 0) { // una grabación sin terminar queda guardada (y sus claves) para la próxima lectura
                AppUtils.finishOperation(activity.getApplicationContext());
                // Only a recharge clears the pending record, found by the uid of cardToWrite, and
                // then clears cardToWrite itself.
                if (recharge) {
                    activity.clearPendingRecord(activity.cardToWrite.mifareUid);
                    activity.clearCardToWrite();
                }
            }

            // These resets run for every result code, so a failed write also drops
            // pendingOperation and the external entries.
            if(activity.messageTimer != null)
                activity.messageTimer.cancel();
            activity.onBackScreen();
            if (activity.currentScreen == 34) {
                activity.goBack(false);
            }
            activity.pendingOperation = null;
            if (activity.externalWriteList != null) activity.externalWriteList.clear();
            activity.grabarRecargaState = 0;
            DebugLog.log(new StringBuilder("GrabarLNAsync::grabarRecarga: "), activity.grabarRecargaState);
        }

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        AppUtils.log("Dentro de onPreExecute");
        // onPreExecute already runs on the UI thread. The progress runnable is posted only when
        // the current screen is 34.
        if (activity.currentScreen == 34) {
            AppUtils.log("Antes de activar progressBar");
            activity.runOnUiThread(new ProgressRunnable(this, 0));
            AppUtils.log("Después de activar progressBar");
        }
    }
}
