/*
 * Holds a card's purse and bonus balances, each paired with an owner code, and renders the four
 * values as labelled text. The fields are independent ints with no validation. toString prints
 * each in decimal followed by a %08X hex bracket.
 */
package app.card;

import app.recarga.callbacks.FormatHelper;

public final class PurseBalances {
    // Purse balance.
    private int purseBalance;

    // Purse owner.
    private int purseOwner;

    // Bonus balance.
    private int bonusBalance;

    // Bonus owner.
    private int bonusOwner;

    // GETTERS AND SETTERS
    public final int getBonusOwner() {
        return bonusOwner;
    }
    public final int getBonusBalance() {
        return bonusBalance;
    }
    public final int getPurseOwner() {
        return purseOwner;
    }
    public final int getPurseBalance() {
        return purseBalance;
    }
    public final void setBonusOwner(int bonusOwner) {
        this.bonusOwner = bonusOwner;
    }
    public final void setBonusBalance(int bonusBalance) {
        this.bonusBalance = bonusBalance;
    }
    public final void setPurseOwner(int purseOwner) {
        this.purseOwner = purseOwner;
    }
    public final void setPurseBalance(int purseBalance) {
        this.purseBalance = purseBalance;
    }

    @Override
    public final String toString() {
        // The order is purse balance, purse owner, bonus balance, bonus owner. A negative balance
        // prints as two's-complement hex, so -1 gives FFFFFFFF while 500 gives 000001F4.
        StringBuilder builder = new StringBuilder("\n[\nMS=");
        builder.append(purseBalance);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{purseBalance}, builder, "] Saldo Monedero\nMP=");
        builder.append(purseOwner);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{purseOwner}, builder, "] Monedero Propietario\nBS=");
        builder.append(bonusBalance);
        builder.append(" [0X");
        FormatHelper.format("%08X", new Object[]{bonusBalance}, builder, "] Saldo Bonus\nBP=");
        return builder.append(bonusOwner).append(" [0X").append(String.format("%08X", Integer.valueOf(bonusOwner)))
                .append("] Bonus Propietario\n]\n").toString();
    }


}
