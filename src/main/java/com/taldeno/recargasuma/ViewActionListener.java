/*
 * Click handler that either closes a dialog or opens a logo link, chosen by mode. In mode 0 the
 * target must be a Dialog. In any other mode it must be a MainActivity, and nothing happens unless
 * checkConnectivityWithDialog returns true.
 */
package com.taldeno.recargasuma;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ViewActionListener
        implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public ViewActionListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(this.mode) {
            case 0:
                ((Dialog) this.target).cancel();
                return;
            default:
                MainActivity activity = (MainActivity) this.target;

                if (activity.checkConnectivityWithDialog()) {
                    // The first logo link is opened on screen 25 in a WebView that replaces the
                    // activity's layout. Because a plain WebViewClient is set, followed links load
                    // inside the view rather than in a browser.
                    String url = activity.logoLinks[0];
                    activity.currentScreen = 25;

                    activity.setContentView(R.layout.screen_image);
                    WebView webView = activity.findViewById(R.id.webView);
                    webView.setWebViewClient(new WebViewClient());
                    webView.requestFocus(View.FOCUS_DOWN);

                    WebSettings settings = webView.getSettings();
                    // Pages load without the cache, scripts may open windows automatically, and
                    // network loads are explicitly allowed.
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    settings.setJavaScriptCanOpenWindowsAutomatically(true);
                    settings.setBlockNetworkLoads(false);

                    webView.loadUrl(url);
                }
                return;
        }
    }
}
