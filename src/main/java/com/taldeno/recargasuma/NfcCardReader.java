package com.taldeno.recargasuma;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;

import app.blocks.Bloque;
import app.nfc.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

// Mifare Classic 1K access: reads the 1024-byte card image (card order) and writes blocks with the keys B of AppUtils.applyKeys.
public abstract class NfcCardReader {
    // Default keys A tried on every sector: the platform's own defaults.
    static final byte[][] KEYS_A = {MifareClassic.KEY_DEFAULT, MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY,
            MifareClassic.KEY_NFC_FORUM};

    byte[] uid;
    byte[] cardBuffer = new byte[1024];

    public abstract void setReadMode(int mode);

    private static MifareClassic open(Tag tag) throws IOException {
        MifareClassic m = MifareClassic.get(tag);
        if (m == null) {
            throw new IOException("Tarjeta no Mifare Classic");
        }
        m.connect();
        return m;
    }

    // keyType 1: the sector's key B (6 bytes per sector); otherwise the default keys A.
    private static boolean auth(MifareClassic m, int sector, int keyType) throws IOException {
        if (keyType == 1) {
            byte[] k = AppUtils.getKeysB();
            return m.authenticateSectorWithKeyB(sector, Arrays.copyOfRange(k, sector * 6, sector * 6 + 6));
        }
        for (byte[] k : KEYS_A) {
            if (m.authenticateSectorWithKeyA(sector, k)) {
                return true;
            }
        }
        return false;
    }

    public final byte[] readCard(Tag tag, int mode) throws IOException {
        uid = Arrays.copyOf(tag.getId(), tag.getId().length);
        NfcA a = NfcA.get(tag);
        int sak = a == null ? 0x08 : a.getSak();
        // reader/card type as NfcTypes numbers it: 0 Classic 1K, 1 Classic 4K, 2 Plus SL2, 3 Plus SL3
        setReadMode(sak == 0x18 ? 1 : sak == 0x10 || sak == 0x11 ? 2 : sak == 0x20 ? 3 : 0);
        byte[] data = new byte[1024];
        MifareClassic m = open(tag);
        try {
            for (int s = 0; s < 16; s++) {
                if (!auth(m, s, mode)) {
                    throw new IOException("Fallo autenticación sector " + s);
                }
                for (int i = 0; i < 4; i++) {
                    System.arraycopy(m.readBlock(s * 4 + i), 0, data, (s * 4 + i) * 16, 16);
                }
            }
        } finally {
            m.close();
        }
        System.arraycopy(data, 0, cardBuffer, 0, 1024);
        return data;
    }

    public final int tryDefaultKeysA(Tag tag) throws IOException {
        MifareClassic m = open(tag);
        try {
            return auth(m, 0, 0) ? 1 : 0;
        } finally {
            m.close();
        }
    }

    // One block as the card returns it, or null when its sector does not authenticate.
    public final byte[] readBlock(Tag tag, int block, int keyType) throws IOException {
        MifareClassic m = open(tag);
        try {
            return auth(m, block / 4, keyType) ? m.readBlock(block) : null;
        } finally {
            m.close();
        }
    }

    // data is in view order; the card gets it reversed.
    public final boolean writeBlock(Tag tag, int block, byte[] data) {
        return writeBlockVerified(tag, block, data, 1, false);
    }

    // Writes with keyType, then (verify) reads the block back and compares.
    public final boolean writeBlockVerified(Tag tag, int block, byte[] data, int keyType, boolean verify) {
        byte[] card = AppUtils.reverse(data);
        try {
            MifareClassic m = open(tag);
            try {
                if (!auth(m, block / 4, keyType)) {
                    return false;
                }
                m.writeBlock(block, card);
                return !verify || Arrays.equals(m.readBlock(block), card);
            } finally {
                m.close();
            }
        } catch (IOException e) {
            AppUtils.log("writeBlock[" + block + "]: " + e);
            return false;
        }
    }

    // Writes the blocks of the list (view-order hex bloqueG), one key-B authentication per sector.
    public final boolean writeSectors(Tag tag, ArrayList bloques) {
        try {
            MifareClassic m = open(tag);
            try {
                int sector = -1;
                for (Object o : bloques) {
                    Bloque b = (Bloque) o;
                    if (b.numero % 4 == 3) {
                        continue;
                    }
                    if (b.numero / 4 != sector && !auth(m, sector = b.numero / 4, 1)) {
                        return false;
                    }
                    m.writeBlock(b.numero, AppUtils.reverse(AppUtils.hexToBytes(b.bloqueG)));
                }
                return true;
            } finally {
                m.close();
            }
        } catch (IOException e) {
            AppUtils.log("writeSectors: " + e);
            return false;
        }
    }
}
