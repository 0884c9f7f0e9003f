/*
 * Mutable holder for one Cursor; both constructors leave it null.
 */
package dynamite.loader;

import android.database.Cursor;

final class CursorHolder {
    public Cursor cursor;

    private CursorHolder() {
    }

    CursorHolder(Object marker) {
    }
}
