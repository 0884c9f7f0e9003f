package app.blocks;

// One card block of a write record: number, hex before the write and hex to write.
public final class Bloque {
    public final int numero;
    public final String bloqueAr;
    public final String bloqueG;
    public Bloque(int numero, String bloqueAr, String bloqueG) {
        this.numero = numero; this.bloqueAr = bloqueAr; this.bloqueG = bloqueG;
    }
}
