package model;

// The title being bought: name, code, offer option, price and where it goes on the card.
public final class TitleInfo {
    private String name, code = "0", option, price = "", entornoNombre;
    private int loadType, tipoTitulo, entorno, trips;
    public void setName(String n) { name = n; }
    public String getName() { return name; }
    public void setCode(String c) { code = c; }
    public String getCode() { return code; }
    public int getTitleCode() { return Integer.parseInt(code); }
    public void setLoadType(int t) { loadType = t; }
    public int getLoadType() { return loadType; }
    // 0 = card title 1, 1 = card title 2.
    public void setTipoTitulo(int t) { tipoTitulo = t; }
    public int getTipoTitulo() { return tipoTitulo; }
    public void setEntornoNombre(String n) { entornoNombre = n; }
    public String getEntornoNombre() { return entornoNombre; }
    public void setEntornoBase(int e) { entorno = e; }
    public int getEntornoSel() { return entorno; }
    public void setOption(String o) { option = o; }
    public String getOption() { return option; }
    public void setPrice(String p) { price = p; }
    public String getPrice() { return price; }
    public void setTrips(int t) { trips = t; }
    public int getTrips() { return trips; }
    // Amount of the TPV request: the price in cents (digits of the formatted price).
    public String getPriceCents() { return price.replaceAll("[^0-9]", ""); }
}
