/*
 * Receives Firebase Cloud Messaging pushes and turns the text under the data key "price" into a
 * system notification that opens MainActivity, plus an in-app broadcast carrying the same text. A
 * text shaped like "[NNN]..." is treated as a command: the three characters after the bracket
 * become an integer code passed to MainActivity as the "comando" extra, and the first five
 * characters are cut from the shown text. Commands 101 and 201 are dropped unless the stored
 * pending payment order differs from "0". Refreshed registration tokens are saved through Prefs.
 */
package com.taldeno.recargasuma;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import app.nfc.Prefs;

public class MFirebaseMessagingService extends FirebaseMessagingService {

    public MFirebaseMessagingService() {
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        String comando;
        // Both branches use request code 0 with FLAG_UPDATE_CURRENT, so the same PendingIntent to
        // MainActivity is reused and its extras are replaced by the latest push, even for an older
        // notification still on screen.
        int taskId = 0;
        // Starts true, so every command other than 101 and 201 is shown.
        boolean tratarNot = true;

        Log.d("RECARGASUMA", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("RECARGASUMA", "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("RECARGASUMA", "MFirebaseMessagingService::Message Notification Body: " + remoteMessage.getNotification().getBody());
        }


        // Comprobar si es un comando
        String message = remoteMessage.getData().get("price");

        boolean esComando = false;
        if (message != null) {
            // The length check of at least 5 keeps substring(1, 4) here and substring(5) below in
            // range. Example: "[101]Recarga hecha" gives comando "101"; "[12" is too short and is
            // treated as a plain message.
            if ((message.startsWith("[") && (message.length() >= 5))) {
                comando = message.substring(1, 4);
                esComando = true;
            } else comando = "000";

            // Get a reference to the NotificationManager
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Enviar información del comando
            if (esComando) {
                // Enviar notificación
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                app.nfc.AppUtils.logTag("RECARGASUMA", "Recibida notificación -- Tratar => " + message);
                int iComando;
                try {
                    // A non-numeric code such as "[ab1]x" falls back to 0; it still takes the
                    // command path, but with code 0 the text is later shown whole, prefix
                    // included.
                    iComando = Integer.parseInt(comando);
                } catch (Exception e) {
                    app.nfc.AppUtils.logTag("RECARGASUMA", "No es entero");
                    iComando = 0;
                }
                Intent resultIntent = new Intent(this, MainActivity.class);
                resultIntent.putExtra("comando", iComando);
                resultIntent.putExtra("message", message);
                app.nfc.AppUtils.logTag("NOTIF", "comando: " + iComando + ", message: " + message + " - tratarNot: " + (tratarNot ? 1 : 0));
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(resultIntent);
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(taskId,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                // Los comandos 101 y 201 solo se tratan si la orden de pago pendiente no es "0"
                if ((iComando == 101) || (iComando == 201)) {
                    // When this equals "0", tratarNot becomes false and the push is neither saved,
                    // shown nor broadcast; only the final log line records it.
                    String ordenPagoPend = Prefs.getPendingPayment(getApplicationContext());
                    app.nfc.AppUtils.logTag("RECARGASUMA", "OrdenPagoPend: " + ordenPagoPend);
                    tratarNot = !ordenPagoPend.equals("0");
                    app.nfc.AppUtils.logTag("RECARGASUMA", "tratarNot: " + (tratarNot ? 1 : 0));
                }
                if (tratarNot) {
                    // Stores the code and the full raw message; only command pushes reach this
                    // call, plain messages are never saved.
                    Prefs.saveNotification(getApplicationContext(), iComando, message);
                    String text = message;
                    // Drops the five-character prefix, e.g. "[201]Pago OK" becomes "Pago OK".
                    if (iComando != 0) text = message.substring(5);
                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(this, AppConstants.notificationChannelId);

                    builder.setSmallIcon(R.drawable.logo_back);

                    builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_back));

                    builder.setAutoCancel(true);
                    builder.setContentTitle(getString(R.string.notificacion_rm));

                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(text);
                    builder.setStyle(bigTextStyle);

                    builder.setSound(defaultSoundUri);
                    // Pattern of no initial delay followed by 500 ms of vibration.
                    builder.setVibrate(new long[]{0, 500});
                    builder.setContentText(text);
                    builder.setContentIntent(resultPendingIntent);

                    // Fixed ID 1, shared with the plain-message branch, so each new notification
                    // replaces the previous one instead of stacking.
                    mNotificationManager.notify(1, builder.build());
                    Context context = getApplicationContext();
                    // setPackage limits delivery to this app's own receivers; the extra holds the
                    // full message, including any "[NNN]" prefix.
                    Intent intent = new Intent("com.taldeno.recargasuma");
                    intent.putExtra("message", message);
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }
                app.nfc.AppUtils.logTag("NOTIF", message + " - tratarNot: " + (tratarNot ? 1 : 0));
            }
            // Plain messages always pass comando 0 and show the whole text, with no
            // pending-payment check and no Prefs save.
            if (!esComando) {
                Intent resultIntent = new Intent(this, MainActivity.class);
                resultIntent.putExtra("comando", 0);
                resultIntent.putExtra("message", message);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(resultIntent);
                PendingIntent resultPendingIntent;
                resultPendingIntent =
                        stackBuilder.getPendingIntent(0,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                // Enviar notificación
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(this, AppConstants.notificationChannelId);

                builder.setSmallIcon(R.drawable.logo_back);

                builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_back));

                builder.setAutoCancel(true);
                builder.setContentTitle(getString(R.string.notificacion_rm));

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(message);
                builder.setStyle(bigTextStyle);

                builder.setSound(defaultSoundUri);
                builder.setVibrate(new long[]{0, 500});
                builder.setContentText(message);
                builder.setContentIntent(resultPendingIntent);

                mNotificationManager.notify(1, builder.build());
                Context context = getApplicationContext();
                Intent intent = new Intent("com.taldeno.recargasuma");
                intent.putExtra("message", message);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public final void onNewToken(String token) {
        Log.d("RECARGASUMA", "MFirebaseMessagingService::onNewToken - Refreshed token");
        // Persists the new registration token; only a fixed text is logged, not the token.
        Prefs.saveToken(getApplicationContext(), token);
    }
}
