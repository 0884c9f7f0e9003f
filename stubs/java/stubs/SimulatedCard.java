package stubs;

import android.nfc.Tag;
import android.os.Bundle;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The card stand-in: a Mifare Classic 1K image (card order, from stubs/card/card.hex) whose sector trailers hold keys A and B. */
public final class SimulatedCard {
    private static final Map<String, SimulatedCard> NEAR = new HashMap<>();
    public final byte[] image = new byte[1024];
    public final byte[] uid;

    public SimulatedCard() throws IOException {
        int b = 0;
        for (String line : Files.readAllLines(Paths.get("stubs/card/card.hex"))) {
            if (line.startsWith("#")) continue;
            for (int i = 0; i < 16; i++) image[b * 16 + i] = (byte) Integer.parseInt(line.substring(i * 2, i * 2 + 2), 16);
            b++;
        }
        uid = Arrays.copyOf(image, 4);
    }

    static SimulatedCard near(byte[] id) {
        return NEAR.get(Arrays.toString(id));
    }

    /** The tag a phone sees when this card is held to it: NfcA (SAK 0x08, ATQA 0004) and MifareClassic. */
    public Tag tag() throws Exception {
        NEAR.clear();
        NEAR.put(Arrays.toString(uid), this);
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[] {0x04, 0x00});
        return (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
                .invoke(null, uid, new int[] {1, 8}, new Bundle[] {nfcA, new Bundle()}, 0L);
    }

    /** Key A is trailer bytes 0-5, key B bytes 10-15. */
    boolean authenticates(int sector, byte[] key, boolean keyB) {
        int t = (sector * 4 + 3) * 16 + (keyB ? 10 : 0);
        return key != null && Arrays.equals(key, Arrays.copyOfRange(image, t, t + 6));
    }

    /** A trailer reads with key A hidden, as on a real card. */
    byte[] read(int block) {
        byte[] b = Arrays.copyOfRange(image, block * 16, block * 16 + 16);
        if (block % 4 == 3) Arrays.fill(b, 0, 6, (byte) 0);
        return b;
    }

    void write(int block, byte[] data) {
        System.arraycopy(data, 0, image, block * 16, 16);
    }
}
