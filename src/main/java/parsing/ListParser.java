/*
 * Splits a comma-separated list, so "12,13," gives ["12", "13"].
 */
package parsing;

import app.nfc.StringSplitter;

// Splits a comma-separated list.
public final class ListParser {
    public static String[] split(String list) {
        return new StringSplitter(list, ',').split();
    }
}
