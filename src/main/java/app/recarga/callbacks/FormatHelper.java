package app.recarga.callbacks;

// Appends a formatted value and the text that follows it.
public final class FormatHelper {
    public static void format(String fmt, Object[] args, StringBuilder sb, String suffix) {
        sb.append(String.format(fmt, args)).append(suffix);
    }
}
