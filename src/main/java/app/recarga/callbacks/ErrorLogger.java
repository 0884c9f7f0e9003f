package app.recarga.callbacks;

import android.util.Log;

// Logs a caught exception with its message and stack trace.
public final class ErrorLogger {
    public static void log(String msg, Exception e) {
        Log.e("RECARGASUMA", msg + e, e);
    }
}
