package app.text;

// Starts a StringBuilder with two strings.
public final class StringConcat {
    public static StringBuilder concat(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
