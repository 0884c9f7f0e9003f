/*
 * Holds a card holder's personal data and renders it as labelled text: name, surnames, identity
 * number and four numeric codes. The strings are printed as stored. The numbers are printed as
 * decimal plus a %02X hex bracket.
 */
package app.card;

import app.recarga.callbacks.FormatHelper;

public final class PassengerInfo {
    private int documentType;
    private int travelerCode;
    /**
     * Has a setter but no getter, so toString is the only place it is read.
     */
    private int birthYear;
    private int blacklistUnlock;
    private String name;
    private String surnames;
    private String idNumber;

    public final String getSurnames() {return surnames;}
    public final String getIdNumber() {return idNumber;}
    public final String getName() {return name;}
    public final int getDocumentType() {return documentType;}
    public final int getTravelerCode() {return travelerCode;}
    public final int getBlacklistUnlock() {return blacklistUnlock;}
    public final void setSurnames(String surnames) {this.surnames = surnames;}
    public final void setIdNumber(String idNumber) {this.idNumber = idNumber;}
    public final void setBirthYear(int birthYear) {this.birthYear = birthYear;}
    public final void setName(String name) {this.name = name;}
    public final void setDocumentType(int documentType) {this.documentType = documentType;}
    public final void setTravelerCode(int travelerCode) {this.travelerCode = travelerCode;}
    public final void setBlacklistUnlock(int blacklistUnlock) {this.blacklistUnlock = blacklistUnlock;}

    @Override
    public final String toString(){
        // If name, surnames or idNumber is null, StringBuilder appends the text "null".
        StringBuilder builder = new StringBuilder("\n[\nUN=");
        builder.append(name);
        builder.append(" Nombre\nUNA2=");
        builder.append(surnames);
        builder.append(" Apellidos\nUD=");
        builder.append(idNumber);
        builder.append(" DNI/NIF/NIE\nUAN=");
        builder.append(birthYear);
        builder.append(" [0X");
        // A four-digit year needs three hex digits, so 1990 shows as 7C6 even under %02X.
        FormatHelper.format("%02X", new Object[]{birthYear}, builder, "] Año Nacimiento\nUCV=");
        builder.append(travelerCode);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{travelerCode}, builder, "] Código Viajero/Grupo/Familia\ntipoDoc=");
        builder.append(documentType);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{documentType}, builder, "] Tipo Documento\nUDLN=");
        return builder.append(blacklistUnlock).append(" [0X").append(String.format("%02X", Integer.valueOf(blacklistUnlock)))
                .append("] Desbloqueo Lista Negra\n]\n").toString();
    }
}
