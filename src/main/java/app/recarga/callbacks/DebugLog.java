package app.recarga.callbacks;

import android.util.Log;

// Debug log of a text followed by an int value.
public final class DebugLog {
    public static void log(String label, int value) {
        Log.d("RECARGASUMA", label + value);
    }

    public static void log(StringBuilder sb, int value) {
        Log.d("RECARGASUMA", sb.append(value).toString());
    }
}
