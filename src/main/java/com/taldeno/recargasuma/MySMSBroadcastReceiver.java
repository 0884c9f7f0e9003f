/*
 * Handles the SMS Retriever API result broadcast and, on success, forwards the SMS text under the
 * "message" extra in a "MENSAJE_SMS" broadcast limited to this app's package. A timeout is only
 * logged, and any other status code throws.
 */
package com.taldeno.recargasuma;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class MySMSBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d("RECARGASUMA", "MySMSBroadcastReceiver::onReceive");
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras;
            extras = intent.getExtras();
            Status smsRetrieverStatus;
            // Missing extras or a missing status leave smsRetrieverStatus null, and the switch is
            // skipped without any log.
            smsRetrieverStatus = (Status) (extras != null ? extras.get(SmsRetriever.EXTRA_STATUS) : null);

            if (smsRetrieverStatus != null)
            switch (smsRetrieverStatus.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                    Log.d("RECARGASUMA", "Mensaje recibido");

                    Intent intent2 = new Intent();
                    intent2.setAction("MENSAJE_SMS");
                    intent2.putExtra("message", message);
                    // Restricting the broadcast to this package keeps the SMS text within the
                    // app's own receivers.
                    intent2.setPackage(context.getPackageName());

                    Log.d("RECARGASUMA", "MySMSBroadcastReceiver:: creado Intent:" + intent2);
                    Log.d("RECARGASUMA", "MySMSBroadcastReceiver:: context:" + context);

                    context.sendBroadcast(intent2);
                    break;
                case CommonStatusCodes.TIMEOUT:
                    // Waiting for SMS timed out
                    Log.d("RECARGASUMA", "TimeOut");
                    break;
                default:
                    // Any status besides SUCCESS and TIMEOUT throws an IllegalStateException out
                    // of onReceive.
                    throw new IllegalStateException("Unexpected value: " + smsRetrieverStatus.getStatusCode());
            }
        }
    }
}
