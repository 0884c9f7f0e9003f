/*
 * Exposes key data through the java.security Key and PrivateKey interfaces. The constructor keeps
 * the results of info.m() and q6.a_2.a(info), and getEncoded rebuilds bytes from both via q6.b_2.a
 * under the fixed format name PKCS#8.
 */
package crypto.keys;

import a1.j_2;

import java.io.IOException;
import java.security.Key;
import java.security.PrivateKey;
import java.util.Arrays;

import u5.l0_2;

public final class SerializablePrivateKey implements Key, PrivateKey {
    /**
     * Transient, so default Java serialization writes neither field.
     */
    private transient m6.a_2 keyData;
    private transient l0_2 algorithm;

    public SerializablePrivateKey(z5.b_2 info) throws IOException {
        algorithm = info.m();
        keyData = (m6.a_2) q6.a_2.a(info);
    }

    @Override
    public final String getFormat() {
        return "PKCS#8";
    }

    @Override
    public final byte[] getEncoded() {
        byte[] encoded = null;
        try {
            // On IOException the catch leaves encoded null, so callers must handle a null return.
            encoded = q6.b_2.a(keyData, algorithm).getEncoded();
        } catch (IOException e) {
            // encoding failed: null is returned
        }

        return encoded;
    }

    @Override
    public final String getAlgorithm() {
        return "NH";
    }

    @Override
    public final int hashCode() {
        return j_2.i(keyData.h());
    }

    @Override
    public final boolean equals(Object obj) {
        // instanceof is false for null, so no separate null check is needed before comparing the
        // h() arrays.
        if (!(obj instanceof SerializablePrivateKey)) {
            return false;
        }

        SerializablePrivateKey other = (SerializablePrivateKey) obj;
        return Arrays.equals(keyData.h(), other.keyData.h());
    }
}
