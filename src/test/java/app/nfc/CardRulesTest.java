package app.nfc;

import static org.junit.Assert.*;

import com.taldeno.recargasuma.AppConstants;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import parsing.ListParser;

/** The rules the card and reply parsers rest on: the block check byte, the byte order, the splitters. */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {
    /** A field written in view order reads back through the reversed card order, and the check byte covers card bytes 0-14. */
    @Test
    public void checkByteAndByteOrder() {
        byte[] view = new byte[16];
        view = DateCodec.prepareBlock(view, 1824, 6, 12);
        byte[] card = AppUtils.reverse(view);
        card[15] = AppUtils.computeCrc(Arrays.copyOf(card, 15));
        assertEquals(1824, AppUtils.bytesToInt(DateCodec.extractBits(AppUtils.reverse(card), 6, 12)));
        assertEquals(1, DateCodec.verifyCrc(card));
        card[3] ^= 0x10;
        assertEquals(0, DateCodec.verifyCrc(card));
        // the serial: the big-endian value of the reversed UID
        assertEquals(0x04030201L, AppUtils.bytesToLong(AppUtils.reverse(new byte[] {1, 2, 3, 4})));
    }

    /** Replies split on the marker (an empty piece is null); lists drop a trailing separator and keep empty pieces. */
    @Test
    public void splitters() {
        byte m = AppConstants.marker[0];
        byte[][] parts = new ByteSplitter(new byte[] {'a', m, m, 'b', 'c'}, m).split();
        assertArrayEquals("a".getBytes(), parts[0]);
        assertNull(parts[1]);
        assertArrayEquals("bc".getBytes(), parts[2]);
        assertArrayEquals(new String[] {"12", "13"}, ListParser.split("12,13,"));
        assertArrayEquals(new String[] {"a", "", "b"}, new StringSplitter("a,,b", ',').split());
    }
}
