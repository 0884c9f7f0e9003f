/*
 * Holds the decoded fields of a ticket title as plain ints (plus one byte). Each field is filled
 * by its setter and read back by its getter, with no checks or conversion, so a field that is
 * never set stays 0. toString renders a multi-line dump in which each printed field shows its tag,
 * its decimal value, its hex form and a Spanish description. The validity date is also rendered
 * through DateCodec.formatDate. clone gives a field-by-field copy, and since every field is a
 * primitive, the copy shares no state with the source.
 */
package app.card;

import app.recarga.callbacks.FormatHelper;
import app.nfc.DateCodec;

public final class TicketTitle implements Cloneable {
    // [TFEP] Empresa Propietaria del título
    private int issuer;

    // [TFAO] Ámbito Operadores
    private int operatorScope;
    /**
     * Signed byte: a raw 0xFF is returned by getStatusByte as -1, so callers wanting 0..255 must
     * mask with 0xFF. It is not part of the toString dump.
     */
    private byte statusByte;
    /**
     * Stored and returned unchanged; toString does not print it.
     */
    private int reservedCode;
    /**
     * Same as reservedCode: held only for its getter and left out of toString.
     */
    private int reservedValue;

    // [TFCT] Código del título
    private int titleCode;

    // [TFVH] Validez Horaria
    private int hourlyValidity;

    // [TFVD] Validez Diaria
    private int dailyValidity;

    // [TFTT] Tipo Tarifa
    private int fareType;

    // [TFTF] Control Tarifa
    private int fareControl;

    // [TFVOTT] Tipo Información
    private int operatorInfoType;
    // [TFVO] Bit Validez Operador
    private int operatorValidityBit;
    // [TFVOT] Validez Operador
    private int operatorValidity;

    // [TFVZ] Validez Zonal
    private int zoneValidity;

    // [TFTUVT] Tipo de Unidades de Validez Temporal - Viajes
    private int timeValidityUnitType;

    // [TFNUVT] Nº Unidades Valiez Temporal - Viajes
    private int timeValidityUnits;

    // [TFMTEA] Máx. Transbordos Externos Autorizados
    private int maxExternalTransfers;

    // [TFMPT] Máx. Personas en Transbordo
    private int maxTransferPersons;

    // [TFMTT] Máx. Tiempo de Transbordo
    private int maxTransferTime;

    // [TFUC] Uso del campo saldo viajes TVSV del título
    private int balanceFieldUse;

    /**
     * Kept apart from extensionStatus (TVBTA), which toString does print; this value itself
     * appears nowhere in the dump.
     */
    private int extensionFlags;

    // [TVBTA] Bit título estado ampliación
    private int extensionStatus;

    // [TVFIV] Fecha Validez (minutos)(inicio/final)
    private int validityDate;

    // [TVSV] Saldo Viajes
    private int tripBalance;

    /**
     * The dump follows a fixed label order that differs from field order: TFAO is printed after
     * TFTF, and TFVO comes before TFVOTT and TFVOT.
     */
    @Override
    public final String toString() {
        // The leading newline and bracket open the block. Each later label travels as the tail
        // text of the previous FormatHelper.format call, so deleting one call drops both that
        // value's hex and the next field's label.
        StringBuilder builder = new StringBuilder("\n[\nTFEP=");
        builder.append(issuer);
        builder.append(" [0X");
        // Each hex entry hands FormatHelper.format the spec, the value boxed in an array, the
        // shared builder, and the text that closes this entry and opens the next label.
        FormatHelper.format("%08X", new Object[]{issuer}, builder, "] Empresa Propietaria del t\u00edtulo\nTFCT=");
        builder.append(titleCode);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{titleCode}, builder, "] C\u00f3digo del t\u00edtulo\nTFVH=");
        builder.append(hourlyValidity);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{hourlyValidity}, builder, "] Validez Horaria\nTFVD=");
        builder.append(dailyValidity);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{dailyValidity}, builder, "] Validez Diaria\nTFTT=");
        builder.append(fareType);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{fareType}, builder, "] Tipo Tarifa\nTFTF=");
        builder.append(fareControl);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{fareControl}, builder, "] Control Tarifa\nTFAO=");
        builder.append(operatorScope);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{operatorScope}, builder, "] Ambito Operadores\nTFVO=");
        builder.append(operatorValidityBit);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{operatorValidityBit}, builder, "] Bit Validez Operador\nTFVOTT=");
        builder.append(operatorInfoType);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{operatorInfoType}, builder, "] Tipo Informaci\u00f3n\nTFVOT=");
        builder.append(operatorValidity);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{operatorValidity}, builder, "] Validez Operador\nTFVZ=");
        builder.append(zoneValidity);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{zoneValidity}, builder, "] Validez Zonal\nTFTUVT=");
        builder.append(timeValidityUnitType);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{timeValidityUnitType}, builder, "] Tipo de Unidades de Validez Temporal - Viajes\nTFNUVT=");
        builder.append(timeValidityUnits);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{timeValidityUnits}, builder, "] N\u00b0 Unidades Valiez Temporal - Viajes\nTFMTEA=");
        builder.append(maxExternalTransfers);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{maxExternalTransfers}, builder, "] M\u00e1x. Transbordos Externos Autorizados\nTFMPT=");
        builder.append(maxTransferPersons);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{maxTransferPersons}, builder, "] M\u00e1x. Personas en Transbordo\nTFMTT=");
        builder.append(maxTransferTime);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{maxTransferTime}, builder, "] M\u00e1x. Tiempo de Transbordo\nTFUC=");
        builder.append(balanceFieldUse);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{balanceFieldUse}, builder, "] Uso del campo saldo viajes TVSV del t\u00edtulo\nTVBTA=");
        builder.append(extensionStatus);
        builder.append(" [0X");
        // extensionStatus alone among the earlier entries gets the narrower %02X spec instead of
        // %08X.
        FormatHelper.format("%02X", new Object[]{extensionStatus}, builder, "] Bit t\u00edtulo estado ampliaci\u00f3n\nTVFIV=");
        builder.append(validityDate);
        builder.append(" [0X");
        // The tail text here only closes the hex bracket and opens a second one, because the
        // formatted date has to be appended next.
        FormatHelper.format("%08X", new Object[]{validityDate}, builder, "] [");
        // The last entry skips FormatHelper and uses String.format directly. %02X is only a
        // minimum width, so tripBalance 10 yields 0A and 300 yields 12C, never truncated.
        return builder.append(DateCodec.formatDate(validityDate)).append("] Fecha Validez (minutos)(inicio/final)\nTVSV=").append(tripBalance)
                .append(" [0X").append(String.format("%02X", Integer.valueOf(tripBalance))).append("] Saldo Viajes\n]\n")
                .toString();
    }

    // setters
    public final void setTitleCode(int titleCode) {
        // Like every setter here, this stores the value as given, with no range check or encoding;
        // toString later prints it in decimal and hex.
        this.titleCode = titleCode;
    }

    public final void setIssuer(int issuer) {
        this.issuer = issuer;
    }

    public final void setMaxTransferPersons(int maxTransferPersons) {
        this.maxTransferPersons = maxTransferPersons;
    }

    public final void setMaxExternalTransfers(int maxExternalTransfers) {
        this.maxExternalTransfers = maxExternalTransfers;
    }

    public final void setMaxTransferTime(int maxTransferTime) {
        this.maxTransferTime = maxTransferTime;
    }

    public final void setTimeValidityUnits(int timeValidityUnits) {
        this.timeValidityUnits = timeValidityUnits;
    }

    public final void setFareControl(int fareControl) {
        this.fareControl = fareControl;
    }

    public final void setFareType(int fareType) {
        this.fareType = fareType;
    }

    public final void setTimeValidityUnitType(int timeValidityUnitType) {
        this.timeValidityUnitType = timeValidityUnitType;
    }

    public final void setBalanceFieldUse(int balanceFieldUse) {
        this.balanceFieldUse = balanceFieldUse;
    }

    public final void setDailyValidity(int dailyValidity) {
        this.dailyValidity = dailyValidity;
    }

    public final void setHourlyValidity(int hourlyValidity) {
        this.hourlyValidity = hourlyValidity;
    }

    public final void setOperatorValidityBit(int operatorValidityBit) {
        this.operatorValidityBit = operatorValidityBit;
    }

    public final void setOperatorValidity(int operatorValidity) {
        this.operatorValidity = operatorValidity;
    }

    public final void setOperatorInfoType(int operatorInfoType) {
        this.operatorInfoType = operatorInfoType;
    }

    public final void setZoneValidity(int zoneValidity) {
        this.zoneValidity = zoneValidity;
    }

    /**
     * Stored as a full int even though toString prints it with the two-digit hex spec.
     */
    public final void setExtensionStatus(int extensionStatus) {
        this.extensionStatus = extensionStatus;
    }

    public final void setExtensionFlags(int extensionFlags) {
        this.extensionFlags = extensionFlags;
    }

    /**
     * The stored int is passed unchanged to DateCodec.formatDate by toString; no conversion
     * happens here.
     */
    public final void setValidityDate(int validityDate) {
        this.validityDate = validityDate;
    }

    /**
     * Printed last in toString, first in decimal and then in hex via String.format.
     */
    public final void setTripBalance(int tripBalance) {
        this.tripBalance = tripBalance;
    }

    public final void setReservedCode(int reservedCode) {
        this.reservedCode = reservedCode;
    }

    public final void setReservedValue(int reservedValue) {
        this.reservedValue = reservedValue;
    }


    public final byte getStatusByte() {
        // Reads back whatever setStatusByte stored, sign included.
        return statusByte;
    }

    public final int getOperatorScope() {
        return operatorScope;
    }

    // getters
    public final int getTitleCode() {
        return titleCode;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field, and all fields are primitives, so the copy is fully
        // independent. Because the class implements Cloneable, the declared
        // CloneNotSupportedException is not thrown here.
        return super.clone();
    }

    public final int getIssuer() {
        return issuer;
    }

    public final int getMaxTransferPersons() {
        return maxTransferPersons;
    }

    public final int getMaxExternalTransfers() {
        return maxExternalTransfers;
    }

    public final int getMaxTransferTime() {
        return maxTransferTime;
    }

    public final int getTimeValidityUnits() {
        return timeValidityUnits;
    }

    public final int getFareControl() {
        return fareControl;
    }

    public final int getFareType() {
        return fareType;
    }

    public final int getTimeValidityUnitType() {
        return timeValidityUnitType;
    }

    public final int getBalanceFieldUse() {
        return balanceFieldUse;
    }

    public final int getDailyValidity() {
        return dailyValidity;
    }

    public final int getHourlyValidity() {
        return hourlyValidity;
    }

    public final int getOperatorValidityBit() {
        return operatorValidityBit;
    }

    public final int getOperatorValidity() {
        return operatorValidity;
    }

    public final int getOperatorInfoType() {
        return operatorInfoType;
    }

    public final int getZoneValidity() {
        return zoneValidity;
    }

    public final int getExtensionStatus() {
        return extensionStatus;
    }

    public final int getExtensionFlags() {
        return extensionFlags;
    }

    public final int getValidityDate() {
        // Returns the raw int, not the formatted date that toString shows.
        return validityDate;
    }

    public final int getTripBalance() {
        // Returns the raw balance; the hex form exists only inside toString.
        return tripBalance;
    }

    public final int getReservedCode() {
        return reservedCode;
    }

    public final int getReservedValue() {
        return reservedValue;
    }


    /**
     * Takes a byte, so a caller holding an int above 127 must cast it, which keeps only the low
     * eight bits.
     */
    public final void setStatusByte(byte statusByte) {
        this.statusByte = statusByte;
    }

    public final void setOperatorScope(int operatorScope) {
        this.operatorScope = operatorScope;
    }
}
