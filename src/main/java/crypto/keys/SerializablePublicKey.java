/*
 * Exposes key data through the java.security Key and PublicKey interfaces. The constructor keeps
 * the result of l_2.a(info), and getEncoded rebuilds bytes from it via m_2.a under the fixed
 * format name X.509.
 */
package crypto.keys;

import a1.j_2;

import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;
import java.util.Arrays;

import q6.l_2;
import q6.m_2;

public final class SerializablePublicKey implements Key, PublicKey {
    /**
     * Transient, so default Java serialization does not write it.
     */
    private transient m6.b_2 keyData;

    public SerializablePublicKey(a6.b_2 info) throws IOException {
        keyData = (m6.b_2) l_2.a(info);
    }

    @Override
    public final String getFormat() {
        return "X.509";
    }

    @Override
    public final byte[] getEncoded() {
        byte[] encoded = null;
        try {
            // An IOException here is swallowed, and null is returned instead of bytes.
            encoded = m_2.a(keyData).getEncoded();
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
        return j_2.g(keyData.h());
    }

    @Override
    public final boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof SerializablePublicKey)) {
            return false;
        }

        SerializablePublicKey other = (SerializablePublicKey) obj;
        // Equality compares the h() arrays element by element, not object identity.
        return Arrays.equals(keyData.h(), other.keyData.h());
    }
}
