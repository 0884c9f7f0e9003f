package com.lorlavan.tpvvinapplibrary.webviewPayment;

import static example.WebPaymentExample.start;
import static example.WebPaymentExample.webView;
import static org.junit.Assert.*;

import com.taldeno.recargasuma.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
        WebViewPaymentActivity screen = start("200000000002");
        webView(screen);
        assertTrue(screen.isFinishing());
        assertTrue(logged("Code: 78, Description: 190"));
        assertFalse(logged("Order: 200000000002"));

        gateway.setPaying(true);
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
}
