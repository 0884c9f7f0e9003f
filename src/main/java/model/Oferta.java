/*
 * Immutable value for one offer: ten constructor arguments copied into final fields, each with its
 * own getter. toString returns only the name, so a list or spinner that shows items through
 * toString displays the offer name.
 */
package model;

// One offer of the backend's exchange/recharge offer list (prices in cents).
public final class Oferta {
    private final String name;
    private final int offerId, price, trips, exchangeable, tariffCode, altTariffCode, fta, finalPrice, exchangePrice;
    /**
     * Nine int parameters in a row: swapping any two still compiles, so callers must keep exactly
     * this order.
     */
    public Oferta(String name, int offerId, int price, int trips, int exchangeable, int tariffCode, int altTariffCode,
                  int fta, int finalPrice, int exchangePrice) {
        this.name = name; this.offerId = offerId; this.price = price; this.trips = trips; this.exchangeable = exchangeable;
        this.tariffCode = tariffCode; this.altTariffCode = altTariffCode; this.fta = fta; this.finalPrice = finalPrice;
        this.exchangePrice = exchangePrice;
    }
    public String getName() { return name; }
    public int getOfferId() { return offerId; }
    public int getPrice() { return price; }
    public int getTrips() { return trips; }
    public int getExchangeable() { return exchangeable; }
    public int getTariffCode() { return tariffCode; }
    public int getAltTariffCode() { return altTariffCode; }
    public int getFTA() { return fta; }
    public int getFinalPrice() { return finalPrice; }
    public int getExchangePrice() { return exchangePrice; }
    @Override
    public String toString() { return name; }
}
