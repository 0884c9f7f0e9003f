/*
 * Each test opens one screen from MainActivity's menu, builds it from the intent MainActivity
 * started for a result, drives its fields, buttons and dialogs, and then delivers the finished
 * screen's result back to MainActivity. The helper open records that intent in the started field
 * and back reads it, so for each screen back must run only after open. Messages are read as
 * WebView HTML through shown, and dialog buttons are clicked through answer, which also runs the
 * main looper.
 */
package com.taldeno.recargasuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import app.nfc.Prefs;
import com.taldeno.recargasuma.activities.CompartirActivity;
import com.taldeno.recargasuma.activities.DatosFacturacionActivity;
import com.taldeno.recargasuma.activities.IncidenciaActivity;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.BackendServer;

/** The billing data, incident and share screens, opened from the main menu, their results handed back to it. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    /**
     * Kept in the same order as the values array in billingDataSavedAndReadBack, which types
     * values[i] into FIELDS[i].
     */
    static final int[] FIELDS = {R.id.emailInputBox, R.id.nameInputBox, R.id.addressInputBox,
            R.id.provInputBox, R.id.cityInputBox, R.id.idpostalInputBox};
    BackendServer server;
    MainActivity main;
    /**
     * Set by open and read by back to compare the id_intent extra and to deliver the result.
     */
    ShadowActivity.IntentForResult started;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.nfcDevice();
        main = TestSupport.main(null);
    }

    @Test
    public void billingDataSavedAndReadBack() {
        // The email "ana@" is rejected, so nothing is saved: getCustomerInfo still returns null
        // and the email error is shown.
        DatosFacturacionActivity a = open(R.id.menu_datos_facturacion, DatosFacturacionActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.stepEdit).getVisibility());
        type(a, R.id.emailInputBox, "ana@");
        a.findViewById(R.id.btnGuardar).performClick();
        assertEquals(null, Prefs.getCustomerInfo(a));
        assertTrue(shown().contains(a.getString(R.string.email_erroneo)));
        // The email has spaces at both ends, and after reopening it reads back trimmed (values[0]
        // is reset to compare).
        String[] values = {" ana@example.com ", "Ana", "Calle 1", "B12345678", "Murcia", "30001"};
        for (int i = 0; i < values.length; i++) type(a, FIELDS[i], values[i]);
        a.findViewById(R.id.btnGuardar).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.stepView).getVisibility());
        // The screen is finished before back runs, because back asserts isFinishing.
        a.finish();
        // Opened again: the saved data is shown; deleting it and leaving returns FACTURACION_RES 1.
        a = open(R.id.menu_datos_facturacion, DatosFacturacionActivity.class);
        values[0] = "ana@example.com";
        for (int i = 0; i < values.length; i++) assertEquals(values[i], text(a, FIELDS[i]));
        a.findViewById(R.id.btnEditar).performClick();
        a.findViewById(R.id.btnBorrarSalir).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming the delete leaves customer info whose email is an empty string, not a null
        // record.
        assertEquals("", Prefs.getCustomerInfo(a).getEmail());
        // The default of 5 keeps a missing extra from passing as 1.
        assertEquals(1, back(a).getIntExtra("FACTURACION_RES", 5));
    }

    @Test
    public void incidentSentToServer() throws Exception {
        IncidenciaActivity a = open(R.id.menu_incidence, IncidenciaActivity.class);
        type(a, R.id.emailLabel, "luis@example");
        a.findViewById(R.id.btnEnviar).performClick();
        assertTrue(shown().contains(a.getString(R.string.email_erroneo)));
        type(a, R.id.emailLabel, "luis@example.com");
        type(a, R.id.nameLabel, "Luis");
        type(a, R.id.incidentLabel, "No se grabó la recarga");
        a.findViewById(R.id.btnEnviar).performClick();
        // The negative answer leaves the screen open, so the same send can be tried again and
        // confirmed.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btnEnviar).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The count is taken before the result goes back, so the wait below only matches an
        // incident that arrives after it.
        int before = server.incidents.size();
        assertEquals(1, back(a).getIntExtra("INCIDENCIA_RES", 5));
        TestSupport.waitFor(() -> server.incidents.size() > before);
        Map<String, String> sent = server.incidents.get(before);
        assertEquals("luis@example.com", sent.get("email"));
        assertEquals("No se grabó la recarga", sent.get("texto"));
        TestSupport.waitFor(() -> shown().contains(main.getString(R.string.str_incidencia_ok)));
    }

    @Test
    public void shareThroughInstalledApp() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering the package makes the app count as installed, so the WhatsApp button starts
        // an activity.
        shadowOf(main.getPackageManager()).installPackage(whatsapp);
        CompartirActivity a = open(R.id.menu_share, CompartirActivity.class);
        a.findViewById(R.id.btnWhatsapp).performClick();
        // The started intent carries the real share intent in EXTRA_INTENT, and its package and
        // text are checked.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(a.shareText, share.getStringExtra(Intent.EXTRA_TEXT));
        a.findViewById(R.id.btnTwitter).performClick();
        // Twitter was never installed, so the click only shows a toast and starts nothing.
        assertEquals("Twitter " + a.getString(R.string.no_esta_instalado), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        a.finish();
        assertEquals(1, back(a).getIntExtra("COMPARTIR", 5));
    }

    <T extends Activity> T open(int menuItem, Class<T> screen) {
        shadowOf(main).clickMenuItem(menuItem);
        started = shadowOf(main).getNextStartedActivityForResult();
        // Clearing the queue keeps this start from being picked up by a later
        // getNextStartedActivity on MainActivity.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The screen is built from the recorded intent, so its id_intent extra is the one the
        // result must carry back.
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands the finished screen's result to MainActivity's launcher; returns the result data. */
    Intent back(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The defaults differ (0 and 1), so a result without id_intent can never equal the
        // request's value.
        assertEquals(started.intent.getIntExtra("id_intent", 0), shadowOf(a).getResultIntent().getIntExtra("id_intent", 1));
        // receiveResult passes the result to MainActivity as if the screen had returned on its
        // own.
        shadowOf(main).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        return shadowOf(a).getResultIntent();
    }

    /** Clicks a button of the latest dialog; the dialog posts the click to the main looper. */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** The HTML of the latest alert (BaseActivity shows messages in a WebView). */
    static String shown() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // With no dialog, or a dialog whose view is not a WebView, the result is an empty string.
        View v = d == null ? null : shadowOf(d).getView();
        return v instanceof WebView ? shadowOf((WebView) v).getLastLoadDataWithBaseURL().data : "";
    }
}
