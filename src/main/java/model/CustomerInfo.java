/*
 * Immutable holder of six billing strings set once through the constructor; argument order
 * matters, since DatosFacturacionActivity builds its empty instance and reads the values back in
 * this same order.
 */
package model;

// Billing data of the customer (stored by Prefs.saveCustomer).
public final class CustomerInfo {
    private final String email, name, address, taxId, city, postalCode;
    public CustomerInfo(String email, String name, String address, String taxId, String city, String postalCode) {
        this.email = email; this.name = name; this.address = address; this.taxId = taxId; this.city = city; this.postalCode = postalCode;
    }
    public String getEmail() { return email; }
    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getTaxId() { return taxId; }
    public String getCity() { return city; }
    public String getPostalCode() { return postalCode; }
}
