package model;

import app.card.TicketTitle;

// Pending recharge of one card title: what is bought and for which card (also the "recarga pendiente de grabar").
public final class TariffManager {
    private int titleCode, mode, slot, payment, fta, tariffCode, altTariffCode, productType, entornoCode;
    private long serial;
    private TicketTitle title;
    private String phoneNumber = "";

    public void setTitleCode(int c) { titleCode = c; }
    public int getTitleCode() { return titleCode; }

    // Resets the tariff part; the title code is kept.
    public void init() { payment = 0; fta = 0; tariffCode = 0; altTariffCode = 0; productType = 0; entornoCode = 0; }

    // Resets the card part; the title code is kept.
    public void clear() { serial = 0; title = null; mode = 0; slot = 0; phoneNumber = ""; }

    public void setSerial(long s) { serial = s; }
    public long getSerialNumber() { return serial; }
    public void setTitle(TicketTitle t) { title = t; }
    public TicketTitle getTitle() { return title; }
    public void setMode(int m) { mode = m; }
    public int getOperationType() { return mode; }
    public void setPhoneNumber(String p) { phoneNumber = p; }
    public void setSlot(int s) { slot = s; }
    // 1 = card title 1, 2 = card title 2 (slot is 0-based).
    public int getTipoSeleccion() { return slot + 1; }
    public void setPayment(int p) { payment = p; }
    public void setFTA(int f) { fta = f; }
    public int getFTA() { return fta; }
    public void setTariffCode(int c) { tariffCode = c; }
    public int getTariffCode() { return tariffCode; }
    public void setAltTariffCode(int c) { altTariffCode = c; }
    public void setProductType(int t) { productType = t; }
    public void setEntornoCode(int e) { entornoCode = e; }

    @Override
    public String toString() {
        return "titulo=" + titleCode + ", tipoOperacion=" + mode + ", canal=" + slot + ", nSerie=" + serial
                + ", tel=" + phoneNumber + ", pago=" + payment + ", FTA=" + fta + ", codTarifa=" + tariffCode
                + "/" + altTariffCode + ", producto=" + productType + ", entorno=" + entornoCode;
    }
}
