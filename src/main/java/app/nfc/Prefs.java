/*
 * Reads and writes one private SharedPreferences file, which each method reaches through
 * prefs(ctx). Writes use apply(), which updates memory at once and saves to disk in the
 * background. Defaults differ from key to key (for example "0", "", "-1" or 1), so callers must
 * know which one applies. A pending card write is kept as a record stored under the card UID, plus
 * a "mifareUID" pointer naming that UID. saveCardToWrite sets both, hasPendingRecording follows
 * the pointer, clearPendingRecord removes both when the key matches, and clearCard removes only
 * the record.
 */
package app.nfc;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Map;

import model.CustomerInfo;

// The app's stored settings (SharedPreferences "recargasuma").
public final class Prefs {

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("recargasuma", Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key) {
        // The default is "0", not "", so a missing key cannot be told apart from a stored "0".
        return prefs(ctx).getString(key, "0");
    }

    public static void putString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static int getDisplayFlag(Context ctx, String key) {
        // The default is 1, so a flag counts as on until a 0 is stored, which is what CardListener
        // writes when its box is ticked.
        return prefs(ctx).getInt(key, 1);
    }

    public static void putPrefs(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    public static String getToken(Context ctx) {
        return prefs(ctx).getString("registration_id", "");
    }

    public static void saveToken(Context ctx, String token) {
        putString(ctx, "registration_id", token);
    }

    public static void saveRegistration(Context ctx, String regId, String phone) {
        prefs(ctx).edit().putString("regServidor", regId).putString("telefono", phone).apply();
    }

    public static int needsRegistration(Context ctx, String phone) {
        SharedPreferences p = prefs(ctx);
        // Gives 1 when no registration id is stored or the phone differs from the saved one, and 0
        // otherwise. A null phone throws.
        return p.getString("regServidor", "").equals("") || !phone.equals(p.getString("telefono", "")) ? 1 : 0;
    }

    public static void saveValue(Context ctx, String phone) {
        putString(ctx, "telefono", phone);
    }

    public static void clearUserData(Context ctx) {
        // Removes only the registration id and phone; the token and the customer data stay.
        prefs(ctx).edit().remove("regServidor").remove("telefono").apply();
    }

    public static void clearData(Context ctx) {
        // Clears every key, including the pending card record, its pointer, the token and the
        // customer data.
        prefs(ctx).edit().clear().apply();
    }

    public static int getNxpMode(Context ctx) {
        return prefs(ctx).getInt("tratarMifare", 0);
    }

    public static void setNxpMode(Context ctx, int mode) {
        putPrefs(ctx, "tratarMifare", mode);
    }

    // The pending card-write record is stored under the card UID; "mifareUID" names the pending one.
    public static String getPendingKey(Context ctx) {
        return prefs(ctx).getString("mifareUID", "");
    }

    public static boolean hasPendingRecording(Context ctx) {
        return !getPendingRecord(ctx, getPendingKey(ctx)).equals("");
    }

    public static String getPendingRecord(Context ctx, String key) {
        return prefs(ctx).getString(key, "");
    }

    public static void saveCardToWrite(Context ctx, String uid, String serialized) {
        // One edit writes the record and the pointer together, so a later UID replaces the pointer
        // while older records stay under their own keys.
        prefs(ctx).edit().putString(uid, serialized).putString("mifareUID", uid).apply();
    }

    public static void clearPendingRecord(Context ctx, String key) {
        SharedPreferences.Editor e = prefs(ctx).edit().remove(key);
        // The pointer is read before apply, and it is removed only when it names this key, so
        // clearing an older UID's record leaves the current pointer in place.
        if (key.equals(getPendingKey(ctx))) e.remove("mifareUID");
        e.apply();
    }

    public static void clearCard(Context ctx) {
        // Leaves "mifareUID" in place, so afterwards hasPendingRecording is false while
        // getPendingKey still returns the UID.
        prefs(ctx).edit().remove(getPendingKey(ctx)).apply();
    }

    public static String getPendingPayment(Context ctx) {
        return prefs(ctx).getString("ordenPagoPend", "0");
    }

    public static void setPendingPayment(Context ctx, String order) {
        putString(ctx, "ordenPagoPend", order);
    }

    public static String getReferenceId(Context ctx) {
        return prefs(ctx).getString("referencia", "-1");
    }

    public static void saveReference(Context ctx, String reference) {
        putString(ctx, "referencia", reference);
    }

    public static void clearSavedCard(Context ctx) {
        prefs(ctx).edit().remove("referencia").apply();
    }

    public static boolean isPaymentEnabled(Context ctx) {
        return prefs(ctx).getBoolean("recordarTarjeta", false);
    }

    public static void saveRememberChoice(Context ctx, boolean remember) {
        prefs(ctx).edit().putBoolean("recordarTarjeta", remember).apply();
    }

    public static CustomerInfo getCustomerInfo(Context ctx) {
        SharedPreferences p = prefs(ctx);
        // Whether an "email" key exists decides if any customer is returned; every other field
        // falls back to "".
        if (!p.contains("email")) return null;
        return new CustomerInfo(p.getString("email", ""), p.getString("nombre", ""), p.getString("direccion", ""),
                p.getString("nif", ""), p.getString("poblacion", ""), p.getString("cp", ""));
    }

    public static void saveCustomer(Context ctx, CustomerInfo c) {
        prefs(ctx).edit().putString("email", c.getEmail()).putString("nombre", c.getName())
                .putString("direccion", c.getAddress()).putString("nif", c.getTaxId())
                .putString("poblacion", c.getCity()).putString("cp", c.getPostalCode()).apply();
    }

    public static byte[] getEncryptionKey(Context ctx) {
        // The key is stored as Base64 text; a missing key gives null, and malformed text makes
        // Base64.decode throw IllegalArgumentException.
        String key = prefs(ctx).getString("claveE", null);
        return key == null ? null : Base64.decode(key, Base64.DEFAULT);
    }

    public static String getImei(Context ctx) {
        return prefs(ctx).getString("imei", "");
    }

    public static String getIccid(Context ctx) {
        return prefs(ctx).getString("iccid", "");
    }

    public static String getMifareSerial(Context ctx) {
        return prefs(ctx).getString("nSerie", "");
    }

    public static void saveCardNumber(Context ctx, String number) {
        putString(ctx, "nSerie", number);
    }

    public static String getMs(Context ctx) {
        return prefs(ctx).getString("ms", "");
    }

    public static long getRechargeDate(Context ctx) {
        return prefs(ctx).getLong("fechaR", 0L);
    }

    public static void saveLastPaymentTime(Context ctx, long time) {
        prefs(ctx).edit().putLong("fechaR", time).apply();
    }

    public static String getLanguage(Context ctx) {
        return prefs(ctx).getString("idioma", "es");
    }

    public static boolean isPhoneFilterEnabled(Context ctx) {
        return prefs(ctx).getBoolean("filtroTelefono", false);
    }

    public static boolean isGrabacionDisabled(Context ctx) {
        return prefs(ctx).getBoolean("grabacionDeshabilitada", false);
    }

    public static void saveMode(Context ctx, int mode) {
        putPrefs(ctx, "modo", mode);
    }

    public static void saveNotification(Context ctx, int command, String message) {
        prefs(ctx).edit().putInt("comando", command).putString("mensaje", message).apply();
    }

    public static void setSectorWriteResult(Context ctx, boolean ok) {
        prefs(ctx).edit().putBoolean("grabacionSectorOK", ok).apply();
    }

    public static String dumpSettings(Context ctx) {
        StringBuilder sb = new StringBuilder("\nPreferencias");
        // Prints every stored key and value through toString, including the token, the customer
        // data and any pending card record.
        for (Map.Entry<String, ?> e : prefs(ctx).getAll().entrySet()) {
            sb.append("\n").append(e.getKey()).append(": ").append(e.getValue());
        }
        return sb.toString();
    }
}
