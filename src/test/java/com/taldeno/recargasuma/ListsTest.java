package com.taldeno.recargasuma;

import static org.junit.Assert.*;

import app.nfc.Prefs;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.BackendServer;
import stubs.SimulatedCard;

/** Lists the server keeps for a card (request 34): the card's own block (list 1) and unblock (list 2) written on the next tap. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    BackendServer server;
    MainActivity main;
    SimulatedCard card;

    @Before
    public void start() throws Exception {
        server = TestSupport.server();
        TestSupport.nfcDevice();
        TestSupport.registeredPhone("34600444555");
        card = new SimulatedCard();
        main = TestSupport.main(null);
    }

    @After
    public void forget() {
        server.cardLists.clear();
    }

    /** List `type` waits for the card; the read asks for it and the app asks for the card again. */
    String listRead(int type) throws Exception {
        String sn = BackendServer.sn(card.uid);
        server.cards.put(sn, card.image.clone()); // the back office's record of the card
        server.cardLists.put(sn, List.of(type));
        TestSupport.tap(main, card);
        BackendTest.settled();
        assertEquals(34, main.currentScreen);
        return sn;
    }

    /** The list's write, its message, the server told; a new read gives verifyBlocks' code. */
    int writeAndReread(String sn, String operation) throws Exception {
        TestSupport.tap(main, card);
        assertTrue(BackendTest.shown().contains(main.getString(R.string.tarjeta_grabada_correctamente)));
        BackendTest.settled();
        assertTrue(server.uploads.stream().anyMatch(u -> u.contains("mifareUID=" + sn) && u.contains(operation)));
        assertEquals(List.of(), server.cardLists.get(sn));
        TestSupport.tap(main, card);
        BackendTest.settled();
        assertNotEquals(34, main.currentScreen); // nothing left waiting
        return main.mapCache.verifyBlocks();
    }

    @Test
    public void blockOwnCard() throws Exception {
        String sn = listRead(1);
        assertEquals(8, writeAndReread(sn, "operacion=4"));
        assertEquals(2, card.image[5 * 16 + 14] & 2); // VBLN
    }

    @Test
    public void unblockOwnCard() throws Exception {
        for (int b : new int[] {5, 6}) { // a blocked card: VBLN set, check byte kept right
            card.image[b * 16 + 14] |= 2;
            card.image[b * 16 + 15] ^= 2;
        }
        String sn = listRead(2);
        assertEquals(0, writeAndReread(sn, "operacion=3"));
        assertTrue(server.uploads.contains("/mapa/subir LGTR_34600444555 " + BackendServer.hex(card.uid))); // list 2: the card goes to the service
        assertTrue(Arrays.equals(new SimulatedCard().image, card.image));
    }

    /** Another card held instead of the one read: nothing written, the list still waits. */
    @Test
    public void otherCardSerialDoesNotMatch() throws Exception {
        String sn = listRead(1);
        card.uid[0] ^= 1;
        card.image[0] ^= 1;
        TestSupport.tap(main, card);
        assertTrue(BackendTest.shown().contains(main.getString(R.string.serie_no_coincide)));
        assertEquals(0, card.image[5 * 16 + 14] & 2);
        assertEquals(List.of(1), server.cardLists.get(sn));
    }
}
