/*
 * Mutable static fields that the whole process shares, with no synchronisation; nothing here saves
 * them, so they return to these starting values when the process restarts. The two expiry values
 * are ten minutes and one day in milliseconds.
 */
package app.recarga.callbacks;

import java.util.ArrayList;

// Global settings and run-time flags of the app.
public final class AppConfig {
    public static boolean chipNxp = false;
    public static boolean canChangeReaderType = true;
    public static boolean grabacionSector = false;
    public static boolean directPaymentEnabled = false;
    public static boolean altMode = false;
    public static boolean extendedZones = false;
    public static boolean darkMode = false;
    public static int simulation = 0;
    public static int modoPruebas = 0;
    public static int modoDepuracion = 1;
    public static int modoUso = 0;
    public static int menuType = 0;
    public static int appId = 1;
    public static int payMethod = 0;
    public static int paymentType = 0;
    public static int recargaKey = 1;
    public static int minimumAmount = 100;
    public static long mapExpiryMs = 600000L;
    public static long recordExpiryMs = 86400000L;
    public static String incidenciaData = "";
    // Sectors whose CRC is not checked
    public static final ArrayList<String> skipSectors = new ArrayList<>();
}
