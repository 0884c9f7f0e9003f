package model;

// Offer chosen and not yet paid: what is bought, its price and the payment concept.
public final class PendingPayment {
    private String priceText, description, origin;
    private int type, titleCode, trips, ofertaId, canjePrice;
    public void setPriceText(String p) { priceText = p; }
    public void setType(int t) { type = t; }
    public void setTitleCode(int c) { titleCode = c; }
    public void setTrips(int t) { trips = t; }
    public void setOfertaId(int o) { ofertaId = o; }
    public void setCanjePrice(int p) { canjePrice = p; }
    public void setFormattedDescription(String d) { description = d; }
    public String getDescription() { return description; }
    public void setOrigin(String o) { origin = o; }
    // Code of what is bought, sent first in the TPV request: offer|title|type|trips|price|exchange price|origin.
    public String getTerminalCode() {
        return ofertaId + "|" + titleCode + "|" + type + "|" + trips + "|" + priceText + "|" + canjePrice + "|" + origin;
    }
    @Override
    public String toString() {
        return "ofertaID: " + ofertaId + ", codigoTitulo: " + titleCode + ", tipo: " + type + ", viajes: " + trips
                + ", precio: " + priceText + ", precioCanje: " + canjePrice + ", concepto: " + description + ", origen: " + origin;
    }
}
