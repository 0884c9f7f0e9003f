/*
 * Holds one load or top-up record from a card as nine integer fields and renders it as labelled
 * text. toString first maps three coded fields to Spanish descriptions: operation type, payment
 * form and equipment type. It then writes every field except reserved as decimal plus a %02X hex
 * bracket, adding a short date for the load date.
 */
package app.card;

import app.nfc.DateCodec;
import app.recarga.callbacks.FormatHelper;

public final class LoadRecord {

    private int titleCode; // CCT
    private int chargeCompany; // CE
    private int loadDate; // CFC
    private int paymentForm; // CFP
    private int amount; // CI
    private int equipmentType; // CTEC
    private int expenderLocation; // CLE
    private int operationType; // CTO
    /**
     * Has accessors but is not written by toString.
     */
    private int reserved;

    public final int getTitleCode() {return titleCode;}
    public final int getChargeCompany() {return chargeCompany;}
    public final int getLoadDate() {return loadDate;}
    public final int getPaymentForm() {return paymentForm;}
    public final int getAmount() {return amount;}
    public final int getExpenderLocation() {return expenderLocation;}
    public final int getReserved() {return reserved;}
    public final int getEquipmentType(){return equipmentType;}
    public final int getOperationType() {return operationType;}

    public final void setTitleCode(int titleCode) {this.titleCode = titleCode;}
    public final void setChargeCompany(int chargeCompany) {this.chargeCompany = chargeCompany;}
    public final void setLoadDate(int loadDate) {this.loadDate = loadDate;}
    public final void setPaymentForm(int paymentForm) {this.paymentForm = paymentForm;}
    public final void setAmount(int amount) {this.amount = amount;}
    public final void setExpenderLocation(int expenderLocation) {this.expenderLocation = expenderLocation;}
    public final void setReserved(int reserved) {this.reserved = reserved;}
    public final void setEquipmentType(int equipmentType) {this.equipmentType = equipmentType;}
    public final void setOperationType(int operationType) {this.operationType = operationType;}

    @Override
    public final String toString() {
        // strCTO and strCFP always get a value from their switches. strCTEC stays empty when no
        // case matches.
        String strCTEC = "";
        String strCTO = "";
        String strCFP = "";
        // Bits 2..4 of CTO hold the load operation kind.
        int operationTypeToShow = (operationType >> 2) & 7;
        // Masking with 7 keeps the value in 0..7, so one of the eight cases always matches. For
        // example, operationType 13 gives 13 >> 2 = 3, then 3 & 7 = 3, which selects "Amplicación
        // cantidad viajes o valor". Bits 0..1 and bits above 4 do not change the text.
        switch (operationTypeToShow) {
            case 0:
                strCTO = "Carga";
                break;
            case 1:
                strCTO = "Recarga";
                break;
            case 2:
                strCTO = "Amplicación temporal";
                break;
            case 3:
                strCTO = "Amplicación cantidad viajes o valor";
                break;
            case 4:
                strCTO = "Cambio de operadores";
                break;
            case 5:
                strCTO = "Cambio zonal u origen/destino";
                break;
            case 6:
                strCTO = "Anulación de carga";
                break;
            case 7:
                strCTO = "Libre";
                break;
        }
        // Codes 0..10 have names. Any other value, including a negative one, falls to the default
        // "Libres".
        switch (paymentForm) {
            case 0:
                strCFP = "Efectivo";
                break;
            case 1:
                strCFP = "Tarjeta débito";
                break;
            case 2:
                strCFP = "Tarjeta crédito";
                break;
            case 3:
                strCFP = "Cheque";
                break;
            case 4:
                strCFP = "Monedero externo";
                break;
            case 5:
                strCFP = "Móvil";
                break;
            case 6:
                strCFP = "Monedero de la tarjeta";
                break;
            case 7:
                strCFP = "Bonus de la tarjeta";
                break;
            case 8:
                strCFP = "Domiciliación bancaria";
                break;
            case 9:
                strCFP = "Pago internet";
                break;
            case 10:
                strCFP = "Pagos mixto de varios medios";
                break;
            default:
                strCFP = "Libres";
                break;
        }
        // There is no default here. equipmentType outside 0..4 leaves strCTEC empty, so 7 prints
        // "CTEC=7 [0X07] Tipo Equipo Carga - " with nothing after the dash.
        switch (equipmentType) {
            case 0:
                strCTEC = "Expendedor taquilla o estanco";
                break;
            case 1:
                strCTEC = "Validador ferroviario";
                break;
            case 2:
                strCTEC = "Validador Autobús";
                break;
            case 3:
                strCTEC = "Automática";
                break;
            case 4:
                strCTEC = "Otros";
                break;
        }
        StringBuilder builder = new StringBuilder("\n[\nCE=");
        builder.append(chargeCompany);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{chargeCompany}, builder, "] Empresa Realiza Recarga\nCTEC=");
        builder.append(equipmentType);
        builder.append(" [0X");
        // For the three decoded fields, the hex is written with String.format and the label and
        // description are appended after it, not through FormatHelper.
        builder.append(String.format("%02X", Integer.valueOf(equipmentType)));
        builder.append("] Tipo Equipo Carga - ");
        builder.append(strCTEC);
        builder.append("\nCLE=");
        builder.append(expenderLocation);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{expenderLocation}, builder, "] Localización e identificación de Expendedor\nCFC=");
        builder.append(loadDate);
        builder.append(" [0X");
        // %02X sets only a minimum width, so a date value above 0xFF prints all its hex digits:
        // 4660 gives 1234.
        FormatHelper.format("%02X", new Object[]{loadDate}, builder, "] [");
        builder.append(DateCodec.formatShortDate(loadDate));
        builder.append("] Fecha Carga/Recarga\nCTO=");
        builder.append(operationType);
        builder.append(" [0X");
        // This prints the full operationType, not the 3-bit value used to pick the text.
        builder.append(String.format("%02X", Integer.valueOf(operationType)));
        builder.append("] Tipo Operación Carga - ");
        builder.append(strCTO);
        builder.append("\nCFP=");
        builder.append(paymentForm);
        builder.append(" [0X");
        builder.append(String.format("%02X", Integer.valueOf(paymentForm)));
        builder.append("] Forma Pago - ");
        builder.append(strCFP);
        builder.append("\nCCT=");
        builder.append(titleCode);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{titleCode}, builder, "] Código Título\nCI=");
        // The amount is printed as the stored integer with no scaling. For example, 1250 prints
        // "1250 [0X4E2]".
        return builder.append(amount).append(" [0X").append(String.format("%02X", Integer.valueOf(amount)))
                .append("] Importe (Céntimos €)\n]\n").toString();
    }
}
