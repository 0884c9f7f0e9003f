package com.taldeno.recargasuma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.nfc.Prefs;
import com.google.android.material.textfield.TextInputLayout;
import com.lorlavan.tpvvinapplibrary.directPayment.DirectPaymentActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.SimulatedCard;

/** Buying a recharge as the user does it: title, option, offer, summary, pay dialog, card form, payment check, card write. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    MainActivity main;
    SimulatedCard card;
    boolean invoice; // the pay dialog's invoice box

    @Before
    public void start() throws Exception {
        stubs.BackendServer server = TestSupport.server();
        server.gateway.onPaid = server.paidOrders::put; // CardFormTest replaces it
        TestSupport.nfcDevice();
        TestSupport.registeredPhone("34600000000");
        card = new SimulatedCard();
        main = TestSupport.main(null);
        int serial = server.hits("/tarjeta/serie");
        TestSupport.tap(main, card);
        // The read asks for the card's lists; its reply must come before the next request (one request code at a time).
        TestSupport.waitFor(() -> server.hits("/tarjeta/serie") > serial
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof UrlRequestThread));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @After
    public void stopPaying() throws Exception {
        TestSupport.server().gateway.setPaying(false);
        TestSupport.server().gateway.orders.clear(); // CardFormTest expects none
    }

    static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    static void type(DirectPaymentActivity a, int id, String keys) {
        EditText e = ((TextInputLayout) a.findViewById(id)).getEditText();
        for (char c : keys.toCharArray()) e.getText().append(c);
    }

    /** Main-screen button, option (0 recharge, 1 exchange), title in the exchange list, offer; pays with a test card. */
    String buy(int button, int option, String title, int offer) throws Exception {
        main.findViewById(button).performClick();
        shadowOf((AlertDialog) dialog()).clickOnItem(option);
        if (title != null) pick(title);
        return pay(offer);
    }

    /** Clicks the title in the latest dialog's list. */
    static void pick(String title) {
        ListView titles = ((AlertDialog) dialog()).getListView();
        for (int i = 0; i < titles.getCount(); i++) if (title.equals(titles.getItemAtPosition(i))) shadowOf((AlertDialog) dialog()).clickOnItem(i);
    }

    /** The offer from the server's list, the summary accepted, the pay dialog and the card form; returns the summary. */
    String pay(int offer) throws Exception {
        Dialog offers = dialog();
        TestSupport.waitFor(() -> dialog() != offers);
        ListView list = find(dialog().getWindow().getDecorView(), ListView.class);
        assertNotNull(CardTest.html(dialog().getWindow().getDecorView()), list);
        list.performItemClick(null, offer, 0);
        String summary = CardTest.html(dialog().getWindow().getDecorView());
        Dialog confirm = dialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> dialog() != confirm);
        ((android.widget.CheckBox) dialog().findViewById(R.id.cb_debugnotifs)).setChecked(invoice);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendTest.settled(); // the invoice request's reply comes before the payment's (one request code at a time)
        DirectPaymentActivity pay = Robolectric.buildActivity(DirectPaymentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type(pay, com.lorlavan.tpvvinapplibrary.R.id.it_cardNumber, "4111111111111111");
        type(pay, com.lorlavan.tpvvinapplibrary.R.id.it_expiryDate, "1299");
        type(pay, com.lorlavan.tpvvinapplibrary.R.id.it_cvv, "123");
        Dialog before = dialog();
        pay.findViewById(com.lorlavan.tpvvinapplibrary.R.id.btn_accept).performClick();
        TestSupport.waitFor(() -> pay.isFinishing() && (dialog() != before || main.currentScreen == 34));
        return summary;
    }

    /** Whether a dialog shown so far carries the text (as its message or in its page). */
    static boolean shown(String text) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> {
            TextView m = d.findViewById(android.R.id.message);
            String h = CardTest.html(d.getWindow().getDecorView());
            return m != null && m.getText().toString().contains(text) || h != null && h.contains(text);
        });
    }

    String titles() {
        main.findViewById(R.id.btnTitulos).performClick();
        String s = CardTest.html(main.getWindow().getDecorView());
        main.onBackScreen();
        main.showMainScreen();
        return s;
    }

    /** Unpaid, with the invoice box checked: the billing data reaches the server as typed. */
    @Test
    public void unpaidRechargeIsNotApproved() throws Exception {
        Prefs.saveCustomer(main, new model.CustomerInfo("ana+bus@example.com", "Ana & Luis", "C/ Mayor 1", "12345678Z", "Murcia", "30001"));
        invoice = true;
        String summary = buy(R.id.btnRecargar, 0, null, 0);
        assertTrue(summary, summary.contains("Recarga 10 \u20ac") && summary.contains("10,00 \u20ac"));
        assertTrue(shown(main.getString(R.string.str_pago_no_aprobado)));
        assertEquals("0", Prefs.getPendingPayment(main));
        assertFalse(Prefs.hasPendingRecording(main));
        assertTrue(TestSupport.server().tpvOrders.values().stream().anyMatch(o -> "ana+bus@example.com".equals(o.get("email"))));
    }

    @Test
    public void paidRechargeIsWrittenAndReread() throws Exception {
        TestSupport.server().gateway.setPaying(true);
        buy(R.id.btnRecargar, 0, null, 0);
        assertEquals(34, main.currentScreen);
        assertTrue(Prefs.hasPendingRecording(main));
        stubs.BackendServer server = TestSupport.server();
        int lists = server.hits("/lista/info");
        TestSupport.tap(main, card);
        assertTrue(shown(main.getString(R.string.tarjeta_grabada_correctamente)));
        TestSupport.waitFor(() -> server.hits("/lista/info") > lists);
        BackendTest.settled();
        assertFalse(shown(main.getString(R.string.str_pago_no_aprobado))); // the write's report is no payment check
        assertFalse(Prefs.hasPendingRecording(main));
        TestSupport.tap(main, card);
        assertTrue(titles().matches("(?s).*Monedero.*22,50 \u20ac.*"));
    }

    /** Card control (debug menu): a paid order whose saved write was lost is handed out again, offered at the tap and written. */
    @Test
    public void cardControlHandsOutAPaidUnwrittenOrder() throws Exception {
        TestSupport.server().gateway.setPaying(true);
        buy(R.id.btnRecargar, 0, null, 0);
        main.clearPendingRecord(main.cardToWrite.mifareUid);
        main = TestSupport.main(null);
        TestSupport.tap(main, card);
        BackendTest.settled();
        shadowOf(main).clickMenuItem(R.id.menu_tarjeta_control);
        BackendTest.settled();
        assertTrue(acceptSavedRecordAndReread().matches("(?s).*Monedero.*22,50 \u20ac.*"));
    }

    /** Fare-control change (debug menu): title 1's blocks from the server's record of the card, with the value asked for. */
    @Test
    public void fareControlChangeIsWritten() throws Exception {
        TestSupport.server().cards.put(stubs.BackendServer.sn(card.uid), card.image.clone());
        int fareControl = main.mapCache.card.getTitle1().getFareControl();
        shadowOf(main).clickMenuItem(R.id.menu_cambiar_control_tarifa);
        BackendTest.settled();
        acceptSavedRecordAndReread();
        assertEquals(fareControl - 1, main.mapCache.card.getTitle1().getFareControl());
    }

    /** "Cambiar" on title 2 of a card without TUIN data: the confirmation, an operator, the new title; paid, it is
     *  written and a re-read shows it. */
    @Test
    public void paidChangeIsWrittenAndReread() throws Exception {
        TestSupport.server().gateway.setPaying(true);
        CardTest.withoutTuin(card);
        TestSupport.tap(main, card);
        BackendTest.settled();
        main.findViewById(R.id.btnRecargar).performClick();
        shadowOf((AlertDialog) dialog()).clickOnItem(2);
        Dialog confirm = dialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> dialog() != confirm);
        find(dialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        pick("Abono mensual");
        pay(0);
        assertTrue(writeAndReread().contains("Abono mensual"));
    }

    /** "Cambiar" on title 2 with a TUIN balance of exactly 1 \u20ac goes on (balances up to and including 1 \u20ac are allowed). */
    @Test
    public void changeAllowedWithTuinBalanceOfOneEuro() throws Exception {
        for (int b : new int[] {36, 37}) { // TUIN balance 350 -> 100 (bits 2-21), check byte kept
            card.image[b * 16 + 15] ^= card.image[b * 16] ^ 0xC8 ^ card.image[b * 16 + 1];
            card.image[b * 16] = (byte) 0xC8;
            card.image[b * 16 + 1] = 0;
        }
        TestSupport.tap(main, card);
        BackendTest.settled();
        assertEquals(100, main.mapCache.card.tuin.getBalance());
        main.findViewById(R.id.btnRecargar).performClick();
        shadowOf((AlertDialog) dialog()).clickOnItem(2);
        assertTrue(shown(main.getString(R.string.str_cambiar)));
    }

    /** The operator list's row for Castell\u00f3n (environment 3, operator 30) lists that operator's titles. */
    @Test
    public void operatorRowListsItsTitles() {
        TicketListAdapter adapter = new TicketListAdapter(main, new java.util.ArrayList<>(java.util.List.of(new model.OperadorItem("Castell\u00f3n", 30, 3, "1"))), 0);
        View row = adapter.getView(0, null, new ListView(main));
        assertEquals("\tBono 10 viajes Castell\u00f3n", ((TextView) row.findViewById(R.id.textViewTitulos)).getText().toString());
    }

    /** A trip recharge of the TUIN title within its trip cap. */
    @Test
    public void tuinTripRechargeWithinCap() throws Exception {
        TestSupport.server().gateway.setPaying(true);
        buy(R.id.btnGrabar, 0, null, 0);
        assertTrue(writeAndReread().matches("(?s).*T\u00edtulo TUIN.*>17<.*"));
    }

    /** A paid recharge written on the card is in the history the server sends for the card after the technical-service push. */
    @Test
    public void writtenRechargeIsInTheCardHistory() throws Exception {
        TestSupport.server().gateway.setPaying(true);
        buy(R.id.btnRecargar, 0, null, 0);
        String order = Prefs.getPendingPayment(main);
        TestSupport.tap(main, card);
        BackendTest.settled();
        PushTest.push("[500]Servicio t\u00e9cnico - 601");
        TestSupport.tap(main, card);
        TestSupport.waitFor(() -> main.currentScreen == 37);
        String history = BackendTest.text(main.getWindow().getDecorView());
        assertTrue(history, history.contains(order) && history.contains("Recarga 10"));
    }

    /** The card leaves before the last block: the record stays, the next tap offers it, and the write ends. */
    @Test
    public void interruptedWriteResumesAtNextTap() throws Exception {
        TestSupport.server().gateway.setPaying(true);
        buy(R.id.btnRecargar, 0, null, 1);
        card.image[27 * 16 + 15] = 0; // sector 6 (block 24) refuses key B: blocks 16 and 17 are written, 24 is not
        TestSupport.tap(main, card);
        assertFalse(shown(main.getString(R.string.tarjeta_grabada_correctamente)));
        assertTrue(Prefs.hasPendingRecording(main));
        card.image[27 * 16 + 15] = 6;
        assertTrue(acceptSavedRecordAndReread().matches("(?s).*Monedero.*32,50 \u20ac.*"));
    }

    /** The tap offers the saved record; accepted, the next tap writes it; the titles page of a re-read. */
    private String acceptSavedRecordAndReread() throws Exception {
        TestSupport.tap(main, card);
        assertTrue(shown(main.getString(R.string.msg_recarga_pendiente)));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> main.currentScreen == 34);
        String titles = writeAndReread();
        assertFalse(Prefs.hasPendingRecording(main));
        return titles;
    }

    /** The next tap writes the card; the titles page of a re-read. */
    private String writeAndReread() throws Exception {
        TestSupport.tap(main, card);
        assertTrue(shown(main.getString(R.string.tarjeta_grabada_correctamente)));
        TestSupport.tap(main, card);
        return titles();
    }

    /** After a restart the keys B are gone: accepting the saved record asks the server for them again with its order. */
    @Test
    public void interruptedWriteResumesAfterRestart() throws Exception {
        TestSupport.server().gateway.setPaying(true);
        buy(R.id.btnRecargar, 0, null, 1);
        card.image[27 * 16 + 15] = 0;
        TestSupport.tap(main, card);
        card.image[27 * 16 + 15] = 6;
        app.nfc.AppUtils.finishOperation(main);
        main = TestSupport.main(null);
        assertTrue(acceptSavedRecordAndReread().matches("(?s).*Monedero.*32,50 \u20ac.*"));
    }

    /** A saved record past its expiry is dropped at the tap, not offered. */
    @Test
    public void expiredRecordIsDroppedAtTap() throws Exception {
        byte[] id = card.tag().getId();
        String uid = app.nfc.AppUtils.uidToString(id, id.length);
        Prefs.saveCardToWrite(main, uid, uid + ",1,0,0,1000,0");
        TestSupport.tap(main, card);
        assertFalse(shown(main.getString(R.string.msg_recarga_pendiente)));
        assertFalse(Prefs.hasPendingRecording(main));
        TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof UrlRequestThread));
    }

    /** Exchanging title 1 of codes 1956-1958, which take no title of the list, offers none. */
    @Test
    public void exchangeOffersNoneForZonalTitles() throws Exception {
        CardTest.title1(card, 1956);
        TestSupport.tap(main, card);
        BackendTest.settled();
        main.findViewById(R.id.btnGrabar).performClick();
        shadowOf((AlertDialog) dialog()).clickOnItem(1);
        assertTrue(shown("No hay t\u00edtulos que seleccionar"));
    }

    /** Exchanging title 1 (TUIN, 7 trips) for another from the list, with the server's offers for it. */
    @Test
    public void exchangeThroughOffers() throws Exception {
        TestSupport.server().gateway.setPaying(true);
        String summary = buy(R.id.btnGrabar, 1, "Bono 10 viajes", 0);
        assertTrue(summary, summary.contains("Bono 10 viajes") && summary.contains("8,50 \u20ac"));
        String t = writeAndReread();
        assertTrue(t, t.matches("(?s).*Bono 10 viajes.*>17<.*"));
    }
}
