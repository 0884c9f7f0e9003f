/*
 * Holds the decoded fields of one validation record as plain ints, each set and read through its
 * own setter and getter with no checks, so unset fields stay 0. toString renders every field in
 * declaration order as tag, decimal value and hex form with the %02X spec, followed by a Spanish
 * description. The date-time field is also rendered through DateCodec.formatDate.
 */
package app.card;

import app.recarga.callbacks.FormatHelper;
import app.nfc.DateCodec;

/**
 * Final and mutable, with no static or shared state between instances.
 */
public final class ValidationStatus {
    // [VTV] Tipo validación(entrada/salida, transbordo, bus/ferrocarril)
    private int validationType;

    // [VFH] Fecha y Hora
    private int dateTime;

    // [VEO] Empresa Operadora Valida
    private int validOperator;

    // [VLEPS] Estación/Vestíbulo(Ferrocarril)/Linea/Parada/Sentido(Bus-Tranvía)
    private int stopLocation;

    // [VNPV] Número de personas viajando
    private int personsTraveling;

    // [VNPT] Número de personas Transbordo
    private int transferPersons;

    // [VCTE] Transbordos Externos Realizados
    private int externalTransfersDone;

    // [VMTIA] Máx transbordos internos autorizados
    private int maxInternalTransfers;

    // [VCTI] Contador de transbordos internos
    private int internalTransferCount;

    // [VCVS] Contador de viajeros en salida
    private int exitCount;

    // [VTRT] Tiempo Restante de Transbordo
    private int transferTimeRemaining;

    // [VBLN] Bits de Lista Negra
    private int blacklistBits;

    // [VBLB] Bits de Lista Gris
    private int greylistBits;

    // [VBS] Bits de Lista Blanca
    private int whitelistBits;

    // [VFD] Posible Funcionamiento Degradado o Cambio de Tarifa Modo Ampliación
    private int degradedMode;

    /**
     * Each field appears once, in declaration order. Each label after the first is carried by the
     * tail text of the previous FormatHelper.format call, so removing a call loses both that hex
     * value and the next label.
     */
    @Override
    public final String toString() {
        // Opens the block with a newline and bracket; the dump ends with a closing bracket and
        // newline.
        StringBuilder builder = new StringBuilder("\n[\nVTV=");
        builder.append(validationType);
        builder.append(" [0X");
        // Every entry uses the %02X spec, handed to FormatHelper.format together with the boxed
        // value, the shared builder and the closing text.
        FormatHelper.format("%02X", new Object[]{validationType}, builder,
                "] Tipo validaci\u00f3n(entrada/salida, transbordo, bus/ferrocarril)\nVFH=");
        builder.append(dateTime);
        builder.append(" [0X");
        // For VFH the tail text only closes the hex and opens a bracket, because the formatted
        // date must come next.
        FormatHelper.format("%02X", new Object[]{dateTime}, builder, "] [");
        // Passes the raw dateTime int, the same value printed in decimal just above, to
        // DateCodec.formatDate.
        builder.append(DateCodec.formatDate(dateTime));
        builder.append("] Fecha y Hora\nVEO=");
        builder.append(validOperator);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{validOperator}, builder, "] Empresa Operadora Valida\nVLEPS=");
        builder.append(stopLocation);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{stopLocation}, builder,
                "] Estaci\u00f3n/Vest\u00edbulo (Ferrocarril) /L\u00ednea/Parada/Sentido (Bus o Tranv\u00eda)\nVNPV=");
        builder.append(personsTraveling);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{personsTraveling}, builder, "] N\u00famero de personas viajando\nVNPT=");
        builder.append(transferPersons);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{transferPersons}, builder, "] N\u00famero de personas Transbordo\nVCTE=");
        builder.append(externalTransfersDone);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{externalTransfersDone}, builder, "] Transbordos Externos Realizados\nVMTIA=");
        builder.append(maxInternalTransfers);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{maxInternalTransfers}, builder, "] M\u00e1x transbordos internos autorizados\nVCTI=");
        builder.append(internalTransferCount);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{internalTransferCount}, builder, "] Contador de transbordos internos\nVCVS=");
        builder.append(exitCount);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{exitCount}, builder, "] Contador de viajeros en salida\nVTRT=");
        builder.append(transferTimeRemaining);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{transferTimeRemaining}, builder, "] Tiempo Restante de Transbordo\nVBLN=");
        builder.append(blacklistBits);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{blacklistBits}, builder, "] Bits de Lista Negra\nVBLB=");
        builder.append(greylistBits);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{greylistBits}, builder, "] Bits de Lista Gris\nVBS=");
        builder.append(whitelistBits);
        builder.append(" [0X");
        // After this call only degradedMode remains, and it is formatted below without
        // FormatHelper.
        FormatHelper.format("%02X", new Object[]{whitelistBits}, builder, "] Bits de Lista Blanca\nVFD=");
        // String.format with %02X pads to at least two digits and never truncates: degradedMode 5
        // gives 05, 300 gives 12C, and -1 gives FFFFFFFF.
        return builder.append(degradedMode).append(" [0X").append(String.format("%02X", Integer.valueOf(degradedMode)))
                .append("] Posible Funcionamiento Degradado o Cambio de Tarifa Modo Ampliaci\u00f3n\n]\n").toString();
    }

    // setters

    public final void setTransferPersons(int transferPersons) {
        // Setters store the value as given; nothing checks it against personsTraveling or any
        // other field.
        this.transferPersons = transferPersons;
    }

    public final void setPersonsTraveling(int personsTraveling) {
        this.personsTraveling = personsTraveling;
    }

    public final void setTransferTimeRemaining(int transferTimeRemaining) {
        this.transferTimeRemaining = transferTimeRemaining;
    }

    public final void setValidationType(int validationType) {
        this.validationType = validationType;
    }

    public final int getGreylistBits() {
        // List bits are kept as whole ints; no bit positions are defined in this class, so any
        // masking is up to the caller.
        return greylistBits;
    }

    // getters

    public final int getBlacklistBits() {
        return blacklistBits;
    }

    public final int getWhitelistBits() {
        return whitelistBits;
    }

    public final int getExternalTransfersDone() {
        return externalTransfersDone;
    }

    public final int getInternalTransferCount() {
        return internalTransferCount;
    }

    public final int getExitCount() {
        return exitCount;
    }

    public final int getValidOperator() {
        return validOperator;
    }

    public final int getDegradedMode() {
        return degradedMode;
    }

    // para VFH

    public final int getDateTime() {
        // Returns the raw int; only toString converts it through DateCodec.formatDate.
        return dateTime;
    }

    // VLEPS

    public final int getStopLocation() {
        return stopLocation;
    }

    // VMTIA

    public final int getMaxInternalTransfers() {
        return maxInternalTransfers;
    }

    // VNPT

    public final int getTransferPersons() {
        return transferPersons;
    }

    // VNPV
    public final int getPersonsTraveling() {
        return personsTraveling;
    }

    // VTRT

    public final int getTransferTimeRemaining() {
        return transferTimeRemaining;
    }

    public final int getValidationType() {
        return validationType;
    }


    public final void setGreylistBits(int greylistBits) {
        this.greylistBits = greylistBits;
    }

    public final void setBlacklistBits(int blacklistBits) {
        this.blacklistBits = blacklistBits;
    }

    public final void setWhitelistBits(int whitelistBits) {
        this.whitelistBits = whitelistBits;
    }

    public final void setExternalTransfersDone(int externalTransfersDone) {
        this.externalTransfersDone = externalTransfersDone;
    }

    public final void setInternalTransferCount(int internalTransferCount) {
        // Overwrites the count; this class never increments it.
        this.internalTransferCount = internalTransferCount;
    }

    public final void setExitCount(int exitCount) {
        this.exitCount = exitCount;
    }

    public final void setValidOperator(int validOperator) {
        this.validOperator = validOperator;
    }

    public final void setDegradedMode(int degradedMode) {
        this.degradedMode = degradedMode;
    }

    // para VFH

    public final void setDateTime(int dateTime) {
        // Stored unchanged; toString later prints it both in hex and through DateCodec.formatDate.
        this.dateTime = dateTime;
    }

    // VLEPS

    public final void setStopLocation(int stopLocation) {
        // Any int is accepted, and this class never splits it into the parts its tag describes.
        this.stopLocation = stopLocation;
    }

    // VMTIA

    public final void setMaxInternalTransfers(int maxInternalTransfers) {
        // Accepted as is; nothing here compares it with internalTransferCount.
        this.maxInternalTransfers = maxInternalTransfers;
    }
}
