/*
 * Holds one record (mifareUid, referencia, confirmada, error, tiempoG and a list of Bloque) and
 * converts it to and from a single comma-separated line. serialize writes the fields in the order
 * the String constructor reads them back. toString instead builds a multi-line debug view.
 */
package com.taldeno.recargasuma;

import app.blocks.Bloque;
import app.nfc.StringSplitter;

import java.util.ArrayList;
import java.util.Iterator;

public final class ExpiryParser {

    int error;
    String referencia;
    private int confirmada;
    long tiempoG;
    public ArrayList bloques;
    String mifareUid;

    /**
     * Leaves bloques null, so bloques must be assigned before toString or serialize, which both
     * iterate it.
     */
    ExpiryParser() {
    }

    @Override
    public final String toString() {
        StringBuilder s = new StringBuilder();
        s.append("\nmifareUID: ");
        s.append(mifareUid);
        s.append("\nreferencia: ");
        s.append(referencia);
        s.append("\nconfirmada: ");
        s.append(confirmada);
        s.append("\nerror: ");
        s.append(error);
        s.append("\ntiempoG: ");
        s.append(tiempoG);
        s.append("\ntiempo transcurrido: ");
        // The elapsed time is computed from the current clock on each call, so two calls give
        // different text.
        s.append(System.currentTimeMillis() - tiempoG);
        Iterator i = bloques.iterator();
        while (i.hasNext()) {
            Bloque b = (Bloque) i.next();
            s.append("\nnBloque: ");
            s.append(b.numero);
            s.append("\nbloqueAR: 0X");
            s.append(b.bloqueAr);
            s.append("\nbloqueG: 0X");
            s.append(b.bloqueG);
        }
        return s.toString();
    }

    /**
     * Produces uid,referencia,confirmada,error,tiempoG,count, then one numero|bloqueAr|bloqueG
     * token per block. Two blocks give "...,2,4|a|b,5|c|d", and an empty list ends with "0,".
     */
    final String serialize() {
        StringBuilder s = new StringBuilder();
        s.append(mifareUid);
        s.append(",");
        s.append(referencia);
        s.append(",");
        s.append(confirmada);
        s.append(",");
        s.append(error);
        s.append(",");
        s.append(tiempoG);
        s.append(",");
        int nElems = bloques.size();
        s.append(nElems);
        s.append(",");
        int i = 0;
        for (Iterator iterator = bloques.iterator(); iterator.hasNext();) {
            Bloque bl = (Bloque) iterator.next();
            s.append(bl.numero);
            s.append("|");
            s.append(bl.bloqueAr);
            s.append("|");
            s.append(bl.bloqueG);
            // Leaves out the separator after the last block, so the tokens after the count match
            // that count.
            if (i != (nElems - 1)) {
                s.append(",");
            }
            i++;
        }
        return s.toString();
    }

    /**
     * Reads fixed positions 0 to 5, then takes block i from token i+6 and splits it on '|'. A
     * field that itself contains ',' or '|' shifts these positions. A non-numeric number field
     * throws NumberFormatException, and too few tokens throw ArrayIndexOutOfBoundsException.
     */
    ExpiryParser(String parserstring) {
        StringSplitter spl = new StringSplitter(parserstring, ',');
        String data[] = spl.split();
        mifareUid = data[0];
        referencia = data[1];
        confirmada = Integer.parseInt(data[2]);
        error = Integer.parseInt(data[3]);
        tiempoG = Long.parseLong(data[4]);
        int nElems = Integer.parseInt(data[5]);
        String strBloques[] = new String[nElems];
        bloques = new ArrayList<>();
        for (int i = 0; i < nElems; i++) {
            strBloques[i] = data[i + 6];
            spl = new StringSplitter(strBloques[i], '|');
            String campos[] = spl.split();
            Bloque b = new Bloque(Integer.parseInt(campos[0]),campos[1],campos[2]);
            bloques.add(b);
        }
    }
}
