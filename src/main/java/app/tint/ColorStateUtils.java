package app.tint;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public final class ColorStateUtils {
    /**
     * Default color value; always {@code 0}.
     */
    public static final int DEFAULT_VALUE;
    private static final int[] enabledPressedStates;

    static {
        // Zero has alpha 0, so it is fully transparent.
        DEFAULT_VALUE = 0;
        enabledPressedStates = new int[]{
                android.R.attr.state_enabled, android.R.attr.state_pressed
        };
        // TAG is declared further down but assigned here; a blank static final may be set in any
        // static block.
        TAG = ColorStateUtils.class.getSimpleName();
    }

    /**
     * Checks whether a set of state attributes include an enabled state as well as
     * any one of the interaction handling attributes.
     *
     * @param state The state attributes in the current state.
     * @return Whether the view should show interaction states.
     */
    public final static boolean isEnabledAndInteractive(final int[] state) {
        // Both flags are required. {enabled, pressed} gives true, {pressed} alone gives false, and
        // an empty array gives false. A null array throws.
        boolean enabled = false;
        boolean interactive = false;
        for (int s : state) {
            if (s == android.R.attr.state_enabled) {
                enabled = true;
            } else if (s == android.R.attr.state_focused
                    || s == android.R.attr.state_pressed
                    || s == android.R.attr.state_hovered) {
                interactive = true;
            }
        }
        return enabled && interactive;
    }

    /**
     * Logging tag.
     */
    static final String TAG;

    /**
     * Returns the given {@link ColorStateList}, or a transparent one if it is null.
     * On API 22 to 27 it logs a warning when the default color is transparent
     * but the enabled and pressed color is not.
     *
     * @param baseColor The base {@link ColorStateList}.
     * @return The given list, or a transparent one for null.
     */
    public static ColorStateList withDefaultColor(final ColorStateList baseColor) {
        // A non-null list is returned as the same instance. The check below only logs and never
        // changes it.
        if (baseColor != null) {
            // Applies to API 22 through 27 inclusive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                final int defaultColor = baseColor.getDefaultColor();
                // This is the color for enabled plus pressed. It falls back to transparent when no
                // entry matches.
                final int enabledPressedColor = baseColor.
                        getColorForState(enabledPressedStates, DEFAULT_VALUE);
                boolean isTransparent = Color.alpha(defaultColor) == 0;

                if (isTransparent && (Color.alpha(enabledPressedColor) != 0)) {
                    Log.w(ColorStateUtils.TAG, "Use a non-transparent color for the default color as it will "
                            + "be used to finish ripple animations.");
                }
            }

            return baseColor;
        }

        // Fallback if color is null;
        return ColorStateList.valueOf(ColorStateUtils.DEFAULT_VALUE);
    }

    private ColorStateUtils() {
    }
}
