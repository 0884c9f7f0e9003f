/*
 * Writes lists to a card on a background thread and reports the outcome in the TranserActivity.
 * onPreExecute shows the progress bar on screen 34. doInBackground loads the card through
 * mapCache, then calls writeListBlocks and returns an Integer code. onPostExecute maps that code
 * to an HTML message, then leaves the screen and clears the pending operation, externalList and
 * grabarRecargaState. startTime and endTime are set on the background thread and read in
 * onPostExecute for the timing line.
 */
package com.taldeno.recargasuma;

import android.app.Activity;
import android.os.AsyncTask;

import app.recarga.callbacks.StringResources;
import app.recarga.callbacks.DebugLog;
import app.recarga.callbacks.ErrorLogger;
import java.lang.ref.WeakReference;
import java.util.Locale;
import model.ExternalList;
import app.text.StringConcat;
import html.HtmlUtils;
import app.nfc.AppUtils;

/**
 * Reads the card, then runs writeListBlocks off the UI thread. The result code picks the message shown.
 * The activity is held strongly, but onPostExecute does nothing once the weakly held one is gone.
 */
final class RechargeAsyncTask extends AsyncTask
{

    /**
     * Only this reference decides whether onPostExecute does anything. It may point to a different
     * Activity than activity.
     */
    private final WeakReference activityRef;
    final TranserActivity activity;
    /**
     * Milliseconds from System.currentTimeMillis; their difference is the time shown in technical
     * mode.
     */
    long startTime = 0L;
    long endTime = 0L;

	public RechargeAsyncTask(TranserActivity pTransferActivity, Activity pActivity) {
		super();
		activity = pTransferActivity;
		activityRef = new WeakReference<Activity>(pActivity);
	}

	/**
	 * Only the first TagData is used. Result 1 comes either from a failed read or from writeListBlocks
	 * itself.
	 */
	protected final Object doInBackground(Object[] params) {
		int result = 0;
		TagData[] tagData = {(TagData) params[0]};
		startTime = System.currentTimeMillis();
		int readError = 0;
        byte[] cardData = null;
		try {
            // A failure in readCard or loadCard counts as a read error, and writeListBlocks is then
            // skipped.
            cardData = this.activity.mapCache.readCard(tagData[0].tag, 0);
            this.activity.mapCache.loadCardData(cardData);
		} catch (Exception e) {
			readError = 1;
		}
		AppUtils.logTag("VAE::GRABACION", (new StringBuilder())
				.append("errorLecturaExterna: ").append(readError).toString());
		endTime = System.currentTimeMillis();
		if(readError>0)
			result = readError;
		else{
	        // Restarting the clock makes the shown time cover only writeListBlocks. After a failed read
	        // it covers the read.
	        startTime = System.currentTimeMillis();
	        try {
	            // Codes other than 3 come straight from writeListBlocks. With a 120 ms read and a
	            // 45 ms write, the shown time is 45 ms.
	            result = this.activity.writeListBlocks(tagData[0].tag, tagData[0].data);
	        } catch (Exception e) {
	            // Any exception from writeListBlocks maps to code 3, the card check error message.
	            result = 3;
	            ErrorLogger.log("Exception: ", e);
	        } 
	        endTime = System.currentTimeMillis();
		}
		// Boxed because the task is raw-typed; onPostExecute unboxes it with a cast to Integer.
		return Integer.valueOf(result);
	}

	protected final void onPostExecute(Object result) {
		int resultCode = ((Integer) result).intValue();
		Activity liveActivity = (Activity) activityRef.get();
		// When the weakly held activity is gone, nothing is shown and none of the activity's state
		// below is reset.
		if (liveActivity != null) {
			String message = "<div style=\"font-weight: bold;font-size:14px\">";
			String divEnd = "</div><br/>";
			// Codes other than 0, 1, 2, 3 and 7 leave message as the bare opening div string.
			switch (resultCode) {
            default:
				break;
			case 0:
				String writtenMessage = HtmlUtils
						.appendToString(StringResources
								.appendString(activity,
										R.string.tarjeta_grabada_correctamente,
										(new StringBuilder())
												.append(message)),
										divEnd);
                // The timing line is added only when technicalMode is 1. "%3d" pads to width 3, e.g.
                // 45 ms gives " 45".
                if (AppConstants.technicalMode == 1)
                    message = StringConcat
                            .concat(writtenMessage, "Tiempo de grabación: <span style=\"font-weight: bold;font-size:14px\">")
                            .append(String.format(Locale.getDefault(), "%3d", new Object[] {Long.valueOf(endTime - startTime) }))
                            .append(" ms</span>").toString();
                else
                    message = writtenMessage;
                // blockList must hold at least one ExternalList before execute, because it is cleared
                // below.
                int listType = ((ExternalList) activity.externalList.get(0)).getListType();
                DebugLog.log("Tipo lista: ", listType);
                // Only list type 2 triggers the "LGTR_" message, built from the activity's
                // phoneNumber.
                if (listType == 2)
                    activity.sendIfConnected(new StringBuilder().append("LGTR_").append(activity.phoneNumber).toString(),
                            activity.mapCache);
                // onListsWritten runs only on success, before the shared cleanup after the switch.
                activity.onListsWritten();
                break;
			case 1:
				message = HtmlUtils
						.appendToString(StringResources
								.appendString(activity,
										R.string.serie_no_coincide,
										(new StringBuilder())
												.append(message)),
										divEnd);
				break;
			case 2:
				message = HtmlUtils
						.appendToString(StringResources
								.appendString(activity,
										R.string.mapa_modificado,
										(new StringBuilder())
												.append(message)),
										divEnd);
				break;
			case 3:
				String checkErrorMessage = HtmlUtils
						.appendToString(StringResources
								.appendString(activity,
										R.string.error_comprobacion_tarjeta,
										(new StringBuilder())
												.append(message)),
										divEnd);
                if (AppConstants.technicalMode == 1)
                    message = StringConcat
                            .concat(checkErrorMessage, "Tiempo de grabación: <span style=\"font-weight: bold;font-size:14px\">")
                            .append(String.format(Locale.getDefault(), "%3d", new Object[] {
                                Long.valueOf(endTime - startTime)
                            }))
                            .append(" ms</span>").toString();
                else
                    message = checkErrorMessage;
				break;
			case 7:
				// Case 7 builds from its own copies of the div strings, giving the same layout as
				// the other cases.
				String readCheckMessage = "<div style=\"font-weight: bold;font-size:14px\">";
				String readCheckDivEnd = "</div><br/>";
				String readCheckText = HtmlUtils
						.appendToString(StringResources
								.appendString(activity,
										R.string.error_lectura_comprobacion,
										(new StringBuilder())
												.append(readCheckMessage)),
												readCheckDivEnd);
                if (AppConstants.technicalMode == 1)
                    readCheckMessage = StringConcat
                            .concat(readCheckText, "Tiempo de grabación: <span style=\"font-weight: bold;font-size:14px\">")
                            .append(String.format(Locale.getDefault(), "%3d", new Object[] {Long.valueOf(endTime - startTime) }))
                            .append(" ms</span>").toString();
                else
                    readCheckMessage = readCheckText;
				message = readCheckMessage;
				break;
			}
			// This cleanup runs for every code, the default included. externalList is cleared only
			// after case 0 has read its first entry.
			activity.showAlertMessage(message);
			AppUtils.finishOperation(activity.getApplicationContext());
            if(activity.messageTimer != null)
                activity.messageTimer.cancel();
			activity.onBackScreen();
            // Screen 34 is also the screen on which onPreExecute showed the progress bar.
            if (activity.currentScreen == 34)
                activity.goBack(false);
            activity.pendingOperation = null;
            activity.externalList.clear();
            // Reset to 0 by every finished task whose activity is still alive.
            activity.grabarRecargaState = 0;
            DebugLog.log(new StringBuilder().append("GrabarLGAsync::grabarRecarga: "), activity.grabarRecargaState);
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
        AppUtils.log("Dentro de onPreExecute");
		// onPreExecute already runs on the UI thread, so runOnUiThread executes the
		// VisibilityRunnable at once rather than posting it.
		if (activity.currentScreen == 34) {
            AppUtils.log("Antes de activar progressBar");
            activity.runOnUiThread(
            new VisibilityRunnable(RechargeAsyncTask.this));
            AppUtils.log("Después de activar progressBar");
		}
	}

}
