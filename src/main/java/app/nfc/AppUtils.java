/*
 * Static helpers for logging, hex and byte conversion, card checksums and keys, formatting, device
 * and file access, and HTML fragments. The hex and dump helpers all build on toHexWithSeparator,
 * and every logging call goes through Log.d. The one piece of shared state is keysB: applyKeys
 * sets it, getKeysB reads it, and finishOperation clears it, so keys are readable only between
 * those two calls. The HTML helpers nest: messageHtml wraps getMessageHtmlHeader, which wraps
 * htmlHead, which wraps htmlHeader.
 */
package app.nfc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;

import com.google.android.material.color.MaterialColors;
import com.taldeno.recargasuma.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Stack;

import app.card.TicketTitle;
import config.ConfigValues;

/** Static helpers shared by the app: logging, bytes/hex, card checksums and keys, formatting, files, HTML. */
public final class AppUtils {

    private static final String TAG = "RECARGASUMA";
    /**
     * Held statically for the whole process. applyKeys stores a clone, so later changes to the
     * caller's array do not reach it. getKeysB hands out this same array, so a caller that writes
     * into it changes the stored keys.
     */
    private static byte[] keysB;

    // ---- Logging ----
    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null", so Log.d always gets a string.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static String dumpHex(byte[] data, int len, String label) {
        return label + " [" + len + "]: " + hexDump(data, len);
    }

    public static void logBytes(byte[] data, String label) {
        log(dumpHex(data, data.length, label));
    }

    public static void logHex(byte[] data, int len, String label) {
        log(dumpHex(data, len, label));
    }

    /**
     * Arrays.copyOf cuts the data to len bytes, or pads it with zero bytes when len is larger; a
     * negative len throws. For {0x0A, 0xFF} with len 3 the result is "0A FF 00".
     */
    public static String hexDump(byte[] data, int len) {
        return toHexWithSeparator(Arrays.copyOf(data, len), " ");
    }

    // ---- Bytes and hex ----
    public static String toHex(byte[] b) {
        return toHexWithSeparator(b, "");
    }

    public static String toHexWithSeparator(byte[] b, String sep) {
        StringBuilder sb = new StringBuilder();
        // Formatter prints a negative byte as unsigned hex, so (byte) -1 gives "FF". The separator
        // goes only between bytes, and an empty array gives "".
        for (int i = 0; i < b.length; i++) sb.append(i > 0 ? sep : "").append(String.format("%02X", b[i]));
        return sb.toString();
    }

    public static String uidToString(byte[] uid, int len) {
        return toHex(Arrays.copyOf(uid, len));
    }

    public static byte[] hexToBytes(String s) {
        // Takes two characters per byte, so an odd-length string drops its last character; a
        // non-hex pair throws NumberFormatException. For "0AFF", the pair "FF" parses to 255 and
        // is cast to (byte) -1.
        byte[] r = new byte[s.length() / 2];
        for (int i = 0; i < r.length; i++) r[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return r;
    }

    public static byte[] intToBytes(int v) {
        // Big-endian: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    public static int bytesToInt(byte[] b) {
        // Keeps only the low 32 bits, so only the last four bytes count. {0xFF, 0xFF, 0xFF, 0xFF}
        // gives -1.
        return (int) bytesToLong(b);
    }

    public static long bytesToLong(byte[] b) {
        long v = 0;
        // The & 0xFF mask stops sign extension, so 0xFF adds 255 rather than -1. An empty array
        // gives 0, and with more than eight bytes the first ones are shifted out.
        for (byte x : b) v = (v << 8) | (x & 0xFF);
        return v;
    }

    /** Byte-reversed copy: card order <-> view order. */
    public static byte[] reverse(byte[] b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) r[i] = b[b.length - 1 - i];
        return r;
    }

    /**
     * Plain byte reversal, the same as reverse.
     */
    public static byte[] unmask(byte[] b) {
        return reverse(b);
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static byte[] cloneBytes(byte[] b) {
        return b.clone();
    }

    public static String toText(byte[] b) {
        return new String(b);
    }

    // ---- Card checksums and keys (the project's own rule is written here: XOR of card bytes 0-14) ----
    public static byte computeCrc(byte[] data15) {
        byte c = 0;
        // Reads only indices 0 to 14: extra bytes are ignored and a shorter array throws. For data
        // starting 0x01, 0x02 with the rest zero, the result is 0x03.
        for (int i = 0; i < 15; i++) c ^= data15[i];
        return c;
    }

    public static byte xorUid(byte[] uid4) {
        return (byte) (uid4[0] ^ uid4[1] ^ uid4[2] ^ uid4[3]);
    }

    /**
     * XOR is associative, so this equals the XOR of the 15 data bytes and the four UID bytes
     * together.
     */
    public static byte xorBlock(byte[] data15, byte uidXor) {
        return (byte) (computeCrc(data15) ^ uidXor);
    }

    /**
     * keyType is only written to the log. Any array length is accepted.
     */
    public static void applyKeys(byte[] keys96, int keyType) {
        log("applyKeys - tipoClave: " + keyType);
        keysB = keys96.clone();
    }

    /** The 96 bytes of key B installed by applyKeys (sector s at s*6..s*6+5); null when none is installed. */
    public static byte[] getKeysB() {
        return keysB;
    }

    /** AES key: first 16 bytes of SHA-256 of the stored key; null if it cannot be made. */
    public static byte[] deriveKey(byte[] stored) {
        try {
            // SHA-256 yields 32 bytes, and the first 16 are kept as a 128-bit AES key. Any
            // exception is logged and gives null.
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(stored), 16);
        } catch (Exception e) {
            log("deriveKey: " + e);
            return null;
        }
    }

    /** AES/CBC/NoPadding with a zero IV; empty on failure. */
    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            // Any exception is logged and gives an empty array rather than null, so callers need
            // to check the length.
            return new AesCipher(new byte[16], key).decrypt(data);
        } catch (Exception e) {
            log("decrypt: " + e);
            return new byte[0];
        }
    }

    // ---- Formatting and parsing ----
    public static String twoDigits(int n) {
        // Locale.ROOT keeps ASCII digits whatever the device language is. The width is a minimum,
        // so 7 gives "07" and 123 stays "123".
        return String.format(Locale.ROOT, "%02d", n);
    }

    public static String formatPrice(String cents) {
        // The string is in cents and the Spanish locale prints a decimal comma, so " 1250 " gives
        // "12,50". Non-numeric text throws NumberFormatException.
        return String.format(new Locale("es", "ES"), "%.2f", Long.parseLong(cents.trim()) / 100.0);
    }

    public static String formatCalendar(Calendar c, String sep) {
        // A null calendar means the current time. Calendar.MONTH counts from zero, hence the +1.
        // The result has the form dd sep MM sep yyyy, then a space and HH:mm.
        if (c == null) c = Calendar.getInstance();
        return twoDigits(c.get(Calendar.DAY_OF_MONTH)) + sep + twoDigits(c.get(Calendar.MONTH) + 1) + sep + c.get(Calendar.YEAR)
                + " " + twoDigits(c.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(c.get(Calendar.MINUTE));
    }

    public static int parseTituloId(String entry) {
        // Parses the text between the last '[' and the last ']', so "Bono [12]" gives 12. Text
        // without brackets makes substring throw.
        return Integer.parseInt(entry.substring(entry.lastIndexOf('[') + 1, entry.lastIndexOf(']')).trim());
    }

    public static boolean isValidEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    // ---- App, device and files ----
    public static String androidVersion() {
        return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static int getVersionCode(Context ctx) {
        try {
            PackageInfo p = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // From Android P on, the long version code is cast to int, which keeps its low 32
            // bits. Any failure gives 0.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) p.getLongVersionCode() : p.versionCode;
        } catch (Exception e) {
            log("getVersionCode: " + e);
            return 0;
        }
    }

    /** 0 = no data connection, 1 = Wi-Fi, 2 = other. */
    public static int getConnectionType(Context ctx) {
        // getActiveNetworkInfo returns null when no network is active, and that case gives 0.
        NetworkInfo ni = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) return 0;
        return ni.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean fileExists(Context ctx, String name) {
        return new File(ctx.getFilesDir(), name).exists();
    }

    public static Bitmap loadBitmap(Context ctx, String name) {
        return BitmapFactory.decodeFile(new File(ctx.getFilesDir(), name).getPath());
    }

    public static void downloadFile(Context ctx, String url, String name) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            // try-with-resources closes both streams. MODE_PRIVATE replaces any earlier file with
            // the same name.
            try (InputStream in = con.getInputStream(); OutputStream out = ctx.openFileOutput(name, Context.MODE_PRIVATE)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                con.disconnect();
            }
        } catch (Exception e) {
            log("downloadFile " + url + ": " + e);
            // Any failure, including an HTTP error status that makes getInputStream throw, deletes
            // the partly written file, so fileExists does not report a truncated download.
            ctx.deleteFile(name);
        }
    }

    public static String[] getPubliUrls(Context ctx) {
        // Prefs.getString falls back to "0", so a URL that was never stored comes back as "0".
        return new String[]{Prefs.getString(ctx, "URLPubli1"), Prefs.getString(ctx, "URLPubli2")};
    }

    public static String readLogcat(Activity activity) {
        StringBuilder sb = new StringBuilder();
        // "logcat -d" dumps the buffer and exits. On an error, the text read so far is returned.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("logcat -d").getInputStream()))) {
            for (String l; (l = r.readLine()) != null; ) sb.append(l).append('\n');
        } catch (Exception e) {
            log("readLogcat: " + e);
        }
        return sb.toString();
    }

    /** The write operation is over: the keys B installed by applyKeys are dropped. */
    public static void finishOperation(Context ctx) {
        log("finishOperation");
        // From here on getKeysB returns null until applyKeys runs again.
        keysB = null;
    }

    @SuppressWarnings("unchecked")
    public static void pushScreen(Stack stack, int screen) {
        // The raw Stack holds autoboxed Integers. popStack casts them back, so any other element
        // type throws ClassCastException there, and popping an empty stack throws
        // EmptyStackException.
        stack.push(screen);
    }

    public static int popStack(Stack stack) {
        return (Integer) stack.pop();
    }

    // ---- HTML ----
    public static String htmlHeader(Context ctx) {
        return "<style type=\"text/css\">body{font-family:sans-serif}p{margin:4px 0}.titulo{text-align:center}"
                + ".margen_inferior{margin-bottom:10px}.left{float:left}.rigth{float:right}.clear{clear:both}</style>";
    }

    public static String htmlHead(Context ctx) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>" + htmlHeader(ctx) + "</head>";
    }

    public static String getMessageHtmlHeader(Context ctx) {
        return htmlHead(ctx) + "<body>";
    }

    public static String messageHtml(Context ctx, String msg) {
        return getMessageHtmlHeader(ctx) + "<br/><p style=\"text-align: justify;\">" + msg + "</p></body></html>";
    }

    public static String sectionTitle(Context ctx, String title) {
        // The ARGB colour becomes eight hex digits, and substring(2) drops the alpha pair to leave
        // RRGGBB. If the attribute is missing, the fallback 0 gives "000000".
        String color = toHex(intToBytes(MaterialColors.getColor(ctx, R.attr.colorPrimary, 0))).substring(2);
        return "<div class=\"margen_inferior\"><h1 class=\"titulo\" style=\"color:" + color + "\">" + title + "</h1>";
    }

    public static String describeTitle(Context ctx, TicketTitle t, int slot) {
        // The title name is looked up through ConfigValues by title code, and the trip balance is
        // printed as returned.
        return "<p>" + ctx.getString(R.string.str_titulo) + " " + slot + ": " + ConfigValues.getConfigValue(ctx, t.getTitleCode(), 2)
                + "<br/>" + ctx.getString(R.string.viajes) + ": " + t.getTripBalance() + "</p>";
    }
}
