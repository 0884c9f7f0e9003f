package text;

import android.text.Html;
import android.text.Spanned;

// Renders pre + msg + post as HTML text.
public final class HtmlFormatter {
    public static Spanned format(String pre, String msg, String post, int flags) {
        return Html.fromHtml(pre + msg + post, flags);
    }
}
