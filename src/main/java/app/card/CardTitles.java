/*
 * Holds six one-byte values about the card's titles and renders them as labelled text for logging.
 * These are two title priorities, the purse and bonus priorities, the active-titles value and the
 * title in use. Each value is set and read on its own, with no validation.
 */
package app.card;

import app.recarga.callbacks.FormatHelper;

public final class CardTitles {
    /**
     * All six fields are signed Java bytes, so values from 0x80 to 0xFF are stored as negatives.
     */
    private byte title1Priority;
    private byte title2Priority;
    private byte bonusPriority;
    private byte pursePriority;
    private byte activeTitles;
    private byte titleInUse;

    public final byte getTitle1Priority() {return title1Priority;}
    public final byte getTitle2Priority() {return title2Priority;}
    public final byte getBonusPriority() {return bonusPriority;}
    public final byte getPursePriority() {return pursePriority;}
    public final byte getActiveTitles() {return activeTitles;}
    public final byte getTitleInUse() {return titleInUse;}

    public final void setTitle1Priority(byte title1Priority) {this.title1Priority = title1Priority;}
    public final void setTitle2Priority(byte title2Priority) {this.title2Priority = title2Priority;}
    public final void setBonusPriority(byte bonusPriority) {this.bonusPriority = bonusPriority;}
    public final void setPursePriority(byte pursePriority) {this.pursePriority = pursePriority;}
    public final void setActiveTitles(byte activeTitles) {this.activeTitles = activeTitles;}
    public final void setTitleInUse(byte titleInUse) {this.titleInUse = titleInUse;}

    @Override
    public final String toString() {
        // The output starts with active titles, then title 1, title 2, purse, bonus and the title
        // in use. This differs from field order.
        StringBuilder builder = new StringBuilder("\n[\nTGTA=");
        builder.append(activeTitles);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{activeTitles}, builder, "] Títulos Activos\nTGP1=");
        builder.append(title1Priority);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{title1Priority}, builder, "] Título 1 Prioridad\nTGP2=");
        builder.append(title2Priority);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{title2Priority}, builder, "] Título 2 Prioridad\nTGPM=");
        builder.append(pursePriority);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{pursePriority}, builder, "] Monedero Prioridad\nTGPB=");
        builder.append(bonusPriority);
        builder.append(" [0X");
        FormatHelper.format("%02X", new Object[]{bonusPriority}, builder, "] Bonus Prioridad\nTGTU=");
        // The decimal part can be negative while %02X prints a Byte as unsigned. titleInUse -1
        // prints "-1 [0XFF]", and (byte) 0x80 prints "-128 [0X80]".
        return builder.append(titleInUse).append(" [0X").append(String.format("%02X", Byte.valueOf(titleInUse)))
                .append("] Título o Valor en Uso\n]\n").toString();
    }

}
