/*
 * Holds the decoded header fields of a transit card as plain mutable values and renders them as
 * labelled text for logging. Setters fill the fields one at a time, with no checks and no required
 * order, and getters hand the same values back. toString writes the numeric fields in a fixed
 * order of its own, not declaration order. Each field is written as its decimal value, then a
 * "[0X" bracket passed with a %08X pattern to FormatHelper.format. The expiry date also gets a
 * short date from DateCodec. The uid and extra arrays and issueTime are left out of the text.
 */
package app.card;

import app.nfc.DateCodec;
import app.recarga.callbacks.FormatHelper;

public final class CardHeader {

    /**
     * The same array reference is stored and returned. Changes a caller makes to the array after
     * setUid, or to the array it got from getUid, show up here.
     */
    private byte[] uid;
    /**
     * Kept as a long and formatted with %08X. Eight digits is only a minimum width: a negative
     * long prints all sixteen hex digits, so -1 gives FFFFFFFFFFFFFFFF.
     */
    private long mifareUid = 0;

    /**
     * Defaults to 0 and never appears in toString.
     */
    private long issueTime = 0;

    // Group family.
    private int familyGroupBit;

    // Cod Environment.
    private int environmentCode;

    // Card owner company.
    private int employerCode;

    // End card date.
    private int expiryDate;

    private int th8;

    private int tns;

    /**
     * Held by reference like uid. It has no part in toString.
     */
    private byte[] extra;

    // Card subtype.
    private int cardSubtype;

    // Card type.
    private int cardType;

    // Card version.
    private int version;

    // GETTERS
    public final byte[] getUid() {return uid;}
    public final long getMifareUid(){return mifareUid;}
    public final long getIssueTime() {
        return issueTime;
    }
    public final int getFamilyGroupBit() {
        return familyGroupBit;
    }
    public final int getEnvironmentCode() {
        return environmentCode;
    }
    public final int getEmployerCode() {
        return employerCode;
    }
    public final int getExpiryDate() {
        return expiryDate;
    }
    public final int getTh8() {
        return th8;
    }
    public final int getTns() {
        return tns;
    }
    public final byte[] getExtra() {
        return extra;
    }
    public final int getCardSubtype() {
        return cardSubtype;
    }
    public final int getCardType() {
        return cardType;
    }
    public final int getVersion() {
        return version;
    }

    // SETTERS
    public final void setUid(byte[] uid) { this.uid = uid; }
    public final void setMifareUid(long uuid) {
        this.mifareUid = uuid;
    }
    public final void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }
    public final void setFamilyGroupBit(int familyGroupBit) {
        this.familyGroupBit = familyGroupBit;
    }
    public final void setEnvironmentCode(int environmentCode) {
        this.environmentCode = environmentCode;
    }
    public final void setEmployerCode(int employerCode) {
        this.employerCode = employerCode;
    }
    public final void setExpiryDate(int expiryDate) {
        this.expiryDate = expiryDate;
    }
    public final void setTh8(int th8) {
        this.th8 = th8;
    }
    public final void setTns(int tns) {
        this.tns = tns;
    }
    public final void setExtra(byte[] extra) {
        this.extra = extra;
    }
    public final void setCardSubtype(int cardSubtype) {
        this.cardSubtype = cardSubtype;
    }
    public final void setCardType(int cardType) {
        this.cardType = cardType;
    }
    public final void setVersion(int version) {
        this.version = version;
    }



    @Override
    public final String toString() {
        // Output order is UID, TNS, expiry, environment, TH8, version, employer, type, subtype,
        // then the family bit.
        StringBuilder builder = new StringBuilder("\n[\nmifareUIDL=");
        builder.append(mifareUid);
        builder.append(" [0X");
        // Each FormatHelper.format call gets the pattern, the value, the builder, and the text
        // that closes this field and opens the next label. Reordering fields means moving these
        // label strings as well.
        FormatHelper.format("%08X", new Object[]{mifareUid}, builder, "]\nTNS=");
        builder.append(tns);
        builder.append(" [0X");
        // A negative int under %08X shows its two's-complement form: tns -1 gives FFFFFFFF, while
        // tns 255 gives 000000FF.
        FormatHelper.format("%08X", new Object[]{tns}, builder, "]\nTFC=");
        builder.append(expiryDate);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{expiryDate}, builder, "] [");
        // The expiry value appears a third time here, decoded into a short date by
        // DateCodec.formatShortDate.
        builder.append(DateCodec.formatShortDate(expiryDate));
        builder.append("] Fecha Caducidad\nTCET=");
        builder.append(environmentCode);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{environmentCode}, builder, "] Código Entorno Tarjeta\nTH8=");
        builder.append(th8);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{th8}, builder, "] TH8\nTV=");
        builder.append(version);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{version}, builder, "] Versión\nTEP=");
        builder.append(employerCode);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{employerCode}, builder, "] Empresa Propietaria Tarjeta\nTT=");
        builder.append(cardType);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{cardType}, builder, "] Tipo Tarjeta\nTST=");
        builder.append(cardSubtype);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{cardSubtype}, builder, "] Subtipo Tarjeta\nTBGF=");
        // The last field uses String.format inline instead of FormatHelper and then closes the
        // block. For example, familyGroupBit 1 ends as "TBGF=1 [0X00000001] Bit Grupo Familia".
        return builder.append(familyGroupBit).append(" [0X").append(String.format("%08X", Integer.valueOf(familyGroupBit)))
                .append("] Bit Grupo Familia\n]\n").toString();
    }

}
