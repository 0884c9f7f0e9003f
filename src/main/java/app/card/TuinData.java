/*
 * Holds twenty integer fields of one card data block and renders them on a single line for
 * logging. Setters and getters only copy values; nothing checks ranges or links fields together.
 * Unlike the other card records here, toString prints every field in decimal only, with no hex
 * form and no leading newline, and adds one decoded date.
 */
package app.card;

import app.nfc.DateCodec;

public final class TuinData {

    private int entryIni;
    private int tvc;
    private int entityN;
    private int entryDateTimeN;
    private int ncc1v;
    private int ncb1v;
    private int signature;
    private int vc;
    private int npIni;
    private int balance;
    private int t8h;
    private int ticketType;
    private int cti;
    private int validationTypeN;
    private int sn;
    private int nccv;
    private int tti;
    private int npv;
    private int ca1v;
    private int hita;

    public final int getHita() {return hita;}
    public final int getT8h() {return t8h;}
    public final int getTti() {return tti;}
    public final int getVc() {return vc;}
    public final int getCa1v() {return ca1v;}
    public final int getCti() {return cti;}
    public final int getEntryIni() {return entryIni;}
    public final int getEntityN() {return entityN;}
    public final int getEntryDateTimeN() {return entryDateTimeN;}
    public final int getNcb1v() {return ncb1v;}
    public final int getNcc1v() {return ncc1v;}
    public final int getNccv() {return nccv;}
    public final int getNpv() {return npv;}
    public final int getNpIni() {return npIni;}
    public final int getSn() {return sn;}
    public final int getTicketType() {return ticketType;}
    public final int getTvc() {return tvc;}
    public final int getValidationTypeN() {return validationTypeN;}
    public final int getBalance() {return balance;}
    public final int getSignature() {return signature;}

    public final void setHita(int hita) {this.hita = hita;}
    public final void setT8h(int t8h) {this.t8h = t8h;}
    public final void setTti(int tti) {this.tti = tti;}
    public final void setVc(int vc) {this.vc = vc;}
    public final void setCa1v(int ca1v) {this.ca1v = ca1v;}
    public final void setCti(int cti) {this.cti = cti;}
    /**
     * Several setters name their parameter after the label toString prints for that field. For
     * example, setEntryIni takes MVEini, which is printed as MVEini.
     */
    public final void setEntryIni(int MVEini) {
        this.entryIni = MVEini;
    }
    public final void setEntityN(int MVEn) {
        this.entityN = MVEn;
    }
    public final void setEntryDateTimeN(int MVFHn) {
        this.entryDateTimeN = MVFHn;
    }
    public final void setNcb1v(int MVNCB1V) {
        this.ncb1v = MVNCB1V;
    }
    public final void setNcc1v(int MVNCC1V) {
        this.ncc1v = MVNCC1V;
    }
    public final void setNccv(int MVNCCV) {
        this.nccv = MVNCCV;
    }
    public final void setNpv(int MVNPV) {
        this.npv = MVNPV;
    }
    public final void setNpIni(int MVNPini) {
        this.npIni = MVNPini;
    }
    public final void setSn(int sn) {
        this.sn = sn;
    }
    public final void setTicketType(int MVTT) {
        this.ticketType = MVTT;
    }
    public final void setTvc(int MVTVC) {
        this.tvc = MVTVC;
    }
    public final void setValidationTypeN(int MVTVn) {
        this.validationTypeN = MVTVn;
    }
    public final void setBalance(int balance) {
        this.balance = balance;
    }
    public final void setSignature(int signature) {
        this.signature = signature;
    }

    @Override
    public final String toString() {
        // Fields print in a fixed order unrelated to declaration order. The bracketed date after
        // MVEn is built from entityN by DateCodec.formatDate, so entityN appears twice, raw and
        // decoded. entryDateTimeN is printed only as a raw number.
        return new StringBuilder("DatosTUIN [signo=").append(signature)
                .append(", saldo=").append(balance)
                .append(", MVTVn=").append(validationTypeN)
                .append(", MVEn=").append(entityN)
                .append(", MVEn[Fecha]=").append(DateCodec.formatDate(entityN))
                .append(", MVFHn=").append(entryDateTimeN)
                .append(", MVNPV=").append(npv)
                .append(", MVCTI=").append(cti)
                .append(", MVTVC=").append(tvc)
                .append(", MVEini=").append(entryIni)
                .append(", MVTT=").append(ticketType)
                .append(", MVNCCV=").append(nccv)
                .append(", MVCA1V=").append(ca1v)
                .append(", MVSn=").append(sn)
                .append(", MTTI=").append(tti)
                .append(", MVC=").append(vc)
                .append(", MT8H=").append(t8h)
                .append(", MHITA=").append(hita)
                .append(", MVNPini=").append(npIni)
                .append(", MVNCC1V=").append(ncc1v)
                .append(", MVNCB1V=").append(ncb1v)
                .append("]").toString();
    }

}
