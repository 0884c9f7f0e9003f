package com.taldeno.recargasuma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import app.nfc.AppUtils;
import app.nfc.Prefs;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.BackendServer;
import stubs.SimulatedCard;

/** The app's requests to its backend (the stand-in in stubs/) and its handling of the replies. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    BackendServer server;
    MainActivity main;

    @Before
    public void start() throws Exception {
        server = TestSupport.server();
        TestSupport.nfcDevice();
    }

    /** The server is shared by every test class: what a test left waiting for the card goes. */
    @After
    public void forget() {
        server.cardLists.clear();
        server.recharges.clear();
    }

    /** The text or page shown in a view tree (a dialog's WebView or message). */
    static String text(View v) {
        if (v instanceof WebView) return shadowOf((WebView) v).getLastLoadDataWithBaseURL() == null ? shadowOf((WebView) v).getLastLoadedUrl()
                : shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        String s = "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += text(((ViewGroup) v).getChildAt(i));
        return s;
    }

    static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    static String shown() { return dialog() == null ? "" : text(dialog().getWindow().getDecorView()); }

    /** Waits until the app's requests are answered and their replies handled. */
    static void settled() throws Exception {
        TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof UrlRequestThread));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** First start: the phone screen, the number typed and the start button. */
    void typePhone(String number) {
        if (main == null) main = TestSupport.main(null);
        ((EditText) main.findViewById(R.id.field_telephone)).setText(number);
        main.findViewById(R.id.start).performClick();
    }

    /** Registers the number through the SMS code; the app then shows the conditions. */
    void register(String number) throws Exception {
        typePhone(number);
        TestSupport.waitFor(() -> "34" .concat(number).equals(Prefs.getString(main, "telefono")));
        assertEquals(-1, main.smsId); // code 3: the app delivered the SMS to itself
        TestSupport.waitFor(() -> dialog() != null && dialog().isShowing() && main.currentScreen == 21);
    }

    @Test
    public void registrationConditionsAndBanners() throws Exception {
        register("600111222");
        assertEquals(1, (int) server.smsIds.get("34600111222"));
        TestSupport.waitFor(() -> server.hits("/registro") > 0); // push registration (the FCM token fails here)
        assertEquals("34600111222", server.phones.get("34600111222").get("tel"));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.btnLeer) != null);
        assertNotNull(server.phones.get("34600111222").get("condiciones"));
        // the banners and their links come down, then the main screen shows the first banner
        TestSupport.waitFor(() -> AppUtils.fileExists(main, AppConstants.banner2Image) && !"0".equals(Prefs.getString(main, "URLPubli2"))
                && ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imgPubli)).getDrawable()).getBitmap() != null);
        assertEquals(server.baseUrl() + "/publi/2", Prefs.getString(main, "URLPubli2"));
        assertTrue(main.buildPromoHtml("x").contains("publi2.png"));
    }

    /** Conditions declined with Salir close the app; the next start asks for them again. */
    @Test
    public void declinedConditionsAreAskedAgain() throws Exception {
        register("600111444");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        main = TestSupport.main(null);
        assertEquals(21, main.currentScreen);
        assertTrue(dialog().isShowing());
        assertNull(main.findViewById(R.id.btnLeer));
    }

    @Test
    public void versionNoLongerAccepted() throws Exception {
        server.allowedVersions.set(0, "7");
        try {
            register("600111333");
            ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.waitFor(() -> shown().contains(main.getString(R.string.msg_nueva_app)));
            ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            TestSupport.waitFor(() -> main.findViewById(R.id.btnLeer) != null);
        } finally {
            server.allowedVersions.set(0, "1");
        }
    }

    @Test
    public void wrongPhoneInputAndBlockedPhone() throws Exception {
        int sent = server.hits("/sms/retriever");
        String[][] cases = {{"", "error_numero_nueve_digitos"}, {"6001", "error_numero_nueve_digitos"}, {"60011122x", "error_telefono_no_valido"}};
        for (String[] c : cases) {
            typePhone(c[0]);
            assertTrue(c[0], shown().contains(main.getString(main.getResources().getIdentifier(c[1], "string", main.getPackageName()))));
            assertNotNull(main.findViewById(R.id.field_telephone));
        }
        assertEquals(sent, server.hits("/sms/retriever"));
        server.blocked.add("34600999888");
        typePhone("600999888");
        TestSupport.waitFor(() -> main.exitDialog != null);
        assertTrue(shown().contains("bloqueado"));
        assertEquals("0", Prefs.getString(main, "telefono"));
    }

    /** A registered phone's main screen. */
    void registered() {
        TestSupport.registeredPhone("34600222333");
        server.phones.computeIfAbsent("34600222333", k -> new java.util.HashMap<>()).put("tel", "34600222333");
        main = TestSupport.main(null);
    }

    @Test
    public void noConnectionRetryThenPhoneRequest() throws Exception {
        registered();
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        int asked = server.hits("/telefono/solicitud");
        shadowOf(main).clickMenuItem(R.id.menu_obtener_msisdn);
        assertTrue(shown().contains(main.getString(R.string.activar_conexion)));
        shadowOf(cm).setActiveNetworkInfo(net);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> server.hits("/telefono/solicitud") > asked);
        assertEquals("34600222333", main.phoneNumber);
        assertNull(main.exitDialog);
    }

    @Test
    public void serverClockOffShowsDateError() throws Exception {
        registered();
        server.clockOffsetMillis = 2 * 3600_000L;
        try {
            shadowOf(main).clickMenuItem(R.id.menu_obtener_msisdn);
            TestSupport.waitFor(() -> main.exitDialog != null);
            assertTrue(shown().contains(main.getString(R.string.str_error_fecha)));
        } finally {
            server.clockOffsetMillis = 0;
        }
    }

    @Test
    public void cardServicesLogAndLogo() throws Exception {
        registered();
        SimulatedCard card = new SimulatedCard();
        TestSupport.tap(main, card); // the read also asks for the card's lists (34)
        settled();
        String uid = BackendServer.hex(main.mapCache.uid);
        server.recharge(uid, "1234", "A0001", "10 viajes", 1000);
        for (int i = 2; i <= 200; i++) server.recharge(uid, "1234", String.format("A%04d", i), "10 viajes", 1000);
        // the card sent to the technical service: the reply, over 8 KB, is its recharge history (screen 37)
        main.sendIfConnected("LGTR_34600222333", main.mapCache);
        TestSupport.waitFor(() -> main.currentScreen == 37);
        assertEquals(1024, server.cardMaps.get(uid).length);
        assertTrue(text(main.getWindow().getDecorView()).contains("A0001"));
        // debug menu: serial number (lists waiting for the card) and card control (no paid order)
        String serial = "" + main.mapCache.card.getMifare().getIssueTime();
        server.cardLists.put(serial.substring(0, serial.length() - 2), List.of(2));
        shadowOf(main).clickMenuItem(R.id.menu_comprobar_sn);
        settled();
        assertEquals(2, ((model.ExternalList) main.externalList.get(0)).getListType());
        shadowOf(main).clickMenuItem(R.id.menu_tarjeta_control);
        settled();
        assertTrue(shown().contains(main.getString(R.string.str_pago_no_aprobado)));
        // log upload, then the logo download shown in the promotional page
        int logs = server.hits("/info/subir");
        shadowOf(main).clickMenuItem(R.id.menu_subir_info);
        TestSupport.waitFor(() -> server.hits("/info/subir") > logs && shown().contains(main.getString(R.string.datos_enviados_correctamente)));
        shadowOf(main).clickMenuItem(R.id.menu_descargar_logo);
        TestSupport.waitFor(() -> AppUtils.fileExists(main, "LogoEMT.png"));
        assertTrue(main.buildPromoHtml("x").contains("LogoEMT.png"));
    }
}
