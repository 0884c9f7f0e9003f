/*
 * Produces a random 22-character URL-safe Base64 id from a fresh UUID. The 16 UUID bytes go into a
 * 17-byte buffer. The original first byte is copied to the spare last byte, and the high four bits
 * of the first byte are replaced by the fixed pattern 0111. The buffer is then encoded and
 * trimmed.
 */
package app.installation;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public final class FidGenerator {
    private static final byte LOW_NIBBLE_MASK =
            Byte.parseByte("00001111", 2);

    private static final byte VERSION_BITS =
            Byte.parseByte("01110000", 2);

    public final String generateFid() {
        UUID randomUUID = UUID.randomUUID();
        // One byte beyond the 16 UUID bytes, so the first byte can be kept after it is
        // overwritten.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[17]);
        buffer.putLong(randomUUID.getMostSignificantBits());
        buffer.putLong(randomUUID.getLeastSignificantBits());
        byte[] array = buffer.array();
        // Keeps the original first byte at the end and stamps the fixed prefix bits into the first byte.
        array[16] = array[0];
        // Example: a first byte of 0xA5 becomes (0xA5 & 0x0F) | 0x70 = 0x75, so every id carries
        // the same high nibble.
        array[0] = (byte) ((array[0] & LOW_NIBBLE_MASK) | VERSION_BITS);
        // 17 bytes encode to 23 characters without padding. Keeping 22 covers 132 bits: all 16
        // leading bytes plus the top four bits of the copied original byte.
        return new String(Base64.encode(array, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), Charset.defaultCharset()).substring(0, 22);
    }
}
