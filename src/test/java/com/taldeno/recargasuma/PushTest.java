package com.taldeno.recargasuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import app.nfc.Prefs;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import java.io.OutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import stubs.BackendServer;
import stubs.SimulatedCard;

/** Push messages: the Firebase service's notification and in-app broadcast, and the commands MainActivity runs. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    BackendServer server;
    MainActivity main;
    NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.nfcDevice();
        nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    MainActivity open(Intent intent) {
        return main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Firebase hands the backend's message to the app's service; returns the notification it posted. */
    static Notification push(String price) {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        RemoteMessage.Builder m = new RemoteMessage.Builder("x@fcm.googleapis.com");
        if (price != null) m.addData("price", price);
        Robolectric.buildService(MFirebaseMessagingService.class).create().get().onMessageReceived(m.build());
        Notification n = shadowOf(nm).getNotification(1);
        shadowOf(Looper.getMainLooper()).idle(); // the broadcast reaches MainActivity's MessageReceiver
        return n;
    }

    static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    @Test
    public void plainMessageAndTap() {
        Notification n = push("Revise su tarjeta"); // the app is not running
        assertEquals("Revise su tarjeta", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Android 12 and later reject a PendingIntent with neither mutability flag.
        assertTrue((shadowOf(n.contentIntent).getFlags() & (PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_IMMUTABLE)) != 0);
        Intent[] tap = shadowOf(n.contentIntent).getSavedIntents();
        open(tap[tap.length - 1]); // the tap opens MainActivity with comando/message
        assertEquals("Revise su tarjeta", dialog());
        assertNull(shadowOf(nm).getNotification(1)); // shown: the notification is cancelled
        assertNotNull(nm.getNotificationChannel(n.getChannelId())); // the channel MainActivity made
        // A code that is not a number is 0: the notification keeps the prefix, the dialog drops it.
        n = push("[abc]Hola");
        assertEquals("[abc]Hola", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Hola", dialog());
        // A bracket further on does not make a command: the text is shown whole.
        n = push("N125 circula desviada [obras]");
        assertEquals("N125 circula desviada [obras]", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void promotionAndSurvey() throws Exception {
        open(null);
        try (OutputStream out = main.openFileOutput(AppConstants.banner2Image, 0)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Prefs.putString(main, "URLPubli2", server.baseUrl() + "/publi/2");
        push("[900]Oferta de verano");
        String html = MenuScreensTest.shown();
        assertTrue(html.contains("Oferta de verano") && html.contains("<a href=\"" + server.baseUrl() + "/publi/2\">"));
        main.openFileOutput("LogoEMT.png", 0).close();
        main.customLogo = "PR07";
        push("[900]Oferta");
        assertTrue(MenuScreensTest.shown().contains("/LogoEMT.png"));
        assertNotNull(push("[950]Encuesta")); // 950 opens the survey and leaves the notification
        assertEquals(AppConstants.surveyUrl, shadowOf((WebView) main.findViewById(R.id.web_main)).getLastLoadedUrl());
        assertNotNull(shadowOf(nm).getNotification(1));
    }

    /** A command's notification opened while the app is closed: the command runs without its [NNN] prefix. */
    @Test
    public void commandOpenedFromItsNotification() throws Exception {
        RuntimeEnvironment.getApplication().openFileOutput("publi1.png", 0).close();
        Intent[] tap = shadowOf(push("[305]3").contentIntent).getSavedIntents();
        open(tap[tap.length - 1]);
        assertEquals(0, main.fileList().length); // 3: downloaded files deleted
    }

    @Test
    public void logUploadAndDataCommands() throws Exception {
        open(null);
        int uploads = server.hits("/info/subir");
        push("[300]Enviar registro");
        TestSupport.waitFor(() -> server.hits("/info/subir") == uploads + 1);
        main.openFileOutput("publi1.png", 0).close();
        push("[305]3"); // 3: downloaded files
        assertEquals(0, main.fileList().length);
        Prefs.saveToken(main, "tok");
        push("[303]Datos borrados");
        assertEquals("", Prefs.getToken(main));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Datos borrados", String.valueOf(shadowOf(d).getMessage()));
        assertEquals("Salir", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing()); // restarted
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void technicalServiceCard() throws Exception {
        open(null);
        push("[500]MAPA[x600]");
        assertEquals(600, main.techServiceId); // the technical-service id, sent with the next card read
        assertEquals(34, main.currentScreen); // place the card
        int uploads = server.hits("/mapa/subir");
        TestSupport.tap(main, new SimulatedCard()); // the card read sends its image
        TestSupport.waitFor(() -> server.hits("/mapa/subir") == uploads + 1);
        assertEquals(0, main.techServiceId);
        push("[500]Servicio técnico - 601");
        assertEquals(601, main.techServiceId);
        push("[501]Servicio técnico - C601"); // the card last read, sent at once
        TestSupport.waitFor(() -> server.hits("/mapa/subir") == uploads + 2);
    }

    @Test
    public void tokenMenu() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class); // as the system starts it with the app
        Robolectric.buildService(MFirebaseMessagingService.class).create().get().onNewToken("tok1");
        open(null);
        shadowOf(main).clickMenuItem(R.id.menu_devices); // shows the stored token, asks Firebase for the current one
        assertTrue(MenuScreensTest.shown().contains("Token Anterior: tok1<br/>Token Nuevo: tok1"));
        shadowOf(main).clickMenuItem(R.id.menu_devices_delete);
        assertTrue(MenuScreensTest.shown().contains("Token Anterior: tok1<br/>Token Nuevo: </p>"));
        // No Google servers or Play services here: the request fails and the stored token stays as it is.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("RECARGASUMA").stream().anyMatch(l -> l.msg.startsWith("Fetching FCM")));
        assertEquals("", Prefs.getToken(main));
        shadowOf(main).clickMenuItem(R.id.menu_device_play_services);
        assertTrue(MenuScreensTest.shown().contains("googlePayHabilitado: false"));
    }

    @Test
    public void messagesNotHandled() {
        open(null);
        assertNull(push(null)); // no "price": only logged
        assertNull(push("[101]Pago")); // 101/201 need a pending payment order
        Prefs.setPendingPayment(main, "P1");
        assertNotNull(push("[101]Pago"));
        assertTrue(MenuScreensTest.shown().contains("Pago")); // the promotional page
        assertEquals("0", Prefs.getPendingPayment(main));
        assertThrows(NullPointerException.class, () -> main.messageReceiver.onReceive(main, new Intent("com.taldeno.recargasuma")));
    }
}
