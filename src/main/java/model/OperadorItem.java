package model;

// Row of the operator list (table operadores): name, operator code (codEmp), environment, number shown.
public final class OperadorItem {
    private final String nombre;
    private final int codigo, entorno;
    private final CharSequence numero;
    public OperadorItem(String nombre, int codigo, int entorno, CharSequence numero) {
        this.nombre = nombre; this.codigo = codigo; this.entorno = entorno; this.numero = numero;
    }
    public String getNombre() { return nombre; }
    public int getCodigo() { return codigo; }
    public int getEntorno() { return entorno; }
    public CharSequence getNumero() { return numero; }
}
