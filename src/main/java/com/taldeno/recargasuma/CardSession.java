/*
 * Checks and reads one card image held in the inherited cardBuffer as 16-byte blocks. loadCardData
 * copies the image in and calls initCard, which parses it into a CardReader, sets stage to 1 and
 * records whether the TUIN check applies. The checks that read card must run after that call.
 * verifyBlocks tests type, subtype and version, restores mirrored blocks 5/6 and 16/17 in the
 * buffer when one copy is valid, re-parses, then tests the blacklist, returning an integer code.
 * checkCardExpiry and getExpiryValidity judge header dates, readCardInfo returns the UID serial,
 * buildTransaction assembles a TariffManager, and the time and state fields are plain getter and
 * setter storage.
 */
package com.taldeno.recargasuma;

import app.recarga.callbacks.AppConfig;
import app.recarga.callbacks.DebugLog;
import model.CardInfo;
import model.TariffManager;
import app.card.CardHeader;
import app.card.CardReader;
import app.card.TicketTitle;
import app.nfc.AppUtils;
import app.nfc.DateCodec;

import java.util.Arrays;
import java.util.Calendar;

public final class CardSession extends NfcCardReader {
    private long baseTime;
    private long lastTime;
    private int state;

    /**
     * Null until initCard runs; checkCardExpiry, getExpiryValidity, verifyBlocks and readCardInfo
     * dereference it, so loadCardData or initCard must be called first.
     */
    CardReader card;

    /**
     * Copied from card.hasTuin() by each initCard; when true, verifyBlocks computes sector 9's
     * check byte with the UID XOR instead of computeCrc.
     */
    boolean tuinEnabled = false;

    /**
     * 0 until initCard sets it to 1; isMapEmpty treats any other value as an empty map.
     */
    int stage = 0;

    /**
     * Copies exactly 1024 bytes, 64 blocks of 16, so data shorter than that throws
     * IndexOutOfBoundsException before anything is parsed.
     */
    final void loadCardData(byte[] data) {
        System.arraycopy(data, 0, cardBuffer, 0, 1024);
        initCard();
    }

    /**
     * Builds a new CardReader over cardBuffer on every call, gives it its own copy of uid and
     * parses it. stage and tuinEnabled are then set from the result, and verifyBlocks calls this
     * again after rewriting blocks.
     */
    final void initCard() {
        card = new CardReader(cardBuffer);

        card.uid = java.util.Arrays.copyOfRange(uid, 0, uid.length);
        card.readCardData();

        stage = 1;
        tuinEnabled = card.hasTuin();
    }

    /**
     * Passes the header expiry date straight to DateCodec.isStillValid and returns its result,
     * without any of the employer or card-type exceptions applied in checkCardExpiry.
     */
    final int getExpiryValidity() {
        int expiryDate = card.getMifare().getExpiryDate();
        return DateCodec.isStillValid(expiryDate);
    }

    /**
     * Returns 1 without checking any date for employer 20, for employer 30 with type 15 and
     * subtype 5, and for employers 2 or 3. Type 1 subtype 3 also returns 1 when the first element
     * of the split expiry date is 1. Type 2 with subtype 5 or 6 is judged on its issue date moved
     * forward by 5, and every other card on its expiry date, both through DateCodec.isStillValid.
     */
    final int checkCardExpiry() {
        int ret = 0;

        AppUtils.log("Entra en comprobarCadTarjeta()");

        int tipusTm = card.getMifare().getCardType();
        int subtipusTm = card.getMifare().getCardSubtype();
        int empresa = card.getMifare().getEmployerCode();
        int fechaCad = card.getMifare().getExpiryDate();
        int fechaEmisInt = card.getHeader().getIssueDate();
        String fechaEmis = DateCodec.formatShortDate(fechaEmisInt);

        if (empresa == 20) {
            ret = 1;
        } else if ((empresa == 30) && (tipusTm == 15) && (subtipusTm == 5)) {
            ret = 1;
        } else if ((empresa == 2) || (empresa == 3)) {
            DebugLog.log("Empresa Propietaria Tarjeta: ", empresa);
            ret = 1;
        } else {
            int[] efechaCad = DateCodec.splitDate(card.getMifare().getExpiryDate());
            if ((tipusTm == 1) && (subtipusTm == 3) && (efechaCad[0] == 1)) {
                ret = 1;
            } else {
                if ((tipusTm == 2) && ((subtipusTm == 5) || (subtipusTm == 6))) {
                    //Si es tarjeta Joven EFE
                    AppUtils.logTag("TarjetaMobilis", "FechaEmis: " + fechaEmis);
                    int[] fechaEFE = DateCodec.splitDate(fechaEmisInt);
                    AppUtils.logTag("TarjetaMobilis", "fechaEFE[0]: " +
                            fechaEFE[0] + ",fechaEFE[1]: " + fechaEFE[1] +
                            ", fechaEFE[2]: " + fechaEFE[2]);
                    // Repacks the issue date in the layout used for nFecha below, element 2
                    // shifted left 9, element 1 shifted left 5, and element 0 plus 5 in the low
                    // bits where nFecha keeps the year.
                    fechaEmisInt = ((fechaEFE[2] & 0x00ff) << 9);
                    fechaEmisInt |= ((fechaEFE[1] & 0x00ff) << 5);
                    fechaEmisInt |= (fechaEFE[0] + 5) & 0x00ff;
                    Calendar cal = Calendar.getInstance();
                    int Ano = cal.get(Calendar.YEAR) - 2000;
                    int Mes = cal.get(Calendar.MONTH) + 1;    // beware of January
                    int Dia = cal.get(Calendar.DAY_OF_MONTH);
                    // Packs today as day << 9 | month << 5 | (year - 2000); for example, day 10,
                    // month 2 and year value 7 give 5120 + 64 + 7 = 5191. The value is only
                    // formatted for the log.
                    int nFecha = ((Dia & 0x00ff) << 9) | ((Mes & 0x00ff) << 5) | Ano & 0x00ff;
                    AppUtils.logTag("TarjetaMobilis", "Fecha Hoy: " + DateCodec.formatShortDate(nFecha));
                    AppUtils.logTag("TarjetaMobilis", "Fecha Emisión (Jove) + 5 Años: " + DateCodec.formatShortDate(fechaEmisInt));
                    ret = DateCodec.isStillValid(fechaEmisInt);
                    AppUtils.logTag("TarjetaMobilis", "comprobarCadTarjeta::ret: " + ret);
                } else {
                    ret = DateCodec.isStillValid(fechaCad);
                }
            }
        }
        return ret;
    }

    /**
     * Returns 1 when no card has been parsed (stage not 1) or when block 0, the first 16 buffer
     * bytes, equals AppConstants.blankBlock, and 0 otherwise.
     */
    final int isMapEmpty() {
        boolean idcard = true;

        if (stage == 1) {
            byte[] dataUid0 = new byte[16];

            System.arraycopy(cardBuffer, 0, dataUid0, 0, 16);

            idcard = Arrays.equals(dataUid0, AppConstants.blankBlock);
        }

        int mapaVacio = idcard ? 1 : 0;
        DebugLog.log("mapaVacio: ", mapaVacio);

        return mapaVacio;
    }

    /**
     * Returns 0 when the card passes, 7 for an unaccepted type, subtype or version, 1 to 5 from
     * the data-block checks, and 8 for a blacklisted card that is not unlocked. Blocks may be
     * rewritten in cardBuffer, and card is rebuilt before the blacklist test.
     */
    final int verifyBlocks() {
        byte[] bytesLlegits = new byte[15];

        byte[] xorMifareUID = new byte[1];

        int tipoTarjeta;
        int tipoSubTarjeta;
        int result = 0;
        int versionCard;

        // Bucle de verificación del mapa
        byte[] mapBytes = cardBuffer;

        // Se recorren todos los bloques menos el 0
        for (int i = 1; i < 64; i++) {
            byte vCRC;
            byte cCRC;

            // Trailer blocks 3, 7, ..., 63 get a check byte of 0, and block 0 is never visited
            // because the loop starts at 1.
            if (i % 4 != 3) { // Los bloques de control de sector no se calculan
                // Copia los datos del bloque leído, al array de 15 bytes
                System.arraycopy(mapBytes, i * 16, bytesLlegits, 0, 15);

                // Four blocks per sector, so block 37 falls in sector 9 and block 39 is that
                // sector's trailer.
                int sectorActual = i / 4; // Obtenemos el sector del bloque leído

                AppUtils.log("TUIN: " + tuinEnabled);
                // Sector 9 uses the UID-derived XOR only while tuinEnabled is set; otherwise it
                // goes through the same skip-list test as every other sector.
                if (sectorActual == 9 && tuinEnabled) {
                    // Obtenemos el bloque 0
                    byte[] extractXor = new byte[4];
                    byte[] block0 = AppUtils.reverse(readBlock(0));
                    AppUtils.log(
                            AppUtils.dumpHex(
                                    block0,
                                    block0.length,
                                    "Bloque0"
                            )
                    );
                    System.arraycopy(block0, 0, extractXor, 0, 4);

                    // Obtenemos el XOR
                    xorMifareUID[0] = AppUtils.xorUid(extractXor);

                    AppUtils.log("xorMifareUID: " +
                            String.format("%02X", xorMifareUID[0])
                    );
                    cCRC = AppUtils.xorBlock(bytesLlegits, xorMifareUID[0]);
                    AppUtils.log("Sector 9 >> TUIN: " + tuinEnabled);
                } else if (!AppConfig.skipSectors.contains(sectorActual + "")) {
                    cCRC = AppUtils.computeCrc(bytesLlegits);
                } else {
                    continue;
                }
            } else { // Sectores donde el bloque de control de sectores hay que omitirlo
                // Estos bloques no se validan
                cCRC = 0;
            }

            // The stored check byte is byte 15 of the block, the one left out of the 15 bytes
            // copied above, and it is logged beside the calculated value.
            vCRC = mapBytes[(i * 16) + 15];

            AppUtils.log("[" + i + "] => CRCmapa: "
                    + String.format("%02x", vCRC)
                    + " / CRCcalc: "
                    + String.format("%02x", cCRC)
            );

            card.getMifare().getCardType();
            card.getMifare().getCardSubtype();
        }

        CardHeader cardHeader = card.getMifare();
        versionCard = cardHeader.getVersion();

        tipoTarjeta = cardHeader.getCardType();
        tipoSubTarjeta = cardHeader.getCardSubtype();

        DebugLog.log("Tipo tarjeta: " + tipoTarjeta
                + "\nSubtipo tarjeta: " + tipoSubTarjeta
                + "\nVersión:", versionCard);

        // Validación del tipo, subtipo y versión de la tarjeta
        int cardValidity;
        // Each failed test sets its own bit: 1 for type, 2 for subtype and 4 for version. Type 2,
        // subtype 5, version 0 therefore gives 2, and any non-zero value returns 7 before the data
        // blocks are examined.
        if (tipoTarjeta != 1 && tipoTarjeta != 2) {
            cardValidity = 1;
        } else {
            cardValidity = 0;
        }

        if (tipoSubTarjeta != 1 && tipoSubTarjeta != 3) {
            cardValidity |= 2;
        }

        if (versionCard != 0) {
            cardValidity |= 4;
        }

        if (cardValidity != 0) {
            AppUtils.log("Tarjeta no válida [" + cardValidity + "]");
        }

        if (cardValidity != 0) {
            return 7; // Tarjeta no válida
        }

        // Two bits from position 5 are taken from block 6 if its CRC checks, otherwise from block
        // 5 if that one checks; the selector stays 0 when neither does.
        byte selectorDatos = 0;
        byte[] bloque5 = AppUtils.reverse(card.readBlock(5));
        int bloque5Valido = DateCodec.verifyCrc(bloque5);
        byte[] bloque6 = AppUtils.reverse(card.readBlock(6));

        if (DateCodec.verifyCrc(bloque6) == 1) {
            selectorDatos = DateCodec.extractBits(card.readBlock(6), 5, 2)[0];
        } else if (bloque5Valido == 1) {
            selectorDatos = DateCodec.extractBits(card.readBlock(5), 5, 2)[0];
        }

        int bloque6Valido;

        // Selector 0 checks block 12 and the 5/6 pair, and selector 1 checks pairs 5/6 and 16/17
        // together; 2, 3 and any other value change nothing and leave result at 0.
        switch (selectorDatos) {
            case 0:
                byte[] bloque12 = AppUtils.reverse(readBlock(12));
                // An invalid block 12 gives 1 and skips the 5/6 repair.
                result = (DateCodec.verifyCrc(bloque12) == 0) ? 1 : 0;

                if (result == 0) {
                    // Resto de condiciones para selectorDatos = 0
                    bloque5 = AppUtils.reverse(readBlock(5));
                    bloque5Valido = DateCodec.verifyCrc(bloque5);
                    bloque6 = AppUtils.reverse(readBlock(6));
                    bloque6Valido = DateCodec.verifyCrc(bloque6);

                    // When blocks 5 and 6 differ, the one whose CRC checks overwrites the other in
                    // cardBuffer, with block 6 preferred; with neither valid the result is 2.
                    if (!Arrays.equals(bloque5, bloque6)) {
                        if (bloque6Valido == 1) {
                            System.arraycopy(bloque6, 0, cardBuffer, (5 * 16), 16);
                        } else if (bloque5Valido == 1) {
                            System.arraycopy(bloque5, 0, cardBuffer, (6 * 16), 16);
                        } else {
                            result = 2; // Datos ambiguos
                        }
                    }
                }
                break;

            case 1:
                byte[] block16 = AppUtils.reverse(readBlock(16));
                int block16Valid = DateCodec.verifyCrc(block16);
                byte[] block17 = AppUtils.reverse(readBlock(17));
                int block17Valid = DateCodec.verifyCrc(block17);

                bloque5 = AppUtils.reverse(readBlock(5));
                bloque6 = AppUtils.reverse(readBlock(6));
                boolean blocks5And6Equal = Arrays.equals(bloque5, bloque6);
                boolean blocks16And17Equal = Arrays.equals(block16, block17);

                bloque5Valido = DateCodec.verifyCrc(bloque5);
                bloque6Valido = DateCodec.verifyCrc(bloque6);

                result = 0;

                // Blocks 5 and 16 form one copy and 6 and 17 the other. When 5 and 6 differ, the
                // 6/17 copy is restored over 5/16 if both its blocks check, else the 5/16 copy
                // over 6/17 if both of those check, else the result is 4. With 16 and 17 equal,
                // only block 6's CRC decides: 3 if it fails, otherwise the 6/17 copy is restored.
                if (!blocks5And6Equal) {
                    // Resto de condiciones para SelectorDatos = 1
                    if (!blocks16And17Equal) {
                        if ((bloque6Valido != 1) || (block17Valid != 1)) {
                            if ((bloque5Valido != 1) || (block16Valid != 1)) {
                                result = 4; // Datos ambiguos
                            } else {
                                System.arraycopy(bloque5, 0, cardBuffer, (6 * 16), 16);
                                System.arraycopy(block16, 0, cardBuffer, (17 * 16), 16);
                            }
                        } else {
                            // Se recuperan los bloques 6 y 17 y se almacenan en la variable cardBuffer
                            System.arraycopy(bloque6, 0, cardBuffer, (5 * 16), 16);
                            System.arraycopy(block17, 0, cardBuffer, (16 * 16), 16);
                        }
                    } else if (bloque6Valido != 1) {
                        result = 3;
                    } else {
                        System.arraycopy(bloque6, 0, cardBuffer, (5 * 16), 16);
                        System.arraycopy(block17, 0, cardBuffer, (16 * 16), 16);
                    }
                } else if (block16Valid != 1) {
                    result = (!blocks16And17Equal) ? 5 : 0;
                } else if (!blocks16And17Equal) {
                    System.arraycopy(block16, 0, cardBuffer, (17 * 16), 16);
                    System.arraycopy(bloque5, 0, cardBuffer, (6 * 16), 16);
                }
                break;

            case 2:
            case 3:
                break;
            default:
                break;
        }

        // Re-parses from the buffer, so the blacklist fields below are read after any block
        // copies.
        initCard();
        DebugLog.log("comprobarTarjeta() - rT: ", result);

        if (result == 0) {
            // A missing status counts as not blacklisted, and 8 is returned only when the
            // blacklist bits are 1 and the unlock value is 0.
            int l_negra = card.status == null
                    ? 0
                    : card.status.getBlacklistBits();
            int tDesbloq = card.personal.getBlacklistUnlock();

            if ((l_negra == 1) && (tDesbloq == 0)) {
                result = 8;
            }
        }

        return result;
    }

    /**
     * Builds a TariffManager for one ticket. The title code is set before init() and clear();
     * serial, ticket, mode and phoneNumber are set after them.
     */
    final TariffManager buildTransaction(
            TicketTitle ticket,
            CardInfo securityBlock,
            int mode,
            String phoneNumber
    ) {
        TariffManager transaction = new TariffManager();

        int codigo = ticket.getTitleCode();
        AppUtils.log("Código título: " + codigo);
        transaction.setTitleCode(codigo);

        transaction.init();
        transaction.clear();
        // The serial comes from the CardInfo passed in, not from this session's uid.
        transaction.setSerial(securityBlock.getSerial());
        transaction.setTitle(ticket);
        transaction.setMode(mode);
        transaction.setPhoneNumber(phoneNumber);

        return transaction;
    }

    /**
     * Copies block offset starting at byte offset * 16 (block 5 starts at 80) and returns it
     * through AppUtils.reverse; an offset past the buffer throws IndexOutOfBoundsException.
     */
    final byte[] readBlock(int offset) {
        byte[] result = new byte[16];

        System.arraycopy(
                cardBuffer,
                offset * 16,
                result,
                0,
                16
        );

        return AppUtils.reverse(result);
    }

    /**
     * Lee y registra los datos de la tarjeta y devuelve la información con su número de serie
     *
     * @return CardInfo con el número de serie de la tarjeta
     */
    final CardInfo readCardInfo() {
        // Obtenemos número de serie UID
        long nSerieL = AppUtils.bytesToLong(AppUtils.reverse(
                java.util.Arrays.copyOfRange(uid, 0, uid.length)));
        // The serial is the uid with its byte order reversed, read as a long.
        AppUtils.log("nSerieL: " + nSerieL);

        // Número de tarjeta de 40 bits del bloque 1
        byte[] nTarjeta = DateCodec.extractBits(readBlock(1), 1, 40);
        AppUtils.log(AppUtils.dumpHex(nTarjeta, nTarjeta.length, "Número tarjeta"));

        byte[] bloque5 = card.readBlock(5);

        // Obtenemos el array de títulos
        byte[] titulos = DateCodec.extractBits(bloque5, 1, 4);
        AppUtils.log(AppUtils.dumpHex(
                titulos,
                titulos.length,
                "Títulos activos"
        ));

        // Obtenemos los bits de lista negra
        byte[] listaNegra = DateCodec.extractBits(bloque5, 114, 1);
        AppUtils.dumpHex(
                listaNegra,
                listaNegra.length,
                "Bits de Lista Negra"
        );

        // Obtenemos los bits de desbloqueo de la lista negra
        byte[] desbloqueo = DateCodec.extractBits(card.readBlock(10), 45, 1);
        AppUtils.log(AppUtils.dumpHex(
                desbloqueo,
                desbloqueo.length,
                "Bits de Desbloqueo Lista Negra"
        ));

        // Obtenemos fecha de caducidad
        byte[] fechaCad = DateCodec.extractBits(card.readBlock(4), 19, 14);
        AppUtils.log(AppUtils.dumpHex(
                fechaCad,
                fechaCad.length,
                "Fecha caducidad"
        ));

        // Only the serial is set on the returned CardInfo; the card number, titles, blacklist,
        // unlock and expiry values extracted above feed the log.
        CardInfo info = new CardInfo();
        DateCodec.readUnsignedShort(fechaCad); // Fecha caducidad
        info.setSerial(nSerieL);

        byte tituloActivo = titulos[0];
        byte tLNegra = listaNegra[0];
        byte tDesbloq = desbloqueo[0];

        return info;
    }

    @Override
    public final void setReadMode(int mode) {
        // Stores the mode that getState returns; baseTime and lastTime are held the same way
        // through their setters.
        state = mode;
    }

    public final long getLastTime() {
        return lastTime;
    }

    final long getBaseTime() {
        return baseTime;
    }

    public final int getState() {
        return state;
    }

    public final void setLastTime(long value) {
        lastTime = value;
    }

    final void setBaseTime(long value) {
        baseTime = value;
    }
}
