/*
 * Decodes a card's stored byte image into typed records. The caller builds it from the raw image
 * and sets the public uid field, then calls readCardData. That method reads 16-byte blocks through
 * readBlock and pulls bit fields from them with DateCodec.extractBits. From these it fills the
 * titles, TUIN data, load records, card header, manufacturing header, balances, validation status,
 * history and, last, the passenger data. Until readCardData has run, the getters return null or 0,
 * and writeBlock puts bytes back into the same raw array that readBlock copies from.
 */
package app.card;

import java.nio.charset.StandardCharsets;

import app.nfc.AppUtils;
import app.nfc.DateCodec;
import app.recarga.callbacks.DebugLog;
import app.recarga.callbacks.ErrorLogger;
import html.HtmlUtils;

public final class CardReader implements Cloneable {
    /**
     * Built by readCardData from the uid and blocks 4 and 1, and assigned before the balances and
     * history are read.
     */
    private CardHeader mifare = null;
    private CardTitles titles = null;
    private PurseBalances balances = null;
    /**
     * Set only at the very end of readCardData, by readPersonal.
     */
    public PassengerInfo personal;
    /**
     * Holds four or eight entries, chosen by the th8 bit of block 4; an entry is null wherever
     * readHistory rejects its block on the CRC check.
     */
    private ValidationRecord[] history;
    private ManufacturingInfo header = null;
    private LoadRecord dataSet1;
    private LoadRecord dataSet2;
    private TicketTitle title1 = null;
    private TicketTitle title2 = null;
    /**
     * Assigned as soon as block 5 is parsed, before the history and passenger data are read.
     */
    public ValidationStatus status = null;
    /**
     * Holds the whole card image as consecutive 16-byte blocks, with block n at byte offset n *
     * 16, kept in the form that readBlock unmasks.
     */
    public byte[] raw;
    /**
     * Must be set by the caller before readCardData, which reads its length and bytes with no null
     * check.
     */
    public byte[] uid;
    /**
     * Replaced only when title 1 carries one of the TUIN codes; otherwise it keeps the object from
     * an earlier call, or null.
     */
    public TuinData tuin = null;
    boolean hasTuin = false;
    /**
     * Holds the 3-bit field at bit 118 of block 5, or the TUIN hita value when TUIN data was read.
     */
    private int validationType = 0;

    public CardReader(byte[] rawBytes) {
        // Stores the reference without copying it, so later writeBlock calls also change the
        // caller's array.
        this.raw = rawBytes;
    }

    /**
     * Reads name and surname from blocks 9 and 14, the document fields from block 10 and the
     * traveler code from block 4. A failure to decode the name or surname is logged and leaves an
     * empty string, and the read continues.
     */
    private PassengerInfo readPersonal() {
        byte[] data = readBlock(9);
        // Fields lie back to back: the 112-bit name starting at bit 1 ends where the 7-bit birth
        // year begins, at bit 113.
        byte[] nameValue = DateCodec.extractBits(data, 1, 112);
        String name = "";

        try {
            byte[] recoveredName = AppUtils.unmask(nameValue);
            name = new String(recoveredName, StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            ErrorLogger.log("Exception: ", e);
        }

        byte[] uanValue = DateCodec.extractBits(data, 113, 7);
        AppUtils.log("A\u00f1o nacimiento: " + uanValue[0]);

        data = readBlock(14);
        nameValue = DateCodec.extractBits(data, 1, 120);
        String surname = "";

        try {
            byte[] surname1 = AppUtils.unmask(nameValue);
            surname = new String(surname1, StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            ErrorLogger.log("Exception: ", e);
        }

        data = readBlock(10);
        // Block 10 holds a 1-bit document kind, a 40-bit value at bit 3 and a second 40-bit value
        // at bit 80, with single-bit flags between them.
        byte[] utpdoc = DateCodec.extractBits(data, 1, 1);
        byte[] uddValue = DateCodec.extractBits(data, 2, 1);
        byte[] udValue = DateCodec.extractBits(data, 3, 40);
        byte[] uasValue = DateCodec.extractBits(data, 43, 2);
        byte[] ublValue = DateCodec.extractBits(data, 45, 1);
        byte[] upmlValue = DateCodec.extractBits(data, 46, 1);
        byte[] ubtpValue = DateCodec.extractBits(data, 47, 1);
        byte[] ubtvValue = DateCodec.extractBits(data, 48, 1);
        byte[] ufcValue = DateCodec.extractBits(data, 51, 9);
        byte[] ucpinValue = DateCodec.extractBits(data, 60, 20);
        byte[] ud = DateCodec.extractBits(data, 80, 40);
        AppUtils.logHex(data, data.length, "Bloque 10");
        AppUtils.log("UBDD: " + String.format("%02X", uddValue[0]));
        AppUtils.log("UAS: " + String.format("%02X", uasValue[0]));
        AppUtils.log("UBTP: " + String.format("%02X", ubtpValue[0]));
        AppUtils.log("UBTV: " + String.format("%02X", ubtvValue[0]));
        AppUtils.log("UFC: " + String.format("%02X", AppUtils.bytesToInt(ufcValue)));
        AppUtils.log("UCPIN: " + String.format("%04X", AppUtils.bytesToInt(ucpinValue)));
        AppUtils.logHex(ud, ud.length, "UD");
        AppUtils.log("UD: " + AppUtils.toHex(ud));
        byte[] unmaskedUd = AppUtils.unmask(ud);
        AppUtils.log("UDinv: " + AppUtils.toHex(unmaskedUd));
        String udStr;
        int tipoDoc;

        // tipoDoc has four outcomes. Kind bit 0 gives 1 when the upml bit is set and 0 otherwise.
        // Kind bit 1 gives 3 when upml is set and 2 otherwise.
        if ((utpdoc[0] & 1) == 0) {
            // In this layout the last unmasked byte is a letter, and the bytes before it are BCD
            // digits with swapped nibbles, so they are swapped back before conversion.
            byte[] dniBCD = new byte[unmaskedUd.length - 1];
            System.arraycopy(unmaskedUd, 0, dniBCD, 0, unmaskedUd.length - 1);
            DateCodec.swapNibbles(dniBCD);
            AppUtils.log("dniBCD: " + AppUtils.toHex(dniBCD));
            byte letra = unmaskedUd[unmaskedUd.length - 1];
            AppUtils.log("letra: " + letra + ", letraS: " + Integer.toHexString(letra & 0xFF));
            try {
                udStr = DateCodec.bcdToString(dniBCD) + " - " + ((char) letra);
            } catch (Exception e) {
                ErrorLogger.log("Exception: ", e);
                udStr = "";
            }
            if ((upmlValue[0] & 1) == 1) {
                tipoDoc = 1;
            } else {
                tipoDoc = 0;
            }
        } else {
            // The trailing letter in this branch comes from the first 40-bit value at bit 3, not
            // from ud.
            byte[] letraDNI = AppUtils.unmask(udValue);
            if ((upmlValue[0] & 1) == 1) {
                // Here the letter leads and the BCD digits follow from index 1, the reverse of the
                // kind-0 layout; a bcdToString failure in this branch is not caught and propagates
                // out of readCardData.
                byte letra = unmaskedUd[0];
                byte[] dniBCD = new byte[unmaskedUd.length - 1];
                System.arraycopy(unmaskedUd, 1, dniBCD, 0, unmaskedUd.length - 1);
                DateCodec.swapNibbles(dniBCD);
                udStr = ((char) letra) + DateCodec.bcdToString(dniBCD) + ((char) letraDNI[0]);
                tipoDoc = 3;
            } else {
                // new String(byte[]) decodes with the platform default charset, unlike the
                // ISO-8859-1 used for name and surname.
                udStr = new String(unmaskedUd) + new String(letraDNI);
                tipoDoc = 2;
            }
        }

        data = readBlock(4);
        byte[] ucvStr = DateCodec.extractBits(data, 33, 24);
        // Joins three bytes big-endian as unsigned values; for example 0x01, 0x02 and 0x03 give
        // 66051.
        int ucvi = (ucvStr[0] & 0xFF) << 16 | (ucvStr[1] & 0xFF) << 8 | ucvStr[2] & 0xFF;
        byte[] ucvnValue = DateCodec.extractBits(data, 57, 20);
        AppUtils.log("UCNV: " + String.format("%04X", AppUtils.bytesToInt(ucvnValue)));

        PassengerInfo p = new PassengerInfo();
        p.setName(name.trim());
        p.setSurnames(surname.trim());
        p.setBirthYear(uanValue[0]);
        p.setTravelerCode(ucvi);
        p.setIdNumber(udStr);
        p.setDocumentType(tipoDoc);
        p.setBlacklistUnlock(ublValue[0]);
        AppUtils.log("Apellidos: " + surname);
        AppUtils.log("nombre: " + name);
        AppUtils.log("tipoDoc: " + tipoDoc);
        DebugLog.log(new StringBuilder("UCVI: "), ucvi);
        return p;
    }

    /**
     * Returns null when verifyCrc on the byte-reversed block reports 0. Otherwise it parses the
     * fields from the block in its original byte order.
     */
    private ValidationRecord readHistory(byte[] data) {
        ValidationRecord h = new ValidationRecord();
        byte[] reversed = AppUtils.reverse(data);
        int crcValid = DateCodec.verifyCrc(reversed);
        if (crcValid == 0) {
            AppUtils.log("hV ser\u00e1 null");
            return null;
        }
        // Fields follow each other from bit 1: a 4-bit type, 4-bit multiple validation, 2-bit
        // purse/bonus use, the 12-bit title at bit 11, the 25-bit date-time at bit 23, and so on
        // up to the 8-bit exit count at bit 108.
        byte[] uTipoVal = DateCodec.extractBits(data, 1, 4);
        h.setValidationType(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 5, 4);
        h.setMultipleValidation(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 9, 2);
        h.setPurseBonusUse(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 11, 12);
        // Joins two bytes high byte first; for example 0x03 and 0x10 give 0x310, which is 784.
        int uTituloVal = (uTipoVal[0] & 0xFF) << 8 | uTipoVal[1] & 0xFF;
        h.setTitleCode(uTituloVal);
        uTipoVal = DateCodec.extractBits(data, 23, 25);
        int uFechaVal = DateCodec.readInt32(uTipoVal);
        h.setDateTime(uFechaVal);
        uTipoVal = DateCodec.extractBits(data, 48, 5);
        h.setOperatorCompany(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 53, 3);
        h.setStationInfo(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 56, 13);
        int uParadaVal = (uTipoVal[0] & 0xFF) << 8 | uTipoVal[1] & 0xFF;
        h.setStopCode(uParadaVal);
        uTipoVal = DateCodec.extractBits(data, 69, 6);
        h.setMachineNumber(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 75, 13);
        int uNumVal = (uTipoVal[0] & 0xFF) << 8 | uTipoVal[1] & 0xFF;
        h.setEquipmentNumber(uNumVal);
        uTipoVal = DateCodec.extractBits(data, 88, 12);
        int uUsosVal = (uTipoVal[0] & 0xFF) << 8 | uTipoVal[1] & 0xFF;
        h.setUnitsConsumed(uUsosVal);
        uTipoVal = DateCodec.extractBits(data, 100, 8);
        h.setAccumulatedEntries(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 108, 8);
        h.setAccumulatedExits(uTipoVal[0]);
        AppUtils.log("hV no es null");
        return h;
    }

    /**
     * Copies block bloque into a fresh 16-byte array and unmasks that copy, so raw itself is not
     * touched. raw must hold at least (bloque + 1) * 16 bytes, for example 752 for block 46, or
     * arraycopy throws.
     */
    public byte[] readBlock(int bloque) {
        byte[] data = new byte[16];
        System.arraycopy(raw, bloque * 16, data, 0, 16);
        return AppUtils.unmask(data);
    }

    /**
     * Copies the first 16 bytes of dato into block bloque exactly as given, without the unmask
     * step that readBlock applies; dato must have at least 16 bytes.
     */
    public void writeBlock(int bloque, byte[] dato) {
        System.arraycopy(dato, 0, raw, bloque * 16, 16);
    }

    /**
     * @return the mifare
     */
    public CardHeader getMifare() {
        return mifare;
    }

    /**
     * @return the titles
     */
    public CardTitles getTitles() {
        return titles;
    }

    /**
     * @return the balances
     */
    public PurseBalances getBalances() {
        return balances;
    }

    /**
     * Takes the issuance fields from bits 1 to 36 of block 13 and bits 1 to 31 of block 8;
     * readCardData reads load records from the bits right after these in the same blocks.
     */
    public ManufacturingInfo readHeader() {
        ManufacturingInfo info = new ManufacturingInfo();
        byte[] data = readBlock(13);
        byte[] b1 = DateCodec.extractBits(data, 1, 3);
        byte[] b2 = DateCodec.extractBits(data, 4, 14);
        byte[] b3 = DateCodec.extractBits(data, 18, 5);
        byte[] b4 = DateCodec.extractBits(data, 23, 14);
        data = readBlock(8);
        byte[] b5 = DateCodec.extractBits(data, 1, 5);
        byte[] b6 = DateCodec.extractBits(data, 6, 14);
        byte[] b7 = DateCodec.extractBits(data, 20, 12);
        info.setManufacturerCode(b1[0]);
        info.setManufactureDate(DateCodec.readUnsignedShort(b2));
        info.setIssuerCode(b3[0]);
        info.setIssueDate(DateCodec.readUnsignedShort(b4));
        info.setPersonalizerCode(b5[0]);
        info.setPersonalizationDate(DateCodec.readUnsignedShort(b6));
        // Shift binds before the mask, so this keeps the low four bits of the first byte above the
        // second byte, giving 12 bits; for example 0x1A and 0x05 give 0xA05, which is 2565.
        info.setPersonalizationOpType(b7[0] << 8 & 0xF00 | b7[1] & 0xFF);
        return info;
    }

    /**
     * Parses in a fixed order: title flags and priorities, title 1, title 2, optional TUIN data,
     * two load records, the card header, manufacturing header, balances, validation status,
     * history and finally passenger data. mifare, header, tuin and status are assigned as soon as
     * they are built, while the remaining fields are assigned only after the history is read.
     */
    public void readCardData() {
        byte[] uTipoVal;
        AppUtils.log("Entra en leerDatosTarjeta");
        CardTitles b = new CardTitles();
        byte[] data = readBlock(5);
        uTipoVal = DateCodec.extractBits(data, 1, 4);
        byte[] aT = DateCodec.extractBits(data, 5, 2);
        data = readBlock(4);
        // Block 4 bits 77 to 84 hold four 2-bit priorities: title 1, title 2, purse and bonus.
        byte[] p1 = DateCodec.extractBits(data, 77, 2);
        byte[] p2 = DateCodec.extractBits(data, 79, 2);
        byte[] pPT = DateCodec.extractBits(data, 81, 2);
        byte[] pPU = DateCodec.extractBits(data, 83, 2);
        b.setActiveTitles(uTipoVal[0]);
        b.setTitleInUse(aT[0]);
        b.setTitle1Priority(p1[0]);
        b.setTitle2Priority(p2[0]);
        b.setPursePriority(pPT[0]);
        b.setBonusPriority(pPU[0]);

        // data has held block 4 since the priorities were read, so block 5 is read again here.
        data = readBlock(5);
        uTipoVal = DateCodec.extractBits(data, 118, 3);
        int ubtp = uTipoVal[0];
        uTipoVal = DateCodec.extractBits(data, 63, 25);
        int uFecVal = DateCodec.readInt32(uTipoVal);
        // A zero date-time is taken to mean the card was never validated; only the log message
        // differs.
        if (uFecVal != 0) {
            AppUtils.log("Fecha validaci\u00F3n: " + DateCodec.formatDate(uFecVal) + "\n");
        } else {
            AppUtils.log("*Tarjeta no validada");
        }
        AppUtils.log("Entra en leerTitulo1");
        TicketTitle t = new TicketTitle();
        data = readBlock(12);
        uTipoVal = DateCodec.extractBits(data, 1, 5);
        t.setIssuer(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 6, 12);
        // Same 12-bit assembly as in readHeader: 0x0F00 keeps four bits of the first byte. For
        // example 0x13 and 0x10 give 0x310, which is 784.
        int uCodTit = (uTipoVal[0] << 8) & 0x0F00 | uTipoVal[1] & 0xFF;
        t.setTitleCode(uCodTit);
        uTipoVal = DateCodec.extractBits(data, 18, 4);
        t.setHourlyValidity(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 22, 4);
        t.setDailyValidity(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 26, 4);
        t.setFareType(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 30, 3);
        t.setFareControl(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 33, 32);
        int uOpsVal = AppUtils.bytesToInt(uTipoVal);
        t.setOperatorScope(uOpsVal);
        uTipoVal = DateCodec.extractBits(data, 65, 1);
        t.setOperatorValidityBit(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 66, 2);
        t.setOperatorInfoType(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 68, 10);
        // Keeps ten bits: 0x300 keeps the two low bits of the first byte. For example 0x01 and
        // 0x2C give 0x12C, which is 300.
        int uOpeValTit = (uTipoVal[0] << 8) & 0x300 | uTipoVal[1] & 0xFF;
        t.setOperatorValidity(uOpeValTit);
        uTipoVal = DateCodec.extractBits(data, 78, 5);
        t.setZoneValidity(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 83, 2);
        t.setTimeValidityUnitType(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 85, 8);
        t.setTimeValidityUnits(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 93, 2);
        t.setMaxExternalTransfers(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 95, 4);
        t.setMaxTransferPersons(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 99, 8);
        // Unlike the other byte fields, this one is masked to an unsigned value, so byte 0xC8 is
        // passed as 200 rather than -56.
        t.setMaxTransferTime(uTipoVal[0] & 0xFF);
        uTipoVal = DateCodec.extractBits(data, 107, 1);
        t.setBalanceFieldUse(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 120, 1);
        t.setStatusByte(uTipoVal[0]);
        // Title 1 also keeps its trip balance, extension status and validity date in block 5, so
        // that block is read again.
        data = readBlock(5);
        AppUtils.log("Bloque 5: " + AppUtils.hexDump(data, data.length));
        uTipoVal = DateCodec.extractBits(data, 33, 8);
        t.setTripBalance(uTipoVal[0]);
        byte[] uTvbtaVal = DateCodec.extractBits(data, 7, 1);
        DebugLog.log(new StringBuilder("TVBTA: "), uTvbtaVal[0]);
        t.setExtensionStatus(uTvbtaVal[0]);
        uTipoVal = DateCodec.extractBits(data, 8, 25);
        uFecVal = DateCodec.readInt32(uTipoVal);
        AppUtils.logHex(uTipoVal, uTipoVal.length, "fecha1 - fechaVal: " + uFecVal);
        AppUtils.log(AppUtils.toHex(uTipoVal) + " - fecha1 - fechaVal: " + uFecVal);
        t.setValidityDate(uFecVal);
        uTipoVal = DateCodec.extractBits(data, 117, 1);
        int uRESE = uTipoVal[0];
        t.setReservedCode(uTipoVal[0]);
        byte[] RESV = DateCodec.extractBits(readBlock(16), 111, 1);
        t.setReservedValue(RESV[0]);
        // Gives 1 only when the block 16 bit at 111 is 0 and the block 5 bit at 117 is 1; the
        // other three combinations give 0.
        t.setExtensionFlags((RESV[0] == 0 && uRESE == 1) ? 1 : 0);
        // ti and fh1 are read only for the log.
        byte[] ti = DateCodec.extractBits(readBlock(4), 118, 3);
        AppUtils.logHex(ti, ti.length, "Indice Hist\u00F3ricos ");
        byte[] fh1 = DateCodec.extractBits(readBlock(18), 23, 25);
        AppUtils.logHex(fh1, fh1.length, "Datos de fecha Hist\u00F3rico validaci\u00F3n1");
        // Only title-1 codes 1271 and 1274 set hasTuin, and any other code clears it. That turns on
        // the read of blocks 36 and 38 below.
        hasTuin = uCodTit == 1271 || uCodTit == 1274;
        AppUtils.log("Entra en leerTitulo2");
        TicketTitle t2 = new TicketTitle();
        // Title 2 sits in block 16 with offsets of its own, and no issuer or hourly or daily
        // validity is parsed for it; only its operator scope comes from block 4, bits 85 to 116.
        data = readBlock(16);
        uTipoVal = DateCodec.extractBits(data, 6, 12);
        uCodTit = (uTipoVal[0] << 8) & 0x0F00 | uTipoVal[1] & 0xFF;
        t2.setTitleCode(uCodTit);
        uTipoVal = DateCodec.extractBits(data, 30, 3);
        t2.setFareControl(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 46, 5);
        t2.setZoneValidity(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 51, 2);
        t2.setTimeValidityUnitType(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 53, 8);
        t2.setTimeValidityUnits(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 120, 1);
        t2.setStatusByte(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 34, 2);
        t2.setOperatorInfoType(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 36, 10);
        int uOpeValTit2 = (uTipoVal[0] << 8) & 0x300 | uTipoVal[1] & 0xFF;
        t2.setOperatorValidity(uOpeValTit2);
        uTipoVal = DateCodec.extractBits(data, 75, 1);
        t2.setBalanceFieldUse(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 102, 8);
        t2.setTripBalance(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 110, 1);
        t2.setExtensionFlags(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 77, 25);
        int uFecVal2 = DateCodec.readInt32(uTipoVal);
        t2.setValidityDate(uFecVal2);
        uTipoVal = DateCodec.extractBits(data, 76, 1);
        t2.setExtensionStatus(uTipoVal[0]);
        data = readBlock(4);
        uTipoVal = DateCodec.extractBits(data, 85, 32);
        uOpsVal = AppUtils.bytesToInt(uTipoVal);
        t2.setOperatorScope(uOpsVal);
        // When this is true, tuin is built from blocks 36 and 38 and ubtp is replaced by its hita
        // value. When it is false, this.tuin is left as it was.
        if (hasTuin) {
            TuinData tuin = new TuinData();

            AppUtils.log("Entra en leerDatosTUIN");

            data = readBlock(36);
            uTipoVal = DateCodec.extractBits(data, 1, 1);
            tuin.setSignature(uTipoVal[0]);

            uTipoVal = DateCodec.extractBits(data, 2, 20);
            int saldo = AppUtils.bytesToInt(uTipoVal);
            tuin.setBalance(saldo);
            AppUtils.log("Saldo TUIN: " + saldo);

            uTipoVal = DateCodec.extractBits(data, 22, 4);
            tuin.setValidationTypeN(uTipoVal[0]);

            uTipoVal = DateCodec.extractBits(data, 26, 8);
            tuin.setEntityN(uTipoVal[0]);

            uTipoVal = DateCodec.extractBits(data, 34, 25);
            // This date-time is joined with bytesToInt, whereas the other date-times in this class
            // go through DateCodec.readInt32.
            int fechaEntrada = AppUtils.bytesToInt(uTipoVal);
            tuin.setEntryDateTimeN(fechaEntrada);

            uTipoVal = DateCodec.extractBits(data, 59, 6);
            tuin.setTicketType(uTipoVal[0]);

            uTipoVal = DateCodec.extractBits(data, 65, 2);
            tuin.setCti(uTipoVal[0]);

            uTipoVal = DateCodec.extractBits(data, 67, 8);
            tuin.setTvc(uTipoVal[0]);

            uTipoVal = DateCodec.extractBits(data, 75, 8);
            tuin.setEntryIni(uTipoVal[0]);

            uTipoVal = DateCodec.extractBits(data, 83, 5);
            tuin.setNpIni(uTipoVal[0]);

            uTipoVal = DateCodec.extractBits(data, 88, 14);
            int saldo_virtual = AppUtils.bytesToInt(uTipoVal);
            tuin.setNccv(saldo_virtual);

            uTipoVal = DateCodec.extractBits(data, 102, 16);
            int reces_pendiente = AppUtils.bytesToInt(uTipoVal);
            tuin.setCa1v(reces_pendiente);

            uTipoVal = DateCodec.extractBits(data, 118, 2);
            tuin.setSn(uTipoVal[0]);

            // Block 38 carries the remaining TUIN fields; bits 12 to 14 are skipped between hita
            // and npv.
            data = readBlock(38);

            uTipoVal = DateCodec.extractBits(data, 1, 4);
            tuin.setTti(uTipoVal[0]);

            uTipoVal = DateCodec.extractBits(data, 5, 3);
            tuin.setVc(uTipoVal[0]);

            uTipoVal = DateCodec.extractBits(data, 8, 1);
            tuin.setT8h(uTipoVal[0]);

            uTipoVal = DateCodec.extractBits(data, 9, 3);
            tuin.setHita(uTipoVal[0]);

            uTipoVal = DateCodec.extractBits(data, 15, 6);
            tuin.setNpv(uTipoVal[0]);


            uTipoVal = DateCodec.extractBits(data, 21, 12);
            saldo_virtual = AppUtils.bytesToInt(uTipoVal);
            tuin.setNcc1v(saldo_virtual);


            uTipoVal = DateCodec.extractBits(data, 33, 12);
            reces_pendiente = AppUtils.bytesToInt(uTipoVal);
            tuin.setNcb1v(reces_pendiente);

            this.tuin = tuin;

            AppUtils.log(tuin.toString());
            ubtp = this.tuin.getHita();
            hasTuin = true;
        } else {
            hasTuin = false;
        }

        // d1 starts at bit 32 of block 8, right after the personalization fields that readHeader
        // takes from bits 1 to 31.
        data = readBlock(8);
        LoadRecord d1 = new LoadRecord();
        uTipoVal = DateCodec.extractBits(data, 32, 1);
        d1.setReserved(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 33, 5);
        d1.setChargeCompany(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 38, 2);
        d1.setEquipmentType(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 40, 24);
        // The 24-bit expender location is joined from three unsigned bytes, high byte first; the
        // 18-bit amount below is joined the same way.
        int uLocalizadorExpendedora = (uTipoVal[0] & 0xFF) << 16 | (uTipoVal[1] & 0xFF) << 8 | uTipoVal[2] & 0xFF;
        d1.setExpenderLocation(uLocalizadorExpendedora);
        uTipoVal = DateCodec.extractBits(data, 64, 14);
        int uFecha = DateCodec.readUnsignedShort(uTipoVal);
        d1.setLoadDate(uFecha);
        uTipoVal = DateCodec.extractBits(data, 78, 5);
        d1.setOperationType(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 83, 4);
        d1.setPaymentForm(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 87, 12);
        int uTituloVal = (uTipoVal[0] & 0xFF) << 8 | uTipoVal[1] & 0xFF;
        d1.setTitleCode(uTituloVal);
        uTipoVal = DateCodec.extractBits(data, 99, 18);
        int uImporte = (uTipoVal[0] & 0xFF) << 16 | (uTipoVal[1] & 0xFF) << 8 | uTipoVal[2] & 0xFF;
        d1.setAmount(uImporte);

        // d2 uses the same field widths as d1 but starts at bit 37 of block 13, after the issuance
        // fields in bits 1 to 36, and has no reserved bit.
        data = readBlock(13);
        LoadRecord d2 = new LoadRecord();
        uTipoVal = DateCodec.extractBits(data, 37, 5);
        d2.setChargeCompany(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 42, 2);
        d2.setEquipmentType(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 44, 24);
        uLocalizadorExpendedora = (uTipoVal[0] & 0xFF) << 16 | (uTipoVal[1] & 0xFF) << 8 | uTipoVal[2] & 0xFF;
        d2.setExpenderLocation(uLocalizadorExpendedora);
        uTipoVal = DateCodec.extractBits(data, 68, 14);
        uFecha = DateCodec.readUnsignedShort(uTipoVal);
        d2.setLoadDate(uFecha);
        uTipoVal = DateCodec.extractBits(data, 82, 5);
        d2.setOperationType(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 87, 4);
        d2.setPaymentForm(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 91, 12);
        uTituloVal = (uTipoVal[0] & 0xFF) << 8 | uTipoVal[1] & 0xFF;
        d2.setTitleCode(uTituloVal);
        uTipoVal = DateCodec.extractBits(data, 103, 18);
        uImporte = (uTipoVal[0] & 0xFF) << 16 | (uTipoVal[1] & 0xFF) << 8 | uTipoVal[2] & 0xFF;
        d2.setAmount(uImporte);

        CardHeader CDT = new CardHeader();
        int tnsIdrn;
        CDT.setUid(uid);
        long mifareUIDL;
        // Folds uid into a long, big-endian; for example {0x01, 0x02} gives 258, and lengths
        // outside 1 to 8 give 0. This value reaches only the log, because setMifareUid is called
        // again with ttmUID below.
        switch(uid.length){
            case 1:
                mifareUIDL = (uid[0] & 0xFF);
                break;
            case 2:
                mifareUIDL = ((long) (uid[0] & 0xFF)<<8 | uid[1] & 0xFF);
                break;
            case 3:
                mifareUIDL = (long) (uid[0] & 0xFF)<<16 | (long) (uid[1] & 0xFF)<<8 | uid[2] & 0xFF;
                break;
            case 4:
                mifareUIDL = (long) (uid[0] & 0xFF)<<24 | (long) (uid[1] & 0xFF)<<16 | (long) (uid[2] & 0xFF)<<8 | uid[3] & 0xFF;
                break;
            case 5:
                mifareUIDL = (long) (uid[0] & 0xFF)<<32 | (long) (uid[1] & 0xFF)<<24 | (long) (uid[2] & 0xFF)<<16 | (long) (uid[3] & 0xFF)<<8 | uid[4] & 0xFF;
                break;
            case 6:
                mifareUIDL = (long) (uid[0] & 0xFF)<<40 | (long) (uid[1] & 0xFF)<<32 | (long) (uid[2] & 0xFF)<<24 | (long) (uid[3] & 0xFF)<<16 | (long) (uid[4] & 0xFF)<<8 | uid[5] & 0xFF;
                break;
            case 7:
                mifareUIDL = (long) (uid[0] & 0xFF)<<48 | (long) (uid[1] & 0xFF)<<40 | (long) (uid[2] & 0xFF)<<32 | (long) (uid[3] & 0xFF)<<24 | (long) (uid[4] & 0xFF)<<16 | (long) (uid[5] & 0xFF)<<8 | uid[6] & 0xFF;
                break;
            case 8:
                mifareUIDL = (long) (uid[0] & 0xFF)<<56 | (long) (uid[1] & 0xFF)<<48 | (long) (uid[2] & 0xFF)<<40 | (long) (uid[3] & 0xFF)<<32 | (long) (uid[4] & 0xFF)<<24 | (long) (uid[5] & 0xFF)<<16 | (long) (uid[6] & 0xFF)<<8 | uid[7] & 0xFF;
                break;
            default:
                mifareUIDL = 0L;
                break;
        }
        CDT.setMifareUid(mifareUIDL);
        AppUtils.log("MifareUIDL: " + CDT.getMifareUid());

        data = readBlock(4);

        // Block 4 opens with card type, subtype, version and employer code in bits 1 to 17, then
        // the family bit at 18 and the 14-bit expiry date at 19.
        uTipoVal = DateCodec.extractBits(data, 18, 1);
        CDT.setFamilyGroupBit(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 19, 14);
        int flco = DateCodec.readUnsignedShort(uTipoVal);
        CDT.setExpiryDate(flco);
        uTipoVal = DateCodec.extractBits(data, 119, 1);
        int th8 = uTipoVal[0];
        CDT.setTh8(th8);
        // tns is readInt32 over the byte-reversed uid, so the last uid byte comes first.
        tnsIdrn = DateCodec.readInt32(AppUtils.reverse(uid));
        byte[] unmaskedUid = AppUtils.unmask(uid);
        // XORs the first four unmasked uid bytes and reads the result below as unsigned, from 0 to
        // 255; unmaskedUid needs at least four bytes.
        byte fUltByte = (byte) (unmaskedUid[0] ^ unmaskedUid[1] ^ unmaskedUid[2] ^ unmaskedUid[3]);
        String idrn = "" + (fUltByte & 0xFF);
        // A three-digit value keeps its last two digits, so 173 gives "73". A one-digit value gets
        // "0" joined in front, so 7 gives "07", and two digits are kept as they are.
        if (idrn.length() > 2) {
            idrn = idrn.substring(1, 3);
        }
        if (idrn.length() == 1) {
            idrn = HtmlUtils.join("0", idrn);
        }
        // Masking with 0xFFFFFFFFL reads the int as unsigned, so -1 becomes 4294967295. issueTime
        // is this number's decimal digits followed by idrn; for example 123456 and "07" give
        // 12345607.
        long ttmUID = AppUtils.bytesToInt(AppUtils.reverse(uid)) & 0xFFFFFFFFL;
        CDT.setIssueTime(Long.parseLong(ttmUID + idrn));
        CDT.setMifareUid(ttmUID);
        CDT.setTns(tnsIdrn);
        uTipoVal = DateCodec.extractBits(data, 9, 4);
        CDT.setVersion(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 1, 4);
        CDT.setCardType(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 5, 4);
        CDT.setCardSubtype(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 13, 5);
        CDT.setEmployerCode(uTipoVal[0]);
        // Block 1 holds a 40-bit extra value followed by the 8-bit environment code.
        data = readBlock(1);
        uTipoVal = DateCodec.extractBits(data, 1, 40);
        CDT.setExtra(uTipoVal);
        uTipoVal = DateCodec.extractBits(data, 41, 8);
        CDT.setEnvironmentCode(uTipoVal[0]);
        mifare = CDT;
        // readHeader reads blocks 13 and 8 again on its own.
        header = readHeader();
        PurseBalances s = new PurseBalances();
        // Blocks 24 and 20 share one layout, a 32-bit balance at bit 1 and an owner byte at bit
        // 97, used for the purse and the bonus respectively.
        data = readBlock(24);
        byte[] msValue = DateCodec.extractBits(data, 1, 32);
        byte[] mpValue = DateCodec.extractBits(data, 97, 8);
        data = readBlock(20);
        byte[] bsValue = DateCodec.extractBits(data, 1, 32);
        byte[] bpValue = DateCodec.extractBits(data, 97, 8);
        s.setPurseBalance(DateCodec.readInt32(msValue));
        s.setPurseOwner(mpValue[0]);
        s.setBonusBalance(DateCodec.readInt32(bsValue));
        s.setBonusOwner(bpValue[0]);
        data = readBlock(5);
        DateCodec.verifyCrc(AppUtils.reverse(data));
        ValidationStatus status = new ValidationStatus();
        uTipoVal = DateCodec.extractBits(data, 41, 5);
        status.setValidOperator(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 46, 4);
        status.setValidationType(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 50, 13);
        int uParada = (uTipoVal[0] & 0xFF) << 8 | uTipoVal[1] & 0xFF;
        status.setStopLocation(uParada);
        uTipoVal = DateCodec.extractBits(data, 63, 25);
        int uFechaVal2 = DateCodec.readInt32(uTipoVal);
        status.setDateTime(uFechaVal2);
        uTipoVal = DateCodec.extractBits(data, 88, 4);
        status.setPersonsTraveling(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 94, 4);
        status.setTransferPersons(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 98, 2);
        status.setExternalTransfersDone(uTipoVal[0]);
        // The max internal transfers field at bits 92 and 93 lies between persons traveling at 88
        // and transfer persons at 94, even though it is read after them.
        uTipoVal = DateCodec.extractBits(data, 92, 2);
        status.setMaxInternalTransfers(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 100, 2);
        status.setInternalTransferCount(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 102, 4);
        status.setExitCount(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 106, 8);
        status.setTransferTimeRemaining(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 114, 1);
        status.setBlacklistBits(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 115, 1);
        status.setGreylistBits(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 116, 1);
        status.setWhitelistBits(uTipoVal[0]);
        uTipoVal = DateCodec.extractBits(data, 117, 1);
        status.setDegradedMode(uTipoVal[0]);
        this.status = status;


        // th8 from block 4 bit 119 sets the history size: 0 gives four records from blocks 18, 28,
        // 29 and 30, and any other value adds blocks 22, 44, 45 and 46 for eight.
        int nVal = (CDT.getTh8() == 0) ? 4 : 8;
        DebugLog.log("Número de validaciones: ", nVal);
        ValidationRecord[] hV = new ValidationRecord[nVal];
        data = readBlock(18);
        // An entry may be null where readHistory rejects the CRC, so readers of getHistory must
        // check each entry.
        hV[0] = readHistory(data);
        data = readBlock(28);
        hV[1] = readHistory(data);
        data = readBlock(29);
        hV[2] = readHistory(data);
        data = readBlock(30);
        hV[3] = readHistory(data);
        AppUtils.log("Leído Histórico validación hasta [3]");
        if (nVal == 8) {
            data = readBlock(22);
            hV[4] = readHistory(data);
            data = readBlock(44);
            hV[5] = readHistory(data);
            data = readBlock(45);
            hV[6] = readHistory(data);
            data = readBlock(46);
            hV[7] = readHistory(data);
            AppUtils.log("Leído Histórico validación hasta [7]");
        }
        DebugLog.log("Longitud hV: ", nVal);
        this.title1 = t;
        this.title2 = t2;
        this.dataSet1 = d1;
        this.dataSet2 = d2;
        history = hV;
        // ubtp holds the TUIN hita value when TUIN data was read, and otherwise the 3-bit block 5
        // field.
        validationType = ubtp;
        this.titles = b;
        balances = s;
        // Passenger data is read last, so an exception inside readPersonal leaves personal from
        // any earlier call while the other fields already hold the new values.
        this.personal = readPersonal();
    }

    /**
     * @return the history
     */
    public ValidationRecord[] getHistory() {
        return history;
    }

    /**
     * @return the dataSet1
     */
    public LoadRecord getDataSet1() {
        return dataSet1;
    }

    /**
     * @return the dataSet2
     */
    public LoadRecord getDataSet2() {
        return dataSet2;
    }

    /**
     * @return the title1
     */
    public TicketTitle getTitle1() {
        return title1;
    }

    /**
     * @param t the title1
     */
    public void setTitle1(TicketTitle t) {
        this.title1 = t;
    }

    /**
     * Returns null until readCardData has run.
     */
    public TicketTitle getTitle2() {
        return title2;
    }

    /**
     * @return the header
     */
    public ManufacturingInfo getHeader() {
        return header;
    }

    /**
     * @return the hasTuin
     */
    public boolean hasTuin() {
        return hasTuin;
    }

    /**
     * @return the tipoValidacion
     */
    public int getValidationType() {
        // Returns 0 until readCardData has run.
        return validationType;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares raw, uid and every record object with
     * the original, and a writeBlock on either one changes bytes that both see.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
