/*
 * Helpers that append a string resource to a caller's StringBuilder.
 */
package app.recarga.callbacks;

import android.content.Context;

// Appends a string resource to a StringBuilder.
public final class StringResources {
    public static StringBuilder appendString(Context ctx, int resId, StringBuilder sb) {
        return sb.append(ctx.getString(resId));
    }

    public static String resourceText(Context ctx, int resId, StringBuilder sb) {
        // sb keeps its earlier content, so the result is that content followed by the resource
        // text.
        return appendString(ctx, resId, sb).toString();
    }
}
