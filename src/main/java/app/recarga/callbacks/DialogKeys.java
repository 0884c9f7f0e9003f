/*
 * Returning true for the back key consumes it, so the dialog stays open; every other key passes
 * through.
 */
package app.recarga.callbacks;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Key listeners for dialogs.
public final class DialogKeys {
    public static final DialogInterface.OnKeyListener cancelKeyListener = (d, keyCode, ev) -> keyCode == KeyEvent.KEYCODE_BACK;
}
