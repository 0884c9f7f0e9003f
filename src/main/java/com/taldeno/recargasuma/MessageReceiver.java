/*
 * Reads the "message" extra of a broadcast, takes a number from characters 1 to 3, and passes the
 * result to the TranserActivity given at construction. Messages containing "MAPA[" set its
 * techServiceId; all others go to handleNotification with that number.
 */
package com.taldeno.recargasuma;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;

import app.recarga.callbacks.ErrorLogger;
import app.nfc.AppUtils;

import java.util.Objects;

final class MessageReceiver extends BroadcastReceiver {
	final TranserActivity activity;

	@Override
	public final void onReceive(Context context, final Intent intent) {
		BaseBundle extras = intent.getExtras();
		Objects.requireNonNull(extras);
		String message = extras.getString("message");
		if(message != null){
			// For "X042 text" the number is 42 and the text becomes "text". If parsing fails the
			// number stays 0 and the whole message is kept.
			String error = message.substring(1, 4);
			int errorNumber = 0;
			try{
				errorNumber = Integer.parseInt(error);
			}catch(Exception e){
				ErrorLogger.log("Exception: ", e);
			}
			if(errorNumber != 0){
				message = message.substring(5);
			}
			if(message.contains("MAPA[")){
				// The digits run from two places past the first "[" up to the character before the
				// last one, and they must parse as an int.
				String phone = message.substring(message.indexOf("[") + 2, message.length() -1);
				Log.i("RECARGASUMA", "Teléfono: " + phone);
				
				activity.techServiceId = Integer.parseInt(phone);
				activity.showExternalMessage();
				activity.cancelNotification();
			}
			else{
				AppUtils.log("Mensaje: " + message + ", antes de Upper");
				activity.handleNotification(errorNumber, message);
			}
		}
	}

	MessageReceiver(final TranserActivity activity) {
		super();
		this.activity = activity;
	}
}
