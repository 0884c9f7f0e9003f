/*
 * Holds one validation record from a card as thirteen int fields and renders it as labelled text.
 * The fields cover type, title, date-time, operator, place, machine, equipment and counters.
 * Values are stored as given with no checks. toString writes all thirteen in declaration order,
 * each as decimal plus a %02X hex bracket. The date-time field also gets a full date from
 * DateCodec.formatDate.
 */
package app.card;

import app.nfc.DateCodec;
import app.recarga.callbacks.FormatHelper;

public final class ValidationRecord {

    private int validationType; // HVTV
    private int multipleValidation; // HVM
    private int purseBonusUse; // HVMB
    private int titleCode; // HVCT
    /**
     * This is decoded with DateCodec.formatDate. The date fields in LoadRecord and
     * ManufacturingInfo go through formatShortDate instead.
     */
    private int dateTime; // HVFH
    private int operatorCompany; // HVEO
    private int stationInfo; // HVZV
    private int stopCode; // HVLEPS
    private int machineNumber; // HVMQ
    private int equipmentNumber; // HVLNE
    private int unitsConsumed; // HVLUCV
    private int accumulatedEntries; // HVAVE
    private int accumulatedExits; // HVAVS

    public final int getAccumulatedEntries() {return accumulatedEntries;}
    public final int getAccumulatedExits() {return accumulatedExits;}
    public final int getTitleCode() {return titleCode;}
    public final int getOperatorCompany() {return operatorCompany;}
    public final int getDateTime() {return dateTime;}
    public final int getStopCode() {return stopCode;}
    public final int getEquipmentNumber() {return equipmentNumber;}
    public final int getUnitsConsumed() {return unitsConsumed;}
    public final int getMultipleValidation() {return multipleValidation;}
    public final int getPurseBonusUse() {return purseBonusUse;}
    public final int getMachineNumber() {return machineNumber;}
    public final int getValidationType() {return validationType;}
    public final int getStationInfo() {return stationInfo;}

    public final void setAccumulatedEntries(int accumulatedEntries) {this.accumulatedEntries = accumulatedEntries;}
    public final void setAccumulatedExits(int accumulatedExits) {this.accumulatedExits = accumulatedExits;}
    public final void setTitleCode(int titleCode) {this.titleCode = titleCode;}
    public final void setOperatorCompany(int operatorCompany) {this.operatorCompany = operatorCompany;}
    public final void setDateTime(int dateTime) {this.dateTime = dateTime;}
    public final void setStopCode(int stopCode) {this.stopCode = stopCode;}
    public final void setUnitsConsumed(int unitsConsumed) {this.unitsConsumed = unitsConsumed;}
    public final void setMultipleValidation(int multipleValidation) {this.multipleValidation = multipleValidation;}
    public final void setPurseBonusUse(int purseBonusUse) {this.purseBonusUse = purseBonusUse;}
    public final void setMachineNumber(int machineNumber) {this.machineNumber = machineNumber;}
    public final void setEquipmentNumber(int equipmentNumber) {this.equipmentNumber = equipmentNumber;}
    public final void setValidationType(int validationType) {this.validationType = validationType;}
    public final void setStationInfo(int stationInfo) {this.stationInfo = stationInfo;}

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("\n[\nHVTV=");
        builder.append(validationType);
        builder.append(" [0X");
        // Each FormatHelper call gets the text that closes the current field and opens the next
        // label. Moving a field means moving its label string to the call before it.
        FormatHelper.format("%02X", new Object[]{validationType}, builder,
                "] Tipo validación(entrada/salida, transbordo, bus/ferrocarril)\nHVM=");
        builder.append(multipleValidation);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{multipleValidation}, builder, "] Validación múltiple\nHVMB=");
        builder.append(purseBonusUse);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{purseBonusUse}, builder, "] Uso de monedero y Bonus\nHVCT=");
        builder.append(titleCode);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{titleCode}, builder, "] Código Título\nHVFH=");
        builder.append(dateTime);
        builder.append(" [0X");
        // %02X is only a minimum width, so a large date-time value prints every hex digit:
        // 0x1F2E3D prints 1F2E3D. The decoded date follows in its own bracket.
        FormatHelper.format("%02X", new Object[]{dateTime}, builder, "] [");
        builder.append(DateCodec.formatDate(dateTime));
        builder.append("] Fecha y Hora\nHVEO=");
        builder.append(operatorCompany);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{operatorCompany}, builder, "] Empresa Operadora Valida\nHVZV=");
        builder.append(stationInfo);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{stationInfo}, builder,
                "] Estación/Vestíbulo  (Ferrocarril) /Línea/Parada/Sentido (Bus o Tranvía)\nHVLEPS=");
        builder.append(stopCode);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{stopCode}, builder, "] Código Título\nHVMQ=");
        builder.append(machineNumber);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{machineNumber}, builder, "] Número de maq. en lugar validación\nHVLNE=");
        builder.append(equipmentNumber);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{equipmentNumber}, builder, "] Número Equipo Validación\nHVLUCV=");
        builder.append(unitsConsumed);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{unitsConsumed}, builder, "] Unidades Consumidas en Validación\nHVAVE=");
        builder.append(accumulatedEntries);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{accumulatedEntries}, builder, "] Acumulado Validaciones Entradas\nHVAVS=");
        // The final counter uses String.format inline and closes the block. For example,
        // accumulatedExits 3 ends as "HVAVS=3 [0X03] Acumulado Validaciones Salidas".
        return builder.append(accumulatedExits).append(" [0X").append(String.format("%02X", Integer.valueOf(accumulatedExits)))
                .append("] Acumulado Validaciones Salidas\n]\n").toString();
    }
}
