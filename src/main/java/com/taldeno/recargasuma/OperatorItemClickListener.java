/*
 * Reacts to a tap on an operator row by building the titles that may replace the card's selected
 * title, then swaps the operator dialog for a title dialog. The selected slot's code picks an
 * entry of AppConstants.compatibleTitles. That entry, together with the row's environment and
 * operator and the card-type flag, drives a TituloDao query. Kept rows become "name[code]" strings
 * whose names are shown. Picking one passes the full list to TituloSelectListener, while an empty
 * result shows a message with an exit button.
 */
package com.taldeno.recargasuma;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import app.recarga.callbacks.CloseOnCancelListener;
import app.recarga.callbacks.ErrorLogger;
import app.card.CardReader;
import model.OperadorItem;
import app.nfc.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Operator selection listener: chooses compatible titles and shows qualifying ones.
 */
public final class OperatorItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;
    public final CardReader data;
    public final int personFlag;
    public final AlertDialog dialog;

    public OperatorItemClickListener(MainActivity activity, CardReader data, int personFlag, AlertDialog dialog) {
        this.activity = activity;
        this.data = data;
        this.personFlag = personFlag;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainActivity act = activity;
        CardReader info = data;
        int cardType = personFlag;
        Dialog selectDialog = dialog;
        String operatorName;
        int operatorId;
        int entityId;
        int title1Id;
        int title2Id;
        int titleSelId;
        int selectedTitleId;
        int[] compatibles1;
        int[] compatibles2;
        int entityMaxZones;
        int[] compatibilityInfo;
        ArrayList<String> filteredTitles;
        String[] titleNames;
        ArrayList<?> adapterList;

        // The adapter must be a TicketListAdapter whose items are OperadorItem entries; name, code
        // and environment are read from the tapped row.
        adapterList = ((TicketListAdapter) parent.getAdapter()).items;
        operatorName = ((OperadorItem) adapterList.get(position)).getNombre();
        operatorId = ((OperadorItem) adapterList.get(position)).getCodigo();
        entityId = ((OperadorItem) adapterList.get(position)).getEntorno();
        AppUtils.log("Seleccionado operador: " + position + " - operadorTransporteSel: "
                + operatorName);
        // Both card titles are read unconditionally, so the card must already hold objects for
        // slot 1 and slot 2 when this runs.
        title1Id = info.getTitle1().getTitleCode();
        title2Id = info.getTitle2().getTitleCode();
        titleSelId = act.pendingOperation.getTipoSeleccion();
        // Selection type 1 means the first slot; any other value, including 0, falls back to the
        // second slot's code.
        selectedTitleId = titleSelId == 1 ? title1Id : title2Id;
        compatibles1 = AppConstants.compatibleTitles.get(title1Id);
        AppUtils.log("titulosCompatibles1(" + title1Id + "): " + Arrays.toString(compatibles1));
        compatibles2 = AppConstants.compatibleTitles.get(title2Id);
        AppUtils.log("titulosCompatibles2(" + title2Id + "): " + Arrays.toString(compatibles2));
        // The card's employer code is compared with the tapped operator's code below to decide
        // what a card with a non-zero card-type flag may see.
        entityMaxZones = act.mapCache.card.getMifare().getEmployerCode();
        // The compatible-code list for the selected title comes from compatibleTitles and is
        // passed straight into the title query.
        compatibilityInfo = AppConstants.compatibleTitles.get(selectedTitleId);
        filteredTitles = new ArrayList<>();
        AppUtils.log("seleccionarTitxOPer - entornoSel: " + entityId + ", operadorSel: "
                + operatorId);
        TituloDao recargaDbAdapter = new TituloDao(act);
        try {
            recargaDbAdapter.open();
            // With no compatibleTitles entry for the selected code, null is passed to the query as
            // is. Any exception from open or the query lands in the catch below.
            Cursor cursor = recargaDbAdapter.fetchTitulosDispByCodes(entityId, operatorId, cardType,
                    compatibilityInfo);
            // The count is read once, and the loop walks that many rows, advancing with moveToNext
            // at the end of each pass. Column 1 holds the code and column 2 the name.
            int titleCount = cursor.getCount();
            cursor.moveToFirst();
            AppUtils.log("Nº títulos: " + titleCount);
            for (int x = 0; x < titleCount; x++) {
                String nombre = cursor.getString(2);
                // The code is kept in brackets so TituloSelectListener can later pass the string
                // to parseTituloId. Only the part before '[' is shown to the user.
                nombre = nombre + "[" + cursor.getString(1) + "]";
                int tituloIdFil = cursor.getInt(1);
                // Titles 4019 and 4032 are not offered as a change of themselves
                if ((tituloIdFil != selectedTitleId)
                        || ((selectedTitleId != 4019)
                        && (selectedTitleId != 4032))) {
                    // A row is kept only when the employer code equals the operator code or the
                    // card-type flag is 0. For example, flag 1 with employer code 5 and operator 7
                    // drops every row.
                    if ((entityMaxZones == operatorId) || (cardType == 0)) {
                        AppUtils.log("Nombre: " + nombre);
                        filteredTitles.add(nombre);
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            ErrorLogger.log("Excepción seleccionarTitxOPer: ", e);
        }
        // Closing sits outside the try, so the adapter is closed even when open or the query
        // threw.
        recargaDbAdapter.close();
        AppUtils.log("codigoTitulo1: " + title1Id + ", codigoTitulo2: " + title2Id
                + ", tituloSel: " + titleSelId + ", entornoL: " + entityId + ", ppersoF: "
                + cardType + ", operadorTrasporteSel: " + operatorId
                + " >> listaCambios: " + filteredTitles);
        CardReader reader = act.mapCache.card;
        act.currentScreen = 23;
        // titleNames matches filteredTitles index for index, which TituloSelectListener relies on
        // when it uses the tapped index in both. Every entry was built with a '[', so indexOf
        // never returns -1 here.
        titleNames = new String[filteredTitles.size()];
        for (int i = 0; i < filteredTitles.size(); i += 1) {
            String tituloSel = filteredTitles.get(i);
            tituloSel = tituloSel.substring(0, tituloSel.indexOf("["));
            titleNames[i] = tituloSel;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(act.getString(R.string.title)).setIcon(act.iconRes);
        builder.setCancelable(true);
        // With at least one title, tapping a name goes to TituloSelectListener. With none, the
        // dialog carries only a message and an exit button wired to TranserDialogActionListener
        // mode 3.
        if (filteredTitles.size() > 0) {
            builder.setItems(titleNames,
                    new TituloSelectListener(act, filteredTitles, titleNames, reader));
        } else {
            builder.setMessage(act.getString(R.string.no_titulos_disponibles));
            builder.setNegativeButton(act.getString(R.string.str_salir),
                    new TranserDialogActionListener(act, 3));
        }
        // Cancelling with the back key goes to CloseOnCancelListener, while touches outside the
        // dialog are ignored, so the user must pick or exit.
        builder.setOnCancelListener(new CloseOnCancelListener(act));
        Dialog titleDialog = builder.create();
        titleDialog.setCanceledOnTouchOutside(false);
        titleDialog.show();
        // The operator dialog is dismissed only after the title dialog is shown, so the title
        // dialog is already up when the operator dialog goes away.
        selectDialog.dismiss();
    }
}
