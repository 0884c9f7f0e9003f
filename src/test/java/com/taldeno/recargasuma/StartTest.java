/*
 * Checks the app start from the launcher: the splash, then either the phone screen or the main
 * screen, and the warnings shown at exit when NFC is off or a card write is pending. The static
 * helpers launch, main and html also serve other test classes. launch waits through the splash's
 * delay and builds the MainActivity it starts. The backend stub is created once per class, and an
 * NFC device is set up before each test.
 */
package com.taldeno.recargasuma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import app.nfc.Prefs;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app start (splash, then the phone or the main screen) and the warnings at exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The application context, used for Prefs and system services.
     */
    static Context ctx() { return RuntimeEnvironment.getApplication(); }

    /**
     * Created once for the class, before any launch.
     */
    @BeforeClass public static void server() throws Exception { TestSupport.server(); }

    @Before public void device() { TestSupport.nfcDevice(); }

    /** The launcher's way in: the splash shows the version and opens MainActivity after 2 s. */
    static MainActivity launch() {
        // The launcher intent; setup() takes the splash through create, start and resume.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        splashW splash = Robolectric.buildActivity(splashW.class, launch).setup().get();
        // The version label is one token without spaces, a space, a number in brackets, and a
        // trailing space.
        assertTrue(((TextView) splash.findViewById(R.id.creado)).getText().toString().matches("\\S+ \\[\\d+\\] "));
        // After one second nothing has started and after the second one the next activity has, so
        // the splash's delay is between 1 and 2 s.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        // The main screen is built from the intent the splash started.
        return TestSupport.main(next);
    }

    /** A started main screen with a phone stored. */
    static MainActivity main() {
        // The phone is stored before launch so that the start goes straight to the main screen.
        TestSupport.registeredPhone("34600111222");
        return launch();
    }

    /**
     * Casts the alert's content view to a WebView and returns the data of its last
     * loadDataWithBaseURL.
     */
    static String html(Dialog d) {
        WebView w = (WebView) shadowOf((AlertDialog) d).getView();
        return shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    /**
     * With no phone stored, the start shows the phone field and start button, not the main
     * buttons. It must still count one pending start, register its receiver once, get the NFC
     * adapter and create the notification channel.
     */
    @Test public void startShowsPhoneScreenThenMainScreen() {
        MainActivity a = launch();
        assertEquals(View.VISIBLE, a.findViewById(R.id.field_telephone).getVisibility());
        assertNotNull(a.findViewById(R.id.start));
        assertNull(a.findViewById(R.id.btnLeer));
        assertEquals(1, a.pendingStart);
        assertNotNull(BaseActivity.nfcAdapter);
        assertEquals(1, a.receiverRegistered);
        assertNotNull(ctx().getSystemService(NotificationManager.class).getNotificationChannel(AppConstants.notificationChannelId));

        // with a phone stored the start goes to the main screen; a notification's extras are shown
        TestSupport.registeredPhone("34600111222");
        // The dialog shows the message without its "[700]" prefix.
        Intent n = new Intent(ctx(), MainActivity.class).putExtra("comando", 700).putExtra("message", "[700]Aviso del servidor");
        MainActivity b = TestSupport.main(n);
        assertEquals(0, b.currentScreen);
        assertEquals(View.VISIBLE, b.findViewById(R.id.btnLeer).getVisibility());
        assertEquals("34600111222", b.phoneNumber);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Aviso del servidor", shadowOf(d).getMessage().toString());
    }

    /**
     * With NFC on and nothing pending, exit finishes at once.
     */
    @Test public void exitWithNfcOnFinishes() {
        MainActivity a = main();
        shadowOf(a).clickMenuItem(R.id.menu_salir);
        assertTrue(a.isFinishing());
    }

    @Test public void nfcOffWarnsThenRemindsAtExit() {
        MainActivity a = main();
        // NFC is switched off in the shadow adapter, and a pause and resume make the activity
        // check it again.
        shadowOf(NfcAdapter.getDefaultAdapter(ctx())).setEnabled(false);
        a.onPause();
        a.onResume();
        AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(html(off).contains(a.getString(R.string.nfc_deshabilitado)));
        // Accepting the warning leads, once the looper runs, to the exit reminder.
        off.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the reminder with its "don't show again" box; checked, it is not shown at the next exit
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(off, reminder);
        assertEquals(a.getString(R.string.activar_nfc), shadowOf(reminder).getMessage().toString());
        ((CheckBox) reminder.findViewById(R.id.mostrar_msg)).setChecked(true);
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        // Checking the box stores 0 for this display flag.
        assertEquals(0, Prefs.getDisplayFlag(ctx(), "mostrarMsgNFCOn"));
    }

    @Test public void pendingWriteWarnsAtExit() {
        MainActivity a = main();
        // The record's fifth field is the current time, so it has not expired and exit must warn.
        Prefs.saveCardToWrite(ctx(), "04A1B2C3", "04A1B2C3,R1,0,0," + System.currentTimeMillis() + ",0");
        shadowOf(a).clickMenuItem(R.id.menu_salir);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(html(d).contains(a.getString(R.string.msg_recarga_pendiente)));
        // Declining keeps the app open.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        shadowOf(a).clickMenuItem(R.id.menu_salir);
        // Accepting moves to screen 34 instead of finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(34, a.currentScreen);
        assertFalse(a.isFinishing());

        // an expired pending write is dropped: no warning, and the next exit finishes
        Prefs.saveCardToWrite(ctx(), "04A1B2C3", "04A1B2C3,R1,0,0,1000,0");
        // The latest dialog is kept, so that the next exit can be shown to open no new one.
        Dialog last = ShadowDialog.getLatestDialog();
        shadowOf(a).clickMenuItem(R.id.menu_salir);
        assertSame(last, ShadowDialog.getLatestDialog());
        // The expired record was removed during that exit.
        assertFalse(Prefs.hasPendingRecording(ctx()));
        shadowOf(a).clickMenuItem(R.id.menu_salir);
        assertTrue(a.isFinishing());
    }
}
