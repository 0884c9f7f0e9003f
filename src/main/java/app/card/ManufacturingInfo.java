/*
 * Holds the manufacture, issue and personalization details of a card and renders them as labelled
 * text for logging. These are three company codes, three dates and a personalization operation
 * type. Values are stored as given. toString writes each as decimal plus a %02X hex bracket, and
 * each of the three dates also gets a short date from DateCodec.formatShortDate.
 */
package app.card;

import app.nfc.DateCodec;
import app.recarga.callbacks.FormatHelper;

public final class ManufacturingInfo {
    private int manufacturerCode; // PEF
    private int manufactureDate; // PFF
    private int issuerCode; // EEE - Issuer Entity
    private int issueDate; // EFE - Card Issue
    private int personalizerCode; // PREP
    private int personalizationDate; // PRFP
    private int personalizationOpType; // PRTO - Operation type on card personalization

    public final int getIssuerCode() {return issuerCode;}
    public final int getIssueDate() {return issueDate;}
    public final int getManufacturerCode() {return manufacturerCode;}
    public final int getManufactureDate() {return manufactureDate;}
    public final int getPersonalizerCode() {return personalizerCode;}
    public final int getPersonalizationDate() {return personalizationDate;}
    public final int getPersonalizationOpType() {return personalizationOpType;}

    public final void setIssuerCode(int issuerCode) {this.issuerCode = issuerCode;}
    public final void setIssueDate(int issueDate) {this.issueDate = issueDate;}
    public final void setManufacturerCode(int manufacturerCode) {this.manufacturerCode = manufacturerCode;}
    public final void setManufactureDate(int manufactureDate) {this.manufactureDate = manufactureDate;}
    public final void setPersonalizerCode(int personalizerCode) {this.personalizerCode = personalizerCode;}
    public final void setPersonalizationDate(int personalizationDate) {this.personalizationDate = personalizationDate;}
    public final void setPersonalizationOpType(int personalizationOpType) {this.personalizationOpType = personalizationOpType;}

    @Override
    public final String toString() {
        // Fields print as company-then-date pairs: manufacturer, issuer, personalizer, then the
        // operation type.
        StringBuilder builder = new StringBuilder("\n[\nPEF=");
        builder.append(manufacturerCode);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{manufacturerCode}, builder, "]] Empresa Fabricante\nPFF=");
        builder.append(manufactureDate);
        builder.append(" [0X");
        // %02X is only a minimum width, so a date value of 0x2A3C prints as 2A3C. The decoded
        // short date follows it in a second bracket.
        FormatHelper.format("%02X", new Object[]{manufactureDate}, builder, "] [");
        builder.append(DateCodec.formatShortDate(manufactureDate));
        builder.append("] Fecha Fabricación\nEEE=");
        builder.append(issuerCode);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{issuerCode}, builder, "]] Empresa Emisora\nEFE=");
        builder.append(issueDate);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{issueDate}, builder, "] [");
        builder.append(DateCodec.formatShortDate(issueDate));
        builder.append("] Fecha Emisión\nPREP=");
        builder.append(personalizerCode);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{personalizerCode}, builder, "]] Empresa Personalizadora\nPRFP=");
        builder.append(personalizationDate);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{personalizationDate}, builder, "] [");
        // The last date and the operation type are written in one chain, using String.format
        // inline in place of FormatHelper, before the block is closed.
        return builder.append(DateCodec.formatShortDate(personalizationDate)).append("] Fecha Personalización\nPRTO=")
                .append(personalizationOpType).append(" [0X")
                .append(String.format("%02X", Integer.valueOf(personalizationOpType)))
                .append("]] Tipo Operación Personalización\n]\n").toString();
    }
}
