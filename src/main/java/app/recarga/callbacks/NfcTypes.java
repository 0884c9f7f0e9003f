package app.recarga.callbacks;

// Card/reader types: 0 MIFARE Classic 1K, 1 Classic 4K, 2 Plus SL2, 3 Plus SL3.
public final class NfcTypes {
    private static final int[] SAKS = {0x08, 0x18, 0x10, 0x20};
    private static final String[] NAMES = {"MIFARE Classic 1K", "MIFARE Classic 4K", "MIFARE Plus SL2", "MIFARE Plus SL3"};

    public static int toSak(int type) {
        return type >= 0 && type < SAKS.length ? SAKS[type] : 0;
    }

    public static String getTypeName(int type) {
        return type >= 0 && type < NAMES.length ? NAMES[type] : "Desconocido";
    }

    // 1 = Crypto1 keys (Classic), 2 = MIFARE Plus (AES)
    public static int getKeyType(int type) {
        return type >= 2 ? 2 : 1;
    }
}
