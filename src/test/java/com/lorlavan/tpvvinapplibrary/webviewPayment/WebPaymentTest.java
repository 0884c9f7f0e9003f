/*
 * Runs the web payment activity with a WebView shadow that records posts, against the same shared
 * gateway, and reads outcomes from the log.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import static example.WebPaymentExample.start;
import static example.WebPaymentExample.webView;
import static org.junit.Assert.*;

import app.result.PaymentConfig;
import com.lorlavan.tpvvinapplibrary.R;
import com.taldeno.recargasuma.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import stubs.PaymentGateway;
import stubs.ShadowPostingWebView;

/** The web payment screen against the gateway stand-in: unpaid, the handler gets the error; paid, the transaction. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class WebPaymentTest {
    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test public void handlerGetsTheErrorUnlessTheGatewayPays() throws Exception {
        PaymentGateway gateway = TestSupport.server().gateway;
        // The gateway declines by default, so this order ends in error 78 carrying response code
        // 190, as PaymentResultRequest reports an unpaid redirect, and no order line is logged.
        WebViewPaymentActivity screen = start("200000000002");
        webView(screen);
        assertTrue(screen.isFinishing());
        assertTrue(logged("Code: 78, Description: 190"));
        assertFalse(logged("Order: 200000000002"));

        gateway.setPaying(true);
        // The finally puts the gateway back to declining even if an assert fails, since other test
        // classes share it.
        try {
            screen = start("200000000003");
            webView(screen);
            assertTrue(screen.isFinishing());
            assertTrue(logged("Amount: 250"));
            assertTrue(logged("Order: 200000000003, ResponseCode: 0000"));
        } finally {
            gateway.setPaying(false);
        }
    }

    @Test public void environmentBuiltAtRunTimeStillPostsToTheGateway() throws Exception {
        PaymentConfig.setLanguage(String.valueOf(3));
        ShadowPostingWebView web = Shadow.extract(Robolectric.buildActivity(WebViewPaymentActivity.class).setup().get()
                .findViewById(R.id.wv_webviewPayment));
        // The activity is built directly rather than through start, and the posted URL doubles as
        // the assert message so a failure shows it.
        TestSupport.waitFor(() -> web.postedUrl != null);
        assertTrue(web.postedUrl, web.postedUrl.endsWith("/sis/realizarPago"));
    }
}
