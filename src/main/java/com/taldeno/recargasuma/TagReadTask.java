/*
 * Background NFC read of a transit card, run as an AsyncTask for the tag the activity received.
 * onPreExecute marks a read in progress and shows a loading view on screen 34 or 0. doInBackground
 * may switch to Mifare Classic mode after repeated failures, then reads the card into the
 * activity's mapCache and returns 0 on success or 1 on failure. On success, onPostExecute offers
 * any stored, unexpired pending recharge for the card's UID in a dialog; otherwise it sends a
 * technical-service code or the card's serial number. All state is shared through fields of the
 * TranserActivity passed in.
 */
package com.taldeno.recargasuma;

import android.app.Activity;
import android.app.Dialog;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;

import app.recarga.callbacks.AppAlertBuilder;
import app.ui.listeners.DismissDialogListener;
import app.recarga.callbacks.AppConfig;
import app.recarga.callbacks.FormatHelper;
import app.recarga.callbacks.DebugLog;
import app.recarga.callbacks.NfcTypes;
import html.HtmlUtils;
import app.nfc.AppUtils;
import app.nfc.Prefs;

final class TagReadTask extends AsyncTask<Tag, Integer, Integer> {
    /**
     * Set from the first argument in doInBackground and read again in onPostExecute to get the
     * card UID.
     */
    Tag tag;
    /**
     * Strong reference used for all state; only activityRef is checked for null before UI work.
     */
    final TranserActivity activity;
    long startMillis = 0L;
    long endMillis = 0L;
    /**
     * Held weakly; once it is gone, onPreExecute and onPostExecute return without touching the UI.
     */
    private final WeakReference<Activity> activityRef;

    public TagReadTask(TranserActivity activity, Activity targetActivity) {
        super();
        this.activity = activity;
        this.activityRef = new WeakReference<>(targetActivity);
    }

    @Override
    protected final Integer doInBackground(Tag[] tags) {
        this.tag = tags[0];
        this.startMillis = System.currentTimeMillis();

        if (!AppConfig.chipNxp) {
            Log.d(
                    "RECARGASUMA",
                    "intentosLecturaMFP: " + activity.retryCount +
                            ", exitoLecturaMFP: " + activity.readCount +
                            ", DatosGlobales.chipNxp: " + AppConfig.chipNxp +
                            ", DatosGlobales.permisoCambioTipoLector: " + AppConfig.canChangeReaderType
            );
        }

        // Detect Mifare Classic if allowed
        if (!AppConfig.chipNxp &&
                activity.readCount == 0 &&
                activity.retryCount > 3 &&
                AppConfig.canChangeReaderType) {
            // Fallback runs only when NXP mode is off, no read has succeeded, more than three
            // attempts were made and reader changes are allowed. If tryDefaultKeysA returns 1,
            // chipNxp is turned on, saved with setNxpMode and device info is sent, and attempts
            // stop being counted. An IOException is logged and the normal read still follows.
            try {
                if (activity.mapCache.tryDefaultKeysA(this.tag) == 1) {
                    AppConfig.chipNxp = true;
                    Prefs.setNxpMode(activity.getApplicationContext(), 1);
                    Log.d("RECARGASUMA", "Leyendo Tarjeta Mifare Classic");
                    TranserActivity.sendDeviceInfo(activity);
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppUtils.log("Exception: " + e);
            }
        }

        // Increment attempts if still not NXP
        if (!AppConfig.chipNxp) {
            // Counted after the fallback check, so with both counters starting at 0 the fallback
            // first runs on the fifth attempt (retryCount 4).
            activity.retryCount++;
        }

        // Stays 1 unless the read, the load and the base-time update all complete.
        int readResult = 1; // default: failure

        try {
            // readCard is called with 0 and its bytes are loaded into the same mapCache. The base
            // time is set only after a successful load.
            byte[] data = activity.mapCache.readCard(this.tag, 0);
            activity.mapCache.loadCardData(data);

            activity.mapCache.setBaseTime(System.currentTimeMillis());

            // Logging card info
            AppUtils.log("Lectura: " + null + ", SAK: " +
                    String.format("0X%02X", NfcTypes.toSak(activity.mapCache.getState())));
            readResult = 0; // success
        } catch (Exception ex) {
            ex.printStackTrace();
            StringBuilder builder = new StringBuilder("Excepción - Lectura Tarjeta Externa: ");
            builder.append(activity.mapCache.uid)
                    .append(", SAK: ");
            FormatHelper.format(
                    "0X%02X",
                    new Object[]{NfcTypes.toSak(activity.mapCache.getState())},
                    builder,
                    ", TipoLectura: "
            );
            AppUtils.log(builder.append(NfcTypes.getTypeName(activity.mapCache.getState()))
                    .append(" - ").append(ex).toString());
        }

        // The outcome is saved through saveRechargeResult on both paths before endMillis is taken.
        activity.saveRechargeResult(0, readResult);
        this.endMillis = System.currentTimeMillis();

        return readResult;
    }

    @Override
    protected final void onPostExecute(Integer result) {
        Activity activityRefInstance = this.activityRef.get();

        // If the activity is already destroyed, abort
        if (activityRefInstance == null) {
            return;
        }

        // Hide the progress bar on the main screen
        if (activity.currentScreen == 0) {
            // On the main screen the secondary bar is hidden for every result; the failure path
            // also hides both bars through ProgressHideRunnable.
            activity.secondaryProgressBar.setVisibility(View.INVISIBLE);
        }

        String message;
        // Result 0 gives the success text and, outside NXP mode, counts a successful read, which
        // keeps the Mifare Classic fallback from running again. Result 1 leaves the message empty,
        // and 2 uses the generic read-error text.
        switch (result) {
            case 0:
                activity.getString(R.string.tarjeta_leida_correctamente);
                message = activity.getString(R.string.tarjeta_leida_correctamente);
                if (!AppConfig.chipNxp) {
                    activity.readCount += 1;
                }
                break;

            case 1:
                activity.getString(R.string.error_lectura_tarjeta);
                message = "";
                break;

            case 2:
                activity.getString(R.string.msg_error_lectura);
                message = activity.getString(R.string.msg_error_lectura);
                break;

            default:
                // Unexpected result, just use empty message
                message = "";
                break;
        }

        // Read duration (formatted, not used)
        if (AppConstants.technicalMode == 1) {
            long duration = this.endMillis - this.startMillis;
            String durationStr = String.format(Locale.getDefault(), "%3d", duration);
        }

        // Only result 0 enters here: a Toast shows the message, an open alert is dismissed and a
        // sound plays.
        if (result == 0) {
            // ---- SUCCESS BRANCH ----
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();

            if (activity.alertDialog != null) {
                AppUtils.log("Cerrando ventana alerta");
                activity.alertDialog.dismiss();
            }
            activity.playNotificationSound();

            if (activity.currentScreen == 34) {
                activity.goBack(false);
                AppUtils.log("TLecturaAsync::timCE.cancel");
            }

            // Marks the reader free again; onPreExecute sets readInProgress back to 1 on the next
            // read.
            activity.pendingOperation = null;
            activity.readInProgress = 0;

            // Only proceed if read result == 0 (already confirmed)
            if (result == 0) {
                activity.mapCache.verifyBlocks();
                activity.onBackScreen();
                AppUtils.log("Comprobar Recarga Pendiente");

                // --- Look up a stored record for this card UID ---
                byte[] uidData = Arrays.copyOfRange(
                        this.tag.getId(),
                        0,
                        this.tag.getId().length
                );

                String uidStr = AppUtils.uidToString(uidData, uidData.length);

                // A cardToWrite left from a different card is dropped, so a recharge kept for one
                // UID is not offered for another.
                if (activity.cardToWrite != null) {
                    String recordMifareUid = activity.cardToWrite.mifareUid;
                    if (!recordMifareUid.equals(uidStr)) {
                        activity.clearCardToWrite();
                    }
                }

                AppUtils.logTag(
                        "VAE::GRABACION",
                        "leerTarjetaGrabarRegistro - mifareUID: " + uidStr
                );

                // An empty string means no record is stored for this UID; otherwise the text is
                // parsed by ExpiryParser into cardToWrite.
                String pendingRecord = Prefs.getPendingRecord(activity.getApplicationContext(), uidStr);

                if (!pendingRecord.equals("")) {
                    activity.cardToWrite = new ExpiryParser(pendingRecord);

                    long timestamp = activity.cardToWrite.tiempoG;
                    long current = System.currentTimeMillis();
                    AppUtils.logTag(
                            "VAE::GRABACION",
                            "tarjetaGrabar[Registro]: " + activity.cardToWrite.toString()
                    );

                    // Age is the current time minus tiempoG. A record older than EXPIRACION is
                    // cleared and its UID passed to clearPendingRecord.
                    long deltaTime = current - timestamp;
                    // Example: if recordExpiryMs were 60000 and tiempoG lay 61000 ms in the past,
                    // deltaTime 61000 exceeds it and the record is dropped.
                    if (deltaTime > AppConfig.recordExpiryMs) {
                        AppUtils.logTag("VAE::GRABACION", "Borrar tarjetaGrabar por caducidad: "
                                + deltaTime);
                        activity.clearCardToWrite();
                        activity.clearPendingRecord(uidStr);
                    }
                }

                // --- Pending recharge for this card ---
                if (activity.cardToWrite != null) {
                    if (activity.cardToWrite.mifareUid.equals(uidStr)) {
                        long timestamp = activity.cardToWrite.tiempoG;
                        long current = System.currentTimeMillis();
                        AppUtils.logTag(
                                "VAE::GRABACION",
                                "tarjetaGrabar[Registro]: " + activity.cardToWrite.toString()
                        );

                        long deltaTime = current - timestamp;
                        if (deltaTime > AppConfig.recordExpiryMs) {
                            AppUtils.logTag("VAE::GRABACION", "Borrar tarjetaGrabar por caducidad: "
                                    + deltaTime);
                            // The UID is read before clearPendingCard so that clearPendingRecord still
                            // receives it.
                            String mifareUidSaved = activity.cardToWrite.mifareUid;
                            activity.clearCardToWrite();
                            activity.clearPendingRecord(mifareUidSaved);
                        } else {
                            if (!activity.processingPendingRecharge) {
                                // Not currently processing, so continue...
                                AppUtils.log("Entra en tratarRecargaPendiente");
                                AppUtils.log("*** TarjetaGrabar ***\n" + activity.cardToWrite.toString());

                                AppAlertBuilder alertBuilder = new AppAlertBuilder(activity);
                                alertBuilder.setTitle(activity.title)
                                        .setIcon(activity.appIcon);
                                alertBuilder.setCancelable(false);

                                String pendingMessage = activity.getString(R.string.msg_recarga_pendiente);
                                if (AppConstants.technicalMode == 1) {
                                    pendingMessage = pendingMessage + "<p>" + "" + "</p>";
                                }

                                // The message is wrapped in the app's HTML head and a body
                                // element, closed by hand with "</body></html>".
                                String htmlContent = HtmlUtils.join(
                                        AppUtils.htmlHead(
                                                activity),
                                        "<body>"
                                );
                                htmlContent = HtmlUtils.join(htmlContent, pendingMessage);
                                htmlContent = htmlContent + "</body></html>";
                                alertBuilder.setHtmlMessage(htmlContent);
                                alertBuilder.setCancelable(false);

                                // "Yes" runs TranserDialogListener2 mode 1 to process the pending
                                // recharge, and "No" only dismisses. The back key and outside
                                // touches cannot close the dialog.
                                alertBuilder.setPositiveButton(
                                        activity.getString(R.string.si),
                                        new TranserDialogListener2(activity, 1)
                                );
                                alertBuilder.setNegativeButton(
                                        activity.getString(R.string.no),
                                        DismissDialogListener.instance
                                );

                                Dialog dialog = alertBuilder.create();
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }
                    }
                } else if (activity.techServiceId != 0) {
                    DebugLog.log(new StringBuilder("STActivado: "), activity.techServiceId);
                    activity.sendIfConnected("C" + activity.techServiceId, activity.mapCache);
                    activity.techServiceId = 0;
                } else {
                    // Card number without its last two digits
                    String cardNumber = "" + activity.mapCache.card.getMifare().getIssueTime();
                    // Example: issue time 123456789 gives "123456789", which is trimmed to
                    // "1234567".
                    cardNumber = cardNumber.substring(0, cardNumber.length() - 2);
                    activity.sendSerialNumber(cardNumber);
                }
            }
        } else {
            // ---- FAILURE BRANCH ----
            activity.runOnUiThread(new ProgressHideRunnable(this));
        }
    }

    @Override
    protected final void onPreExecute() {
        Activity activityRefInstance = this.activityRef.get();

        // Make sure the activity reference is valid
        if (activityRefInstance == null) {
            return;
        }

        // --- UI SETUP: show progress and update state ---

        // Mark as "read in progress"
        activity.readInProgress = 1;

        // Log current screen
        DebugLog.log(
                new StringBuilder("Dentro de onPreExecute -venActual: "),
                activity.currentScreen);

        int currentScreen = activity.currentScreen;
        if (currentScreen == 34) {
            AppUtils.log("Antes de activar progressBar");
            activity.runOnUiThread(new ShowLoadingRunnable(this));
            AppUtils.log("Después de activar progressBar");
        } else if (currentScreen == 0) {
            // Main window
            AppUtils.log("Antes de activar progressBar - VentanaPrincipal");
            activity.runOnUiThread(new ShowEmptyRunnable(this));
        }
    }
}
