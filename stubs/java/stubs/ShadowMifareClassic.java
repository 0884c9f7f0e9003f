/*
 * Access rights here come from key A or B alone, not from the trailer access bits a real card
 * checks.
 */
package stubs;

import android.nfc.TagLostException;
import android.nfc.tech.MifareClassic;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

/** Robolectric shadow of MifareClassic backed by the SimulatedCard held to the phone: reads need the sector's key A or B, writes key B. */
@Implements(MifareClassic.class)
public class ShadowMifareClassic extends ShadowBasicTagTechnology {
    @RealObject private MifareClassic real;
    private int sector = -1;
    private boolean keyB;

    private SimulatedCard card() throws IOException {
        SimulatedCard c = SimulatedCard.near(real.getTag().getId());
        if (c == null) throw new TagLostException("Tag was lost.");
        return c;
    }

    @Override
    @Implementation
    protected void connect() throws IOException {
        card();
        super.connect();
    }

    @Override
    @Implementation
    protected void close() {
        sector = -1;
        super.close();
    }

    @Implementation
    protected boolean authenticateSectorWithKeyA(int s, byte[] key) throws IOException {
        return auth(s, key, false);
    }

    @Implementation
    protected boolean authenticateSectorWithKeyB(int s, byte[] key) throws IOException {
        return auth(s, key, true);
    }

    private boolean auth(int s, byte[] key, boolean b) throws IOException {
        if (!isConnected()) throw new IllegalStateException("Call connect() first!");
        keyB = b;
        sector = card().authenticates(s, key, b) ? s : -1;
        return sector == s;
    }

    @Implementation
    protected byte[] readBlock(int block) throws IOException {
        // Unconnected reads throw IOException here, where Android's MifareClassic throws
        // IllegalStateException.
        if (!isConnected() || block / 4 != sector) throw new IOException("Transceive failed");
        return card().read(block);
    }

    @Implementation
    protected void writeBlock(int block, byte[] data) throws IOException {
        if (!isConnected() || block / 4 != sector || !keyB || block == 0) throw new IOException("Transceive failed");
        card().write(block, data);
    }
}
