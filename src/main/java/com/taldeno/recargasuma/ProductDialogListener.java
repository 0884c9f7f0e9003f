/*
 * Turns the chosen product into a list of card blocks to write. It sets the activity's card type
 * from the card's validation type, rebuilds externalWriteList and fills it according to the mode
 * fixed at construction. It then logs each entry in hex and finishes the screen.
 */
package com.taldeno.recargasuma;

import android.content.DialogInterface;

import app.card.CardReader;
import model.ExternalBlock;
import app.nfc.AppUtils;
import app.nfc.DateCodec;

import java.util.ArrayList;

/**
 * Product selection listener: builds the card records of the selected product.
 */
public final class ProductDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public ProductDialogListener(MainActivity activity, int selectedType) {
        this.activity = activity;
        this.mode = selectedType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ExternalBlock nuevoRegistro;
        byte[] infoRegistro;
        String nombreOperacion;
        MainActivity act = activity;
        int opSelected = mode;
        dialog.dismiss();
        CardReader info = act.mapCache.card;
        // Validation type 1 maps to card type 1; every other value maps to 0.
        if (
                info.getValidationType() == 1) {
            act.cardType = 1;
        } else {
            act.cardType = 0;
        }
        // The list is replaced, not appended to, so entries from an earlier selection never carry
        // over. Modes other than 3 and 4 leave it empty.
        act.externalWriteList = new ArrayList<>();
        switch (opSelected) {
            case 3:
                // Mode 3 prepares block 5's current contents with second argument 1. It queues the
                // same bytes for blocks 5 and 6, so the two blocks receive identical data.
                infoRegistro = DateCodec.prepareBlock(info.readBlock(5), 1,
                        114, 1);
                nuevoRegistro =
                        new ExternalBlock(infoRegistro, 5);
                act.externalWriteList.add(nuevoRegistro);
                nuevoRegistro =
                        new ExternalBlock(infoRegistro, 6);
                act.externalWriteList.add(nuevoRegistro);
                break;
            case 4:
                // Mode 4 does the same for blocks 5 and 6 with second argument 0. It also prepares
                // block 10 from its own contents, using 45 where the others use 114.
                infoRegistro = DateCodec.prepareBlock(info.readBlock(5), 0,
                        114, 1);
                nuevoRegistro =
                        new ExternalBlock(infoRegistro, 5);
                act.externalWriteList.add(nuevoRegistro);
                nuevoRegistro =
                        new ExternalBlock(infoRegistro, 6);
                act.externalWriteList.add(nuevoRegistro);
                infoRegistro = DateCodec.prepareBlock(info.readBlock(10), 0,
                        45, 1);
                nuevoRegistro =
                        new ExternalBlock(infoRegistro, 10);
                act.externalWriteList.add(nuevoRegistro);
                break;
        }
        for (int cont = 0; cont < act.externalWriteList.size(); cont++) {
            nuevoRegistro = (ExternalBlock) act.externalWriteList.get(cont);
            nombreOperacion = nuevoRegistro.getLabel() + " - "
                    + AppUtils.toHex(nuevoRegistro.getData());
            AppUtils.log(nombreOperacion);
        }
        act.finishScreen();
    }
}
