package app.recarga.callbacks;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

/** AlertDialog builder whose content is an HTML page shown in a WebView. */
public class AppAlertBuilder extends AlertDialog.Builder {

    public AppAlertBuilder(Context context) {
        super(context);
    }

    final WebView htmlView(String html) {
        WebView webView = new WebView(getContext());
        // The pages show images from the app's files directory.
        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL("file:///", html, "text/html", "utf-8", null);
        return webView;
    }

    public AppAlertBuilder setHtml(String html) {
        setView(htmlView(html));
        return this;
    }

    public AppAlertBuilder setHtmlMessage(String html) {
        return setHtml(html);
    }
}
