package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import app.recarga.callbacks.PaymentResultHandler;
import app.result.PaymentConfig;
import app.result.PaymentLauncher;
import com.lorlavan.tpvvinapplibrary.R;
import com.lorlavan.tpvvinapplibrary.webviewPayment.WebViewPaymentActivity;
import com.taldeno.recargasuma.MainActivity;
import com.taldeno.recargasuma.TestSupport;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import stubs.ShadowPostingWebView;

/**
 * The README's web payment example: a caller sets PaymentConfig and the handler and starts the library's web payment
 * screen; the example does the web view's part against the gateway stand-in and prints what the handler received.
 * Run with: mvn -B -q test -Dtest=WebPaymentExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class WebPaymentExample {
    @Test
    public void pay() throws Exception {
        TestSupport.server();
        webView(start("200000000001"));
        ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("Code: ") || l.msg.startsWith("MerchantData: "))
                .forEach(l -> System.out.println("handler: " + l.msg));
    }

    /** As a caller starts the screen: the payment's PaymentConfig, the handler, then the activity. */
    public static WebViewPaymentActivity start(String order) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PaymentConfig.setLanguage("3");
        PaymentConfig.setCurrencyCodeEur();
        PaymentConfig.setMerchantCode("999008881");
        PaymentConfig.setTerminalId("1");
        PaymentConfig.setReturnUrl(order);
        PaymentConfig.setTransactionData("250");
        PaymentConfig.setCardholder("0");
        PaymentConfig.setMerchantUrl(null);
        PaymentConfig.setApprovalCode("Recarga 10 viajes");
        PaymentConfig.setReference("https://shop.example/ok");
        PaymentConfig.setAmount("https://shop.example/ko");
        PaymentConfig.markFinished();
        PaymentLauncher.handler = new PaymentResultHandler(main);
        main.startActivity(new Intent(main, WebViewPaymentActivity.class));
        return Robolectric.buildActivity(WebViewPaymentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The web view's part: posts the form the screen posted to the stand-in, hands the page's redirect URL to the
     * screen's web client, and once the screen loads that page, goes back as the result snackbar's action does.
     */
    public static void webView(WebViewPaymentActivity screen) throws Exception {
        WebView web = screen.findViewById(R.id.wv_webviewPayment);
        ShadowPostingWebView shadow = Shadow.extract(web);
        TestSupport.waitFor(() -> shadow.postedData != null);
        HttpURLConnection post = (HttpURLConnection) new URL(shadow.postedUrl).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(shadow.postedData);
        String page = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
        if (!link.find()) throw new AssertionError(page);
        String redirect = link.group(1).replace("&amp;", "&");
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        TestSupport.waitFor(() -> redirect.equals(shadow.getLastLoadedUrl()));
        screen.onBackPressed();
    }
}
