package text;

// Appends four strings to a StringBuilder.
public final class BuilderHelper {
    public static void appendAll(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a).append(b).append(c).append(d);
    }
}
