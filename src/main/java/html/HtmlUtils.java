package html;

// String concatenation helpers used while building HTML.
public final class HtmlUtils {
    public static String join(String a, String b) {
        return a + b;
    }

    public static String appendToString(StringBuilder sb, String s) {
        return sb.append(s).toString();
    }
}
