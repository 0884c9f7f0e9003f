/*
 * Drives the card-entry activity under Robolectric the way the app does. launch follows the intent
 * that PaymentLauncher starts, and type and pay fill fields keystroke by keystroke. Outcomes are
 * read from field errors, the log, the stored reference id and the orders the shared gateway
 * recorded. Each test uses its own order number to find what it sent.
 */
package com.lorlavan.tpvvinapplibrary.directPayment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import app.nfc.Prefs;
import app.recarga.callbacks.PaymentResultHandler;
import app.result.CallbackDispatcher;
import app.result.CallbackTask;
import app.result.PaymentConfig;
import app.result.PaymentLauncher;
import app.result.TaskRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.lorlavan.tpvvinapplibrary.R;
import com.taldeno.recargasuma.MainActivity;
import com.taldeno.recargasuma.TestSupport;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import stubs.PaymentGateway;

/** The card screen the payment library opens: its checks, cancel, and paying against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardFormTest {
    /**
     * Shared with other test classes through TestSupport.server(); orders maps each order number
     * to the fields sent for it.
     */
    static PaymentGateway gateway;

    @BeforeClass public static void gateway() throws Exception {
        gateway = TestSupport.server().gateway;
    }

    /** As the app pays: PaymentLauncher.launch from the main screen, then the activity it starts. */
    static DirectPaymentActivity launch(String order) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PaymentConfig.setLanguage("3");
        PaymentConfig.setCurrencyCodeEur();
        // Sends 2.5 as the amount, which reaches the gateway as 250. With no stored reference
        // ("-1") it passes REQUIRED, otherwise the stored reference, which is how a paid card is
        // reused.
        PaymentLauncher.launch(main, order, 2.5, Prefs.getReferenceId(main).equals("-1") ? "REQUIRED" : Prefs.getReferenceId(main),
                "Recarga 10 viajes", new PaymentResultHandler(main));
        // Robolectric records the started intent without opening the activity, so the test builds
        // the payment activity from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DirectPaymentActivity.class, next).setup().get();
    }

    static TextInputLayout type(DirectPaymentActivity a, int id, String keys) {
        TextInputLayout field = a.findViewById(id);
        EditText e = field.getEditText();
        // Clears the field, then appends one character at a time as typing would, so the
        // formatting seen in the asserts (dashes, slash) is applied.
        e.getText().clear();
        for (char c : keys.toCharArray()) e.getText().append(c);
        return field;
    }

    static String error(TextInputLayout f) { return f.getError() == null ? null : f.getError().toString(); }

    static boolean logged(String text) {
        // Matches substrings of any captured log message, so one call can check one field of a
        // longer line.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test public void formChecksRejectBadInputAndCancelReportsIt() {
        DirectPaymentActivity a = launch("100000000001");
        TextInputLayout number = type(a, R.id.it_cardNumber, "4111111111111112");
        assertEquals("4111-1111-1111-1112", number.getEditText().getText().toString());
        // Differs from the number pay() uses only in its last digit; it is rejected, yet still
        // formatted and given the ic_visa icon.
        assertEquals("Número de tarjeta inválido.", error(number));
        assertEquals(R.drawable.ic_visa, shadowOf(number.getEditText().getCompoundDrawables()[0]).getCreatedFromResId());
        type(a, R.id.it_cardNumber, "5500000000000004");
        assertNull(error(number));
        assertEquals(R.drawable.ic_mc, shadowOf(number.getEditText().getCompoundDrawables()[0]).getCreatedFromResId());
        // Month 01 of year 20 and month 13 are both rejected; 12/99 is accepted.
        TextInputLayout expiry = type(a, R.id.it_expiryDate, "0120");
        assertEquals("01/20", expiry.getEditText().getText().toString());
        assertEquals("Fecha inválida", error(expiry));
        type(a, R.id.it_expiryDate, "1399");
        assertEquals("Fecha inválida", error(expiry));
        type(a, R.id.it_expiryDate, "1299");
        assertNull(error(expiry));
        // Deleting the second month digit of "12/99" and typing one more gives "1/995": invalid.
        expiry.getEditText().getText().delete(1, 2);
        expiry.getEditText().getText().append('5');
        assertEquals("Fecha inválida", error(expiry));
        type(a, R.id.it_expiryDate, "1299");
        TextInputLayout cvv = type(a, R.id.it_cvv, "12");
        assertEquals("CVV inválido.", error(cvv));
        // Pay with a short CVV sends nothing.
        a.findViewById(R.id.btn_accept).performClick();
        // The button stays enabled and no order reaches the gateway, whereas after a valid click
        // pay() sees it disabled.
        assertTrue(a.findViewById(R.id.btn_accept).isEnabled());
        assertFalse(gateway.orders.containsKey("100000000001"));
        // Nor with 11 card digits, though the dashes make 13 characters.
        type(a, R.id.it_cvv, "123");
        type(a, R.id.it_cardNumber, "41111111111");
        a.findViewById(R.id.btn_accept).performClick();
        assertTrue(a.findViewById(R.id.btn_accept).isEnabled());
        assertEquals("Número de tarjeta inválido.", error(number));
        // The top bar's back button cancels the payment.
        a.findViewById(R.id.ic_backButton).performClick();
        assertTrue(a.isFinishing());
        assertTrue(logged("Code: 5548, Description: OPERATION_CANCELED_BY_USER"));
    }

    @Test public void gatewayAnswersUnpaidUnlessATestLetsItPay() throws Exception {
        // The gateway declines by default: the handler logs error 78 with response code 190, and
        // the reference stays -1.
        DirectPaymentActivity a = pay("100000000002");
        TestSupport.waitFor(a::isFinishing);
        assertTrue(logged("Code: 78, Description: 190"));
        assertEquals("-1", Prefs.getReferenceId(a));
        // The expiry typed as 1299 was sent year first, as 9912.
        assertEquals("9912", gateway.orders.get("100000000002").get("DS_MERCHANT_EXPIRYDATE"));

        List<String> paid = new CopyOnWriteArrayList<>();
        // Records each paid order with its amount in cents, so the list shows exactly which orders
        // were charged.
        gateway.onPaid = (order, cents) -> paid.add(order + " " + cents);
        gateway.setPaying(true);
        a = pay("100000000003");
        TestSupport.waitFor(a::isFinishing);
        assertTrue(logged("Amount: 250"));
        assertTrue(logged("ResponseCode: 0000"));
        assertNotEquals("-1", Prefs.getReferenceId(a));
        assertEquals(List.of("100000000003 250"), paid);
        // The next payment uses the card reference the gateway gave: masked fields, no card data sent.
        a = launch("100000000004");
        assertEquals("**** **** **** ****", ((TextInputLayout) a.findViewById(R.id.it_cardNumber)).getEditText().getText().toString());
        a.findViewById(R.id.btn_accept).performClick();
        TestSupport.waitFor(a::isFinishing);
        Map<String, String> sent = gateway.orders.get("100000000004");
        assertEquals(Prefs.getReferenceId(a), sent.get("DS_MERCHANT_IDENTIFIER"));
        assertNull(sent.get("DS_MERCHANT_PAN"));
        // Restores the declining default so later tests sharing the gateway are not paid.
        gateway.setPaying(false);
    }

    /** The library's dispatcher queues tasks sent while one runs and another waits. */
    @Test public void dispatcherQueuesEveryTask() throws Exception {
        // Every task blocks on this latch until all three are dispatched, so the second and third
        // arrive while the first is still running.
        CountDownLatch running = new CountDownLatch(1);
        List<Integer> ran = new CopyOnWriteArrayList<>();
        try {
            for (int i = 0; i < 3; i++) {
                int n = i;
                CallbackDispatcher.getInstance().dispatch(new CallbackTask() {
                    @Override protected void execute(TaskRequest request) {
                        try { running.await(); } catch (InterruptedException e) { }
                        ran.add(n);
                    }
                }, null, null);
            }
        } finally {
            running.countDown();
        }
        TestSupport.waitFor(() -> ran.size() == 3);
        // The fixed order 0, 1, 2 shows the tasks ran one after another, in the order sent.
        assertEquals(List.of(0, 1, 2), ran);
    }

    /**
     * Fills a card number, expiry and CVV the form accepts, then pays; unlike with the rejected
     * inputs, the button is disabled after the click.
     */
    static DirectPaymentActivity pay(String order) {
        DirectPaymentActivity a = launch(order);
        type(a, R.id.it_cardNumber, "4111111111111111");
        type(a, R.id.it_expiryDate, "1299");
        type(a, R.id.it_cvv, "123");
        a.findViewById(R.id.btn_accept).performClick();
        assertFalse(a.findViewById(R.id.btn_accept).isEnabled());
        return a;
    }
}
