package com.taldeno.recargasuma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import app.nfc.Prefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.SimulatedCard;

/** A transit card held to the phone (stubs/card/card.hex): the read, its checks and the pages that show it. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {
    MainActivity main;
    SimulatedCard card;

    @Before
    public void start() throws Exception {
        TestSupport.server();
        TestSupport.nfcDevice();
        TestSupport.registeredPhone("34600000000");
        card = new SimulatedCard();
        main = TestSupport.main(null);
    }

    static String html(View v) {
        if (v instanceof WebView) return shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            String s = html(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    /** Clicks a main-screen button, returns the page it shows and goes back to the main screen. */
    String page(int button) {
        main.findViewById(button).performClick();
        String s = html(main.getWindow().getDecorView());
        main.onBackScreen();
        main.showMainScreen();
        return s;
    }

    String menu(int item) {
        shadowOf(main).clickMenuItem(item);
        return html(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void tapReadsCardAndShowsSummary() throws Exception {
        TestSupport.tap(main, card);
        assertEquals(main.getString(R.string.tarjeta_leida_correctamente), ShadowToast.getTextOfLatestToast());
        String s = page(R.id.btnInfoValidaciones);
        for (String v : new String[] {"2030/12/31", "1295 7888 2664", "1234567890"}) assertTrue(v, s.contains(v));
    }

    @Test
    public void pagesShowTheCard() throws Exception {
        TestSupport.tap(main, card);
        assertTrue(page(R.id.btnTitulos).matches("(?s).*T\u00edtulo TUIN.*>7<.*Monedero.*12,50 \u20ac.*"));
        assertTrue(page(R.id.btnValidaciones).matches("(?s).*\\[V1\\].*2024/03/15 08:30.*\\[V0\\].*2024/03/12 07:45.*\\[V3\\].*\\[V2\\].*Monedero.*"));
        assertTrue(page(R.id.btnRecargas).matches("(?s).*T\u00edtulo TUIN.*01/03/2024.*10,00 &euro;.*Monedero.*10/02/2024.*20,00 &euro;.*"));
        assertTrue(page(R.id.btnDatosPersonales).matches("(?s).*MARIA.*GARCIA LOPEZ.*\\*\\*\\*4567\\*\\*.*123456.*"));
        assertTrue(page(R.id.btnDatosViaje).matches("(?s).*MTVSCE.*>350<.*2024/03/15 08:30.*"));
        shadowOf(main).clickMenuItem(R.id.item_cancelar_recarga);
        assertTrue(html(main.getWindow().getDecorView()).matches("(?s).*N&uacute;mero de tarjeta: 1234567890.*Datos TUIN.*"));
    }

    /** Before a read the card's pages can't be opened; on a card whose title 1 is no TUIN title, the travel-data page can't. */
    @Test
    public void pagesNeedTheirCardData() throws Exception {
        int[] pages = {R.id.btnTitulos, R.id.btnValidaciones, R.id.btnInfoValidaciones, R.id.btnRecargas, R.id.btnDatosPersonales, R.id.btnDatosViaje};
        for (int b : pages) {
            assertFalse(main.findViewById(b).isEnabled());
            main.findViewById(b).performClick();
        }
        withoutTuin(card);
        TestSupport.tap(main, card);
        assertTrue(page(R.id.btnTitulos).contains("Bono 10 viajes"));
        assertFalse(main.findViewById(R.id.btnDatosViaje).isEnabled());
        main.findViewById(R.id.btnDatosViaje).performClick();
        assertEquals(0, main.currentScreen);
    }

    /** Title 1 becomes "Bono 10 viajes" (code 112): a card with no TUIN data. */
    static void withoutTuin(SimulatedCard card) {
        title1(card, 112);
    }

    /** Title 1's code (below 2048) becomes the one given: block 12 bits 6-17, check byte kept. */
    static void title1(SimulatedCard card, int code) {
        byte b0 = (byte) (card.image[12 * 16] & 0x1F | (code & 7) << 5), b1 = (byte) (code >> 3);
        card.image[12 * 16 + 15] ^= card.image[12 * 16] ^ b0 ^ card.image[12 * 16 + 1] ^ b1;
        card.image[12 * 16] = b0;
        card.image[12 * 16 + 1] = b1;
    }

    /** The sector map, the database counts and dump, and the button that empties the map for a new read. */
    @Test
    public void mapDatabaseAndReset() throws Exception {
        TestSupport.tap(main, card);
        shadowOf(main).clickMenuItem(R.id.menu_reset);
        String map = ((TextView) main.findViewById(R.id.label_about)).getText().toString();
        assertTrue(map.startsWith("Sector 0\n1a2b3c4d40080400"));
        assertTrue(map.contains("Sector 15\n"));
        main.showMainScreen();
        String db = menu(R.id.menu_ficheros);
        assertTrue(db, db.matches("(?s).*nT\u00edtulos: 13.*Operadores: 7.*Operaciones: 1.*Abono mensual.*Valencia.*"));
        main.findViewById(R.id.btnLeer).performClick();
        assertEquals(1, main.mapCache.isMapEmpty());
        assertEquals(34, main.currentScreen);
        TestSupport.tap(main, card);
        assertEquals(0, main.mapCache.isMapEmpty());
        assertEquals(0, main.currentScreen);
    }

    /** Copies that differ are repaired from the good one (data selector 0 and 1); a bad block 12, a blacklisted card and a
     *  card subtype the app does not take give their codes. */
    @Test
    public void damagedAndBlockedCards() throws Exception {
        card.image[5 * 16 + 4] = 9; // block 5 trips 7 -> 9, check byte left stale: block 6 is the good copy
        TestSupport.tap(main, card);
        assertEquals(0, main.mapCache.verifyBlocks());
        assertEquals(7, main.mapCache.card.getTitle1().getTripBalance());
        card.image[12 * 16 + 15] ^= 1;
        TestSupport.tap(main, card);
        assertEquals(1, main.mapCache.verifyBlocks());
        card = new SimulatedCard();
        for (int b : new int[] {5, 6}) { // VBLN (block 5 bit 114) set, check byte kept right; UDLN 0
            card.image[b * 16 + 14] |= 2;
            card.image[b * 16 + 15] ^= 2;
        }
        TestSupport.tap(main, card);
        assertEquals(8, main.mapCache.verifyBlocks());
        card = new SimulatedCard();
        card.image[4 * 16] = 0x21; // card subtype 2 (block 4 bits 5-8), check byte kept
        card.image[4 * 16 + 15] ^= 0x30;
        TestSupport.tap(main, card);
        assertEquals(7, main.mapCache.verifyBlocks());
        card = new SimulatedCard();
        card.image[5 * 16 + 4] = 9;
        for (int b : new int[] {5, 6}) { // data selector 1 (block 6 bits 5-6): blocks 5/16 and 6/17 are the pairs
            card.image[b * 16] |= 0x10;
            card.image[b * 16 + 15] ^= 0x10; // block 5's stays stale
        }
        TestSupport.tap(main, card);
        assertEquals(0, main.mapCache.verifyBlocks());
        assertEquals(7, main.mapCache.card.getTitle1().getTripBalance());
    }

    /** A sector whose key A the reader does not know: the read fails, nothing is shown, the failure is logged. */
    @Test
    public void wrongKeyFails() throws Exception {
        card.image[23 * 16] = 0; // sector 5 trailer: key A no longer FF..FF
        TestSupport.tap(main, card);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, main.mapCache.isMapEmpty());
        assertEquals(View.INVISIBLE, main.secondaryProgressBar.getVisibility());
        assertTrue(menu(R.id.menu_ficheros).matches("(?s).*Operaciones: 1<br/>.*\\|1<br/></p>.*"));
    }
}
