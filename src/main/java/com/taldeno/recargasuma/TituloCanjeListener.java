/*
 * Handles a pick from an exchange title list by recording it on the activity's TitleInfo. It then
 * either rejects exchanges that cannot be made or sends a form-encoded request to the exchange
 * offers URL. titles holds "name[code]" strings from which the ID is parsed, and values holds the
 * names, both indexed by the tapped position. pendingOperation must already exist, since it is
 * used before any rejection.
 */
package com.taldeno.recargasuma;

import android.content.DialogInterface;

import app.recarga.callbacks.AppConfig;
import app.card.TicketTitle;
import model.TitleInfo;
import app.nfc.AppUtils;

public final class TituloCanjeListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final CharSequence[] titles;
    public final CharSequence[] values;

    public TituloCanjeListener(MainActivity act, CharSequence[] titleList, CharSequence[] valueList) {
        this.activity = act;
        this.titles = titleList;
        this.values = valueList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int tipoRecarga;
        byte[] infoCG;
        MainActivity act = activity;
        AppUtils.log("Seleccionado titulo: " + which + " - tituloSel: " + titles[which]);
        String nombreTituloTecnico = (String) values[which];
        if (act.titleInfo == null) {
            act.titleInfo = new TitleInfo();
        }
        act.titleInfo.setName((String) values[which]);
        act.titleInfo.setEntornoBase(act.entornoSel);
        int ID = AppUtils.parseTituloId((String) titles[which]);
        // parseInt throws NumberFormatException on a null or non-numeric string, so titleInfo must
        // carry a numeric code from the earlier selection.
        int codigoAnterior = Integer.parseInt(act.titleInfo.getCode());
        // IDs 1824 and 3003 go on only when the cache's expiry validity is non-zero; any other ID
        // passes. For example, ID 3003 with expiry validity 0 shows the title warning instead.
        if ((ID != 1824) && (ID != 3003) || (act.mapCache.getExpiryValidity() != 0)) {
            String mensaje = "";
            act.titleInfo.setCode("" + ID);
            act.pendingOperation.setTitleCode(ID);
            act.pendingOperation.setPhoneNumber(act.phoneNumber);
            AppUtils.log("Antes excepción");
            int estado = act.pendingOperation.getTitle().getZoneValidity();
            int tituloIDAnt = 0;
            boolean noCanjeable = false;
            // The repeat and prior-title checks apply only to this listed set of IDs; for any
            // other ID, noCanjeable stays false.
            if ((ID == 1003) || (ID == 1552) || (ID == 1568) || (ID == 1824) || (ID == 4023)
                    || (ID == 1956) || (ID == 1957) || (ID == 1958)) {
                // Re-picking the same title is refused when the pending title's zone validity
                // already equals the full value: 31 with extendedZones and 7 without.
                if (ID == codigoAnterior) {
                    // All zones already granted
                    if (estado == (AppConfig.extendedZones ? 31 : 7)) {
                        act.pendingOperation = null;
                        mensaje = "Título no ampliable a nueva zona.";
                        noCanjeable = true;
                    }
                } else if ((codigoAnterior == 1956) || (codigoAnterior == 1957)) {
                    mensaje = act.getString(R.string.titulo_no_canjeable);
                    act.pendingOperation = null;
                    noCanjeable = true;
                }
            }
            if (noCanjeable) {
                act.showMultilineAlert(mensaje);
            } else {
                // getEntornoSel picks which card title supplies the date, trips and extension
                // status sent below: 0 reads title 1, anything else title 2.
                tipoRecarga = act.titleInfo.getEntornoSel();
                act.requestCode = 7;
                AppUtils.log("Entra en obtenerOfertasTitulosCanje - ID: " + ID + ", zonas: 0");
                // The body is built by appending key=value pairs joined by '&', encoded with the
                // platform default charset. For example, ID 1552 with no selected title starts
                // tituloID=1552&tituloIDAnt=0&zonaAnt=0.
                infoCG = ("tituloID=" + ID).getBytes();
                AppUtils.log("zonas: 0");
                TicketTitle previous = act.selectedTitle;
                int zonaAnt;
                if (previous != null) {
                    tituloIDAnt = previous.getTitleCode();
                    zonaAnt = act.selectedTitle.getZoneValidity();
                } else {
                    zonaAnt = 0;
                }
                infoCG = AppUtils.concat(infoCG, ("&tituloIDAnt=" + tituloIDAnt).getBytes());
                infoCG = AppUtils.concat(infoCG, ("&zonaAnt=" + zonaAnt).getBytes());
                int vtTitle1;
                int tString;
                int controlTarifa;
                int zonasValidez;
                if (tipoRecarga == 0) {
                    vtTitle1 = act.mapCache.card.getTitle1().getValidityDate();
                    tString = act.mapCache.card.getTitle1().getTripBalance();
                    controlTarifa = act.mapCache.card.getTitle1().getFareControl();
                    zonasValidez = act.mapCache.card.getTitle1().getExtensionStatus();
                } else {
                    vtTitle1 = act.mapCache.card.getTitle2().getValidityDate();
                    tString = act.mapCache.card.getTitle2().getTripBalance();
                    controlTarifa = act.mapCache.card.getTitle1().getFareControl();
                    zonasValidez = act.mapCache.card.getTitle2().getExtensionStatus();
                }
                infoCG = AppUtils.concat(infoCG, ("&controlTarifaTitulo=" + controlTarifa).getBytes());
                infoCG = AppUtils.concat(infoCG, ("&viajes=" + tString).getBytes());
                infoCG = AppUtils.concat(infoCG, ("&tvfiv=" + vtTitle1).getBytes());
                infoCG = AppUtils.concat(infoCG, ("&tvbta=" + zonasValidez).getBytes());
                infoCG = AppUtils.concat(infoCG, ("&zonaAnt=" + zonaAnt).getBytes());
                // The pruebas pair is added only when test mode is exactly 1.
                if (AppConfig.modoPruebas == 1) {
                    infoCG = AppUtils.concat(infoCG, ("&pruebas=" + AppConfig.modoPruebas).getBytes());
                }
                infoCG = AppUtils.concat(infoCG, ("&version=" + AppUtils.getVersionCode(
                        act)).getBytes());
                AppUtils.log(AppUtils.dumpHex(infoCG, infoCG.length, "pos"));
                act.sendRequest(AppConstants.getCanjeOfferTitlesUrl, infoCG, 1);
            }
        } else {
            // A blocked 1824 or 3003 pick only shows the warning, but titleInfo's name and base
            // environment have already been overwritten by then.
            act.showTituloWarning();
        }
    }
}
