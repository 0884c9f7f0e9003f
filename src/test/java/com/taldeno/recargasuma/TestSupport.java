package com.taldeno.recargasuma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Looper;
import app.nfc.Prefs;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import stubs.BackendServer;
import stubs.SimulatedCard;

/** Shared by the tests: the backend stand-in on this machine, a device with NFC, waiting for background work. */
public final class TestSupport {
    private static BackendServer server;

    private TestSupport() { }

    /** Starts the backend stand-in (and the payment gateway's) once, on the port of the recargasuma.server setting. */
    public static synchronized BackendServer server() throws Exception {
        if (server == null) {
            server = new BackendServer(java.net.URI.create(System.getProperty("recargasuma.server")).getPort());
            server.trustInThisJvm();
            // Sets up the JDK's TLS classes now: set up later, with Robolectric's Conscrypt first, they fail (ECFieldF2m).
            ((java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/").openConnection()).getResponseCode();
        }
        return server;
    }

    /** A phone registered with its conditions accepted, as a finished first start leaves it. */
    public static void registeredPhone(String phone) {
        Prefs.saveValue(RuntimeEnvironment.getApplication(), phone);
        Prefs.putString(RuntimeEnvironment.getApplication(), "condiciones", "1");
    }

    /** Starts MainActivity; with a phone stored, waits for the banner download the start runs (it redraws the main screen). */
    public static MainActivity main(android.content.Intent intent) {
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        try {
            waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof PubliDownloadThread));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A device with NFC: the feature and an enabled adapter. */
    public static void nfcDevice() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    /** Runs the main looper until the condition holds (background requests post their results to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Holds the card to the phone: the tag goes to the reader-mode callback the activity enabled; waits for the task it starts. */
    public static void tap(Activity activity, SimulatedCard card) throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(card.tag());
        waitFor(() -> pool.getCompletedTaskCount() > done);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
