package stubs;

import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric shadow of WebView that keeps the last form a screen posted (Robolectric's WebView loads nothing); a test posts it. */
@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
    public volatile String postedUrl;
    public volatile byte[] postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
    }
}
