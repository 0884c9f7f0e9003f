/*
 * Handles a pick from the title list built by OperatorItemClickListener by recording it on the
 * activity's TitleInfo and pending operation. It then decides whether the new title fits the card
 * before starting the recharge. titles holds "name[code]" strings from which the ID is parsed,
 * items the display names, and data the card read for the list. A title type of 0 skips the
 * compatibility rules. Otherwise the new ID is compared with the card's current titles.
 */
package com.taldeno.recargasuma;

import android.content.DialogInterface;

import app.card.CardReader;
import app.card.TicketTitle;
import config.ConfigValues;
import model.TitleInfo;
import app.nfc.AppUtils;

import java.util.ArrayList;

public final class TituloSelectListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final ArrayList titles;
    public final CharSequence[] items;
    public final CardReader data;

    public TituloSelectListener(MainActivity act, ArrayList titleList, CharSequence[] itemList,
                                CardReader id) {
        this.activity = act;
        this.titles = titleList;
        this.items = itemList;
        this.data = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean compatibles1;
        boolean continuar;
        int tipoBono;
        int entorno21;
        int lineaZona1;
        int lineaZona2;
        int lineaZonaBono1;
        int vtDate2;
        TicketTitle title2;
        TicketTitle title1;
        MainActivity act = activity;
        AppUtils.log(
                "Seleccionado titulo: " + which + " - tituloSel: " + titles.get(which));
        String nombreTituloTecnico = (String) items[which];
        if (act.titleInfo ==
                null) {
            act.titleInfo = new TitleInfo();
        }
        act.titleInfo.setName((String) items[which]);
        act.titleInfo.setName((String) items[which]);
        act.titleInfo.setEntornoBase(act.entornoSel);
        int ID = AppUtils.parseTituloId((String) titles.get(which));
        // IDs 1824 and 3003 pass only with a non-zero expiry validity in the cache; every other ID
        // passes this gate.
        if ((ID != 1824) && (ID != 3003) || (act.mapCache.getExpiryValidity() != 0)) {
            act.titleInfo.setCode("" + ID);
            int tipoRecarga = act.titleInfo.getEntornoSel();
            act.pendingOperation.setTitleCode(ID);
            act.pendingOperation.setPhoneNumber(act.phoneNumber);
            if (act.titleInfo.getTipoTitulo() != 0) {
                int tipoTitulo = act.titleInfo.getTipoTitulo();
                title2 = data.getTitle2();
                title1 = data.getTitle1();
                lineaZona1 = title1.getTripBalance();
                lineaZonaBono1 = data.getMifare().getEmployerCode();
                tipoBono = data.getMifare().getCardSubtype();
                entorno21 = data.getMifare().getCardType();
                // Configuration field 5 for the new ID must parse as an integer; it is compared
                // with the card's employer code.
                vtDate2 = Integer.parseInt(ConfigValues.getConfigValue(act, ID, 5));
                compatibles1 = true;
                // The checks are skipped, leaving compatibles1 true, in two cases. One is when
                // subtype and card type are both 1 and the employer code is 2 and differs from the
                // configured value. The other is when there is no second title and the title type
                // is 3. For example, subtype 1, type 1, employer code 2 and configured 5 goes
                // straight to the recharge.
                if ((tipoBono != 1 || entorno21 != 1 || lineaZonaBono1 == vtDate2
                        || lineaZonaBono1 != 2) && (title2 != null || tipoTitulo != 3)) {
                    // continuar records whether a second title exists; without one, its trip
                    // balance counts as 0.
                    if (title2 == null) {
                        lineaZona2 = 0;
                        continuar = false;
                    } else {
                        lineaZona2 = title2.getTripBalance();
                        continuar = true;
                    }
                    int vtTitle2;
                    int vtTitle1;
                    // With getEntornoSel 0, vtTitle1 is the first title's code and vtTitle2 the
                    // second's. Otherwise the roles swap, and a missing second title contributes
                    // code 0.
                    if (tipoRecarga == 0) {
                        vtTitle1 = title1.getTitleCode();
                        if (continuar) {
                            vtTitle2 = title2.getTitleCode();
                        } else {
                            vtTitle2 = 0;
                        }
                    } else {
                        if (title2 != null) {
                            vtTitle1 = title2.getTitleCode();
                        } else {
                            vtTitle1 = 0;
                        }
                        vtTitle2 = title1.getTitleCode();
                    }
                    // Picking the code in the primary position is refused unless the title type is
                    // 3, and picking the code in the other position is always refused.
                    if (ID == vtTitle1) {
                        if (tipoTitulo != 3) {
                            compatibles1 = false;
                        }
                    } else {
                        AppUtils.log(
                                "tituloID: " + ID + ", tituloT: " + vtTitle1 + ", sv1: "
                                        + lineaZona1 +
                                        ", sv2: " + lineaZona2);
                        if (ID == vtTitle2) {
                            compatibles1 = false;
                        } else {
                            // compatiblesCambio is false only when moving to 1552 from 1003, 96 or
                            // 2111 while either there is no second title or both trip balances are
                            // non-zero.
                            boolean compatiblesCambio =
                                    !((ID ==
                                            1552) &&
                                            ((vtTitle1 ==
                                                    1003)
                                                    || (vtTitle1 ==
                                                    96)
                                                    || (vtTitle1 ==
                                                    2111)) && ((!continuar) ||
                                            ((lineaZona1 != 0) &&
                                                    (lineaZona2 != 0))));
                            // The reverse move, from 1552 to 1003, 96 or 2111, is refused under
                            // the same balance rule. For example, vtTitle1 1552 and ID 96 with
                            // balances 3 and 0 stays compatible.
                            if ((vtTitle1 != 1552)
                                    || ((ID != 1003) && (ID != 96) && (ID != 2111))) {
                                compatibles1 = compatiblesCambio;
                            } else if ((!continuar) || ((lineaZona1 != 0) &&
                                    (lineaZona2 != 0))) {
                                compatibles1 = false;
                            }
                        }
                    }
                }
                // An incompatible pick shows a message and closes the dialog; a compatible one
                // starts the recharge with the parsed ID and 0.
                if (!compatibles1) {
                    act.showMultilineAlert(act.getString(R.string.titulo_no_compatible));
                    dialog.dismiss();
                } else {
                    act.startRecarga(ID, 0);
                }
            } else {
                act.startRecarga(ID, 0);
            }
        } else {
            act.showTituloWarning();
        }
    }
}
