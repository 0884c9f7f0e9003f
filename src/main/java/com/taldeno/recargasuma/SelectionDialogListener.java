/*
 * Handles a selection dialog button by the mode fixed at construction. Mode 0 starts a fresh
 * TitleInfo and TariffManager for the title in the chosen card slot, fills both from the card and
 * configuration, then moves on to operator selection. Any other mode cancels the dialog, steps
 * back, clears the rating-message preference and pops the screen.
 */
package com.taldeno.recargasuma;

import android.content.DialogInterface;

import config.ConfigValues;
import model.TariffManager;
import model.TitleInfo;
import app.nfc.Prefs;

/**
 * Selection dialog button click listener, dispatching to activity callbacks.
 */
public final class SelectionDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final TranserActivity activity;

    public SelectionDialogListener(TranserActivity activity, int selectedType) {
        this.mode = selectedType;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                // The cast requires that mode 0 be used only with a MainActivity; any other
                // TranserActivity would throw ClassCastException.
                MainActivity act = (MainActivity) activity;
                int tipo = act.titleSlot;
                String name;
                int codigo = 0;
                String entorno1;
                int entorno;
                act.titleInfo = new TitleInfo();
                act.pendingOperation = new TariffManager();
                act.pendingOperation.setProductType(3);
                // titleSlot counts from 1 but the operation's slot counts from 0, so slot 2 is
                // stored as 1.
                int canal = tipo - 1;
                act.pendingOperation.setSlot(canal);
                act.pendingOperation
                        .setEntornoCode(act.mapCache.card.getMifare().getEnvironmentCode());
                // A titleSlot other than 1 or 2 leaves codigo at 0 and sets no title, and the
                // configuration lookups then run with code 0.
                if (tipo == 1) {
                    codigo = act.mapCache.card.getTitle1().getTitleCode();
                    act.pendingOperation.setTitle(act.mapCache.card.getTitle1());
                } else if (tipo == 2) {
                    codigo = act.mapCache.card.getTitle2().getTitleCode();
                    act.pendingOperation.setTitle(act.mapCache.card.getTitle2());
                }
                name = ConfigValues.getConfigValue(act, codigo, 2);
                entorno1 = ConfigValues.getConfigValue(act, codigo, 4);
                act.titleInfo.setName(name);
                act.titleInfo.setCode("" + codigo);
                act.titleInfo.setEntornoBase(act.entornoSel);
                act.titleInfo.setTipoTitulo(canal);
                // The environment value read from configuration must parse as an integer that
                // indexes environmentNames, or parseInt or the array access throws.
                entorno = Integer.parseInt(entorno1);
                act.titleInfo.setEntornoNombre(act.environmentNames[entorno]);
                // Both objects are complete before selectOperator runs, since later listeners read
                // pendingOperation and titleInfo from the activity.
                act.selectOperator();
                dialog.dismiss();
                break;
            }
            default: {
                dialog.cancel();
                activity.goBack(false);
                activity.onBackScreen();
                Prefs.putPrefs(activity.getApplicationContext(), "mostrarMsgValoracion", 0);
                activity.popScreen();
                break;
            }
        }
    }
}
