/*
 * Drives the main screen's options menu and checks its effects, with a new MainActivity for each
 * test. Each activity comes from StartTest.main, which stores a phone and launches through the
 * splash, so every test starts on the main screen. The backend stub is created once for the class.
 * Several toggles write static fields in AppConfig and AppConstants and the process-wide night
 * mode. The @After method puts these back, since otherwise they would carry over into later tests
 * in the same run.
 */
package com.taldeno.recargasuma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.Signature;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDelegate;
import app.nfc.Prefs;
import app.recarga.callbacks.AppConfig;
import java.security.MessageDigest;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Options-menu commands that need neither the server nor a card. */
@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {
    /**
     * The activity under test, replaced before each test.
     */
    MainActivity a;

    /**
     * The application context, where Prefs values written through the activity can also be read.
     */
    static Context ctx() { return RuntimeEnvironment.getApplication(); }

    /**
     * Created once, before any activity of the class is started.
     */
    @BeforeClass public static void server() throws Exception { TestSupport.server(); }

    /**
     * NFC must be set up before the activity is built, so that its start finds an adapter.
     */
    @Before public void start() {
        TestSupport.nfcDevice();
        a = StartTest.main();
        // Runs the tasks the start posted, so its screens and dialogs are settled before a test
        // clicks anything.
        ShadowLooper.idleMainLooper();
    }

    /**
     * These fields are static, and night mode is process-wide, so they outlive the activity and
     * must be restored by hand.
     */
    @After public void reset() {
        AppConfig.modoUso = 0;
        AppConfig.grabacionSector = false;
        AppConfig.directPaymentEnabled = false;
        // A chained assignment sets both flags to 0.
        AppConstants.forceLtrs = AppConstants.debugMode = 0;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * The HTML shown in the latest alert; it works only for alerts whose content view is a
     * WebView.
     */
    String alert() { return StartTest.html(ShadowAlertDialog.getLatestAlertDialog()); }

    /**
     * The items and urls arrays are paired by index. Each page loads its URL into web_main. The
     * back key must then return to screen 0 with the main layout, including btnLeer, rebuilt each
     * time round the loop.
     */
    @Test public void pagesShowTheirUrlsAndBackReturnsToMain() {
        int[] items = {R.id.menu_settings, R.id.menu_terms2, R.id.menu_help, R.id.menu_privacy_policy};
        String[] urls = {AppConstants.conditionsUrl, AppConstants.termsUrl, AppConstants.manualUrl, AppConstants.privacyPolicyUrl};
        for (int i = 0; i < items.length; i++) {
            shadowOf(a).clickMenuItem(items[i]);
            assertEquals(urls[i], shadowOf((WebView) a.findViewById(R.id.web_main)).getLastLoadedUrl());
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(0, a.currentScreen);
            assertNotNull(a.findViewById(R.id.btnLeer));
        }
    }

    /**
     * Item 1 of the language dialog stores "ca". A new launch is needed to see the main button's
     * text in that language. Item 0 then switches back, which is checked through a string
     * resource.
     */
    @Test public void languageComesBackInValencian() {
        shadowOf(a).clickMenuItem(R.id.menu_idioma);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("ca", Prefs.getLanguage(ctx()));
        MainActivity b = StartTest.launch();
        assertEquals("Llegir targeta", ((Button) b.findViewById(R.id.btnLeer)).getText().toString());
        shadowOf(b).clickMenuItem(R.id.menu_idioma);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Leer tarjeta", b.getString(R.string.str_texto_imagen_leer_tarjeta));
    }

    /**
     * The about dialog shows the phone that StartTest.main stored. With no card buffer, the reset
     * item moves to screen 36.
     */
    @Test public void appInfoAndMapDump() {
        shadowOf(a).clickMenuItem(R.id.menu_acercade);
        assertTrue(alert().contains("34600111222"));
        shadowOf(a).clickMenuItem(R.id.menu_reset);
        assertEquals(36, a.currentScreen);
        // The dump prints 16 bytes per line as lowercase hex, with a new sector every 64 bytes.
        // Byte 64 therefore opens "Sector 1" as 5a followed by fifteen 00 pairs.
        a.mapCache.cardBuffer = new byte[128];
        a.mapCache.cardBuffer[64] = 0x5a;
        shadowOf(a).clickMenuItem(R.id.menu_reset);
        String dump = ((TextView) a.findViewById(R.id.label_about)).getText().toString();
        assertTrue(dump.startsWith("Sector 0\n" + "00".repeat(16) + "\n"));
        assertTrue(dump.contains("\nSector 1\n5a" + "00".repeat(15)));
    }

    /**
     * A RoboMenuItem is passed directly so that its checked state can be read back after the
     * handler runs.
     */
    @Test public void exitAndNightMode() {
        RoboMenuItem night = new RoboMenuItem(R.id.menu_nightmode);
        a.onOptionsItemSelected(night);
        assertTrue(night.isChecked());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // the recreated screen's menu shows the item unchecked again: a second tap still turns night mode off
        a.onOptionsItemSelected(night = new RoboMenuItem(R.id.menu_nightmode));
        assertFalse(night.isChecked());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // The default-night-mode item is expected to leave MODE_NIGHT_YES set.
        shadowOf(a).clickMenuItem(R.id.menu_defaultNightMode);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /**
     * The logo taps are counted: 14 leave the technical items hidden, the 15th shows them, and 15
     * more hide them again.
     */
    @Test public void fifteenTapsOpenTheTechnicalMenuAndItsToggles() {
        assertNull(a.menu.findItem(R.id.menu_cambiar_tipo_lector));
        for (int i = 0; i < 14; i++) a.findViewById(R.id.imgLogo).performClick();
        assertNull(a.menu.findItem(R.id.menu_cambiar_tipo_lector));
        a.findViewById(R.id.imgLogo).performClick();
        assertNotNull(a.menu.findItem(R.id.menu_cambiar_tipo_lector));

        int nxp = Prefs.getNxpMode(ctx());
        shadowOf(a).clickMenuItem(R.id.menu_cambiar_tipo_lector);
        // The reader mode flips between 0 and 1, and the alert names the mode it switched to.
        assertEquals(1 - nxp, Prefs.getNxpMode(ctx()));
        assertTrue(alert().contains(nxp == 0 ? "Lector tipo Nxp" : "Lector tipo MFP"));
        shadowOf(a).clickMenuItem(R.id.menu_cambiar_tipo_pago);
        assertTrue(AppConfig.directPaymentEnabled);
        assertTrue(alert().contains("Pago Plataforma Habilitado"));
        RoboMenuItem ltrs = new RoboMenuItem(R.id.menu_forzarLTRS);
        a.onOptionsItemSelected(ltrs);
        assertTrue(ltrs.isChecked());
        assertEquals(1, AppConstants.forceLtrs);
        shadowOf(a).clickMenuItem(R.id.menu_cambiar_tipo_grabacion);
        assertTrue(AppConfig.grabacionSector);
        assertTrue(alert().contains("Grabaci\u00f3n por sectores: Habilitado"));
        // With the LTRS and sector-writing options on, the action bar subtitle starts with
        // "[DEB][S] - ".
        assertTrue(a.getSupportActionBar().getSubtitle().toString().startsWith("[DEB][S] - "));
        // Selecting the same, now checked, item again is expected to leave debugMode at 0.
        a.onOptionsItemSelected(ltrs);
        assertEquals(0, AppConstants.debugMode);

        for (int i = 0; i < 15; i++) a.findViewById(R.id.imgLogo).performClick();
        assertNull(a.menu.findItem(R.id.menu_cambiar_tipo_lector));
    }

    /**
     * Clearing the record resets the pending payment order to "0".
     */
    @Test public void clearData() throws Exception {
        Prefs.putString(ctx(), "ordenPagoPend", "123");
        shadowOf(a).clickMenuItem(R.id.menu_borrar_registro);
        assertEquals("0", Prefs.getPendingPayment(ctx()));
        // Creates a file so that clearing the data has something to remove.
        ctx().openFileOutput("publi2.png", 0);
        // Clearing the data deletes every app file, finishes the activity and restarts
        // MainActivity.
        shadowOf(a).clickMenuItem(R.id.menu_borrar_bd);
        assertEquals(0, ctx().fileList().length);
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void playServicesAndAppSignature() throws Exception {
        shadowOf(a).clickMenuItem(R.id.menu_device_play_services);
        assertTrue(alert().contains("googlePayHabilitado: " + a.googlePlayEnabled));

        // The package's signatures are replaced so that the hash is known. The expected value is
        // SHA-256 over the package name, a space and the signature's character form, then Base64
        // without line breaks, cut to its first 11 characters.
        String pkg = a.getPackageName();
        Signature sig = new Signature("3082010a0282010100c4");
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = new Signature[]{sig};
        byte[] h = MessageDigest.getInstance("SHA-256").digest((pkg + " " + sig.toCharsString()).getBytes("UTF-8"));
        String hash = Base64.encodeToString(h, Base64.NO_WRAP).substring(0, 11);
        shadowOf(a).clickMenuItem(R.id.menu_app_signature);
        assertTrue(alert().contains("appSignatures: [" + hash + "]"));
    }
}
