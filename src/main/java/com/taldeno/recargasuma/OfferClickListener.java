/*
 * Handles a tap on an offer in a list dialog. It copies the chosen Oferta into the activity's
 * titleInfo and tariffManager, builds an HTML summary, and stores a new PendingPayment on the
 * activity. Load type 1 builds the summary one way, with exchange rows chosen by comparing tariff
 * codes; other load types show the previous title and, for type 0, a card provision fee. A leading
 * "0" put in front of the HTML marks a final price below AppConfig.minimumAmount. Otherwise, mode
 * 1 runs recharge checks that build an error bitmask, and the summary is confirmable only when no
 * bit is set.
 */
package com.taldeno.recargasuma;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import app.recarga.callbacks.AppConfig;
import app.recarga.callbacks.DebugLog;
import app.card.CardReader;
import app.card.TicketTitle;
import config.ConfigValues;
import model.Oferta;
import model.PendingPayment;
import model.TitleInfo;
import app.nfc.AppUtils;
import app.nfc.ValidityDates;

import java.util.ArrayList;

/**
 * offers holds Oferta objects at the adapter's positions. mode 1 sets the main tariff code and
 * runs the recharge checks; mode 4 sets the alternate tariff code instead.
 */
public final class OfferClickListener implements AdapterView.OnItemClickListener {
	public final MainActivity activity;
	public final ArrayList offers;
	public final int mode;
	public final AlertDialog dialog;

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		MainActivity activity = this.activity;
		ArrayList offers = this.offers;
		int mode = this.mode;
		Dialog dialog = this.dialog;
		Oferta oferta = (Oferta) offers.get(position);
		String offerName = oferta.getName();
		int offerPrice = oferta.getPrice();
		int offerTrips = oferta.getTrips();
		int offerId = oferta.getOfferId();
		// True only when the offer's exchange flag is 1 and the current title still has trips; it
		// is used only in the log line below.
		boolean exchangeable = oferta.getExchangeable() == 1 && activity.titleInfo.getTrips() > 0;
		AppUtils.log((new StringBuilder("tituloInicial.nViajes: ")).append(activity.titleInfo.getTrips()).append(", canjeable: ").append(exchangeable).toString());
		activity.titleInfo.setOption(offerName);
		// The integer price is turned into a string and formatted by AppUtils.formatPrice, so
		// titleInfo keeps a display string, not a number.
		activity.titleInfo.setPrice((new StringBuilder()).append(AppUtils.formatPrice((new StringBuilder()).append(offerPrice).toString())).toString());
		activity.titleInfo.setTrips(offerTrips);
		// The load type copied from operationMode here picks the summary branch at the check on
		// tipoCargaN below.
		activity.titleInfo.setLoadType(activity.operationMode);
		// selectedOfferId carries the offer id, and later becomes the payment's oferta id.
		activity.selectedOfferId = offerId;
		int tariffCode = oferta.getTariffCode();
		int code2 = oferta.getAltTariffCode();
		activity.tariffManager.setFTA(oferta.getFTA());
		AppUtils.log((new StringBuilder("OfertaIDSel: ")).append(activity.selectedOfferId).append(", Titulo inicial - precioT: ").append(activity.titleInfo.getPrice()).append(", Nº viajes oferta: ").append(activity.titleInfo.getTrips()).append(", codTarifa: ").append(tariffCode).append(", tOfertaSel.getFTA(): ").append(oferta.getFTA()).toString());
		if (mode == 1) {
			activity.tariffManager.setTariffCode(tariffCode);
		}

		if (mode == 4) {
			activity.tariffManager.setAltTariffCode(code2);
		}

		String infoHTML;
		int canjePrecio;
		int precioFinal;
		TitleInfo titleInfo = activity.titleInfo;
		int tipoCargaN = titleInfo.getLoadType();
		// Load type 1 path: the PendingPayment type starts at 1 and may change to 7 or 6 according
		// to the tariff-code difference between the offer and the card title.
		if (tipoCargaN == 1) {
			AppUtils.log("Entra en componerMinutaHTML_Recarga");
			CardReader r = activity.mapCache.card;
			// toHexString gives eight hex digits for an opaque colour, and substring(2) drops the
			// alpha byte: 0xFF3F51B5 becomes "ff3f51b5", then "3f51b5".
			String color_fondo_hex = Integer.toHexString(ContextCompat.getColor(activity, R.color.colorPrimary)).substring(2);
			// Masking with UI_MODE_NIGHT_MASK keeps Android's night-mode bits.
			// Night mode also replaces the resource background colour.
			int nightModeFlags = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
			String color_titulo_hex;
			String color_resaltado_hex;
			if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
				color_titulo_hex = "FFFFFF";
				color_fondo_hex = "424242";
				color_resaltado_hex = "59CFF6";
			} else {
				color_titulo_hex = "000000";
				color_resaltado_hex = "0000ff";
			}

			AppUtils.log((new StringBuilder("nightModeFlags: ")).append(nightModeFlags).append(", color_fondo_hex: ").append(color_fondo_hex).toString());
			// Header, heading with environment and title names, table start and the label cell of
			// the first row; the price cell is appended next.
			infoHTML = activity.buildHtmlHeader(color_fondo_hex, color_titulo_hex, color_resaltado_hex) + "<body>" + "<h3 class=\"titulo\">" + (activity.getString(R.string.str_entorno) + ": " + titleInfo.getEntornoNombre() + "<br/>" + activity.getString(R.string.str_titulo) + ": " + titleInfo.getName() + " - " + titleInfo.getOption() + "</h3>") + "<table width=\"100%\">" + "</fieldset>" + "<br/><tr><td>" + (titleInfo.getName() + " - " + titleInfo.getOption());
			AppUtils.log((new StringBuilder("tituloInicial.nombreT: ")).append(titleInfo.getName()).append(" - tituloInicial.opcionT: ").append(titleInfo.getOption()).toString());
			infoHTML = infoHTML + "</td><td class=\"precio\">" + titleInfo.getPrice() + " €" + "</td>" + "</tr>";
			// A new PendingPayment replaces any earlier one on the activity, so each tap starts
			// from a clean payment.
			activity.pendingPayment = new PendingPayment();
			activity.pendingPayment.setPriceText((new StringBuilder()).append(oferta.getFinalPrice()).toString());
			activity.pendingPayment.setType(1);
			activity.pendingPayment.setTitleCode(titleInfo.getTitleCode());
			activity.pendingPayment.setTrips(titleInfo.getTrips());
			activity.pendingPayment.setOfertaId(activity.selectedOfferId);
			TicketTitle t = r.getTitle1();
			TicketTitle t2 = r.getTitle2();
			String concepto = titleInfo.getName() + " - " + titleInfo.getOption();
			int nViajesAnt = 0;
			int controlTarifaTitulo = 0;
			int tipoCobroFUC = 0;
			int codigoT = 0;
			String msgInfo = "";
			// tipoTitulo 0 reads the previous trips, fare control, balance-use field and title
			// code from the card's first title; any other value reads the second.
			if (titleInfo.getTipoTitulo() == 0) {
				nViajesAnt = ValidityDates.getTitleValue(t);
				controlTarifaTitulo = t.getFareControl();
				tipoCobroFUC = t.getBalanceFieldUse();
				codigoT = t.getTitleCode();
			} else {
				nViajesAnt = ValidityDates.getTitleValue(t2);
				controlTarifaTitulo = t2.getFareControl();
				tipoCobroFUC = t2.getBalanceFieldUse();
				codigoT = t2.getTitleCode();
			}

			AppUtils.log((new StringBuilder("TFUC: ")).append(tipoCobroFUC).append(", codigoTarifa oferta: ").append(oferta.getTariffCode()).append(", codigoTarifa tarjeta: ").append(controlTarifaTitulo).toString());
			if (oferta.getExchangeable() == 1) {
				// A difference of 2 or more sets type 7 and adds a red warning. With balance-use 1
				// it names the expired trips, only when there are some; otherwise it names the
				// title with config value 2 for its code.
				if (Math.abs(oferta.getTariffCode() - controlTarifaTitulo) >= 2) {
					activity.pendingPayment.setType(7);
					if (tipoCobroFUC == 1) {
						if (nViajesAnt != 0) {
							msgInfo = (new StringBuilder("<br/><span ")).append("style=\"color:red;font-weight:bold;text-align:justify;\"").append(">").append(activity.getString(R.string.str_atencion)).append(":").append(activity.getString(R.string.str_los)).append(" ").append(nViajesAnt).append(" ").append(activity.getString(R.string.viajes_caducados)).append("</span><br/><br/>").toString();
						}
					} else {
						String tiempoRecargaMinutos = ConfigValues.getConfigValue(activity, codigoT, 2);
						msgInfo = (new StringBuilder("<br/><span ")).append("style=\"color:red;font-weight:bold;text-align:justify;\"").append(">").append(activity.getString(R.string.str_atencion)).append(": El ").append(activity.getString(R.string.str_titulo)).append(tiempoRecargaMinutos).append(" ").append(activity.getString(R.string.titulo_caducado)).append("</span><br/><br/>").toString();
					}

					AppUtils.log((new StringBuilder("msgInfo: ")).append(msgInfo).toString());
				}

				// A difference of exactly 1 sets type 6 and adds an exchange row with the offer's
				// exchange price. Example: offer code 5 against card 4 gives type 6, against card
				// 3 gives type 7, and against 5 the type stays 1.
				if (Math.abs(oferta.getTariffCode() - controlTarifaTitulo) == 1) {
					activity.pendingPayment.setType(6);
					infoHTML = infoHTML + "<tr><td>";
					if (tipoCobroFUC == 1) {
						infoHTML = infoHTML + activity.getString(R.string.str_canje) + " " + nViajesAnt + " " + activity.getString(R.string.str_viajes_ant) + "</td>";
						concepto = concepto + " + " + activity.getString(R.string.canje_viajes_anteriores);
					} else {
						infoHTML = infoHTML + activity.getString(R.string.canje_titulo_anterior) + "</td>";
						concepto = concepto + " + " + activity.getString(R.string.canje_titulo_anterior);
					}

					activity.pendingPayment.setCanjePrice(oferta.getExchangePrice());
					infoHTML = infoHTML + "<td class=\"precio\">" + AppUtils.formatPrice((new StringBuilder()).append(oferta.getExchangePrice()).toString()) + " €" + "</td>" + "</tr>";
				}
			}

			// The "0" prefix is the below-minimum marker tested after both branches; it is removed
			// before display.
			if (oferta.getFinalPrice() < AppConfig.minimumAmount) {
				infoHTML = "0" + infoHTML;
			}

			activity.pendingPayment.setFormattedDescription(concepto);
			activity.pendingPayment.setOrigin((new StringBuilder()).append(activity.paymentOrigin).toString());
			// The Total row uses the offer's final price directly; the exchange row above is shown
			// but not added to it.
			infoHTML = (infoHTML + "<tr><td colspan=\"2\">") + "<hr style=color:" + color_titulo_hex + ">" + "</td>" + "</tr>" + "<tr><td>" + "Total" + "</td>" + "<td class=\"precio\">" + AppUtils.formatPrice("" + oferta.getFinalPrice()) + " €" + "</td>" + "</tr>";
			infoHTML = infoHTML + "</table>";
			infoHTML = infoHTML + msgInfo;
			infoHTML = infoHTML + "</body></html>";
			AppUtils.log((new StringBuilder("infoHTML: ")).append(infoHTML).toString());
		} else {
			CardReader r = activity.mapCache.card;
			AppUtils.log("Entra en componerMinutaHTML");
			String color_fondo_hex = Integer.toHexString(ContextCompat.getColor(activity, R.color.colorPrimary)).substring(2);
			int nightModeFlags = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
			String color_titulo_hex;
			String color_resaltado_hex;
			if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
				color_titulo_hex = "FFFFFF";
				color_fondo_hex = "424242";
				color_resaltado_hex = "59CFF6";
			} else {
				color_titulo_hex = "000000";
				color_resaltado_hex = "0000ff";
			}

			AppUtils.log((new StringBuilder("nightModeFlags: ")).append(nightModeFlags).append(", color_fondo_hex: ").append(color_fondo_hex).toString());
			infoHTML = activity.buildHtmlHeader(color_fondo_hex, color_titulo_hex, color_resaltado_hex);
			infoHTML = (infoHTML + "<body>") + "<h3 class=\"titulo\">" + activity.getString(R.string.str_entorno) + ": " + titleInfo.getEntornoNombre() + "<br/>" + activity.getString(R.string.str_titulo) + ": " + titleInfo.getName() + " - " + titleInfo.getOption() + "</h3>";
			infoHTML = infoHTML + "<table width=\"100%\">";
			int controlOferta = oferta.getTariffCode();
			int canjeable = oferta.getExchangeable();
			canjePrecio = oferta.getExchangePrice();
			precioFinal = oferta.getFinalPrice();
			DebugLog.log((new StringBuilder("tipoCargaN: ")).append(tipoCargaN).append(", controlTarifaOferta: ").append(controlOferta).append(", canjeablexPrecio: "), canjeable);
			int nViajesAnt = 0;
			int controlTarifaTitulo = 0;
			int codigoT = 0;
			// Only types 3, 4 and 6 open a fieldset describing the previous title and read its
			// values; other types leave trips, title code and fare control at 0.
			if (tipoCargaN == 3 || tipoCargaN == 4 || tipoCargaN == 6) {
				String concepto3 = activity.getString(R.string.str_titulo) + " " + activity.getString(R.string.str_anterior);
				TicketTitle t = r.getTitle1();
				TicketTitle t2 = r.getTitle2();
				int posicionTitulo = titleInfo.getTipoTitulo();
				AppUtils.log("Posición del título: " + posicionTitulo);
				infoHTML = (infoHTML + "<fieldset dir=\"ltr\" style=color:") + color_titulo_hex + ";" + "><legend>" + concepto3 + "</legend>";
				if (posicionTitulo == 0) {
					infoHTML = infoHTML + AppUtils.describeTitle(activity, t, 1);
					nViajesAnt = ValidityDates.getTitleValue(t);
					codigoT = t.getTitleCode();
					controlTarifaTitulo = t.getFareControl();
				} else {
					infoHTML = infoHTML + AppUtils.describeTitle(activity, t2, 2);
					nViajesAnt = ValidityDates.getTitleValue(t2);
					codigoT = t2.getTitleCode();
					controlTarifaTitulo = t2.getFareControl();
				}
			}

			infoHTML = infoHTML + "</fieldset>";
			infoHTML = infoHTML + "<br/><tr><td>";
			String concepto = titleInfo.getName() + " - " + titleInfo.getOption();
			AppUtils.log((new StringBuilder("tipoCargaN: ")).append(tipoCargaN).append(", nViajesAnt: ").append(nViajesAnt).append(", canjeablexPrecio: ").append(canjeable).append("tituloInicial.nombreT: ").append(titleInfo.getName()).append(" - tituloInicial.opcionT: ").append(titleInfo.getOption()).toString());
			infoHTML = infoHTML + concepto + "</td><td class=\"precio\">" + titleInfo.getPrice() + " €" + "</td>" + "</tr>";
			// A nonzero type adds an exchange row only for 4 and 6; type 0 instead adds the card
			// provision fee row.
			if (tipoCargaN != 0) {
				if (tipoCargaN == 4 || tipoCargaN == 6) {
					infoHTML = infoHTML + "<tr><td>" + activity.getString(R.string.canje_titulo_anterior) + "</td>" + "<td class=\"precio\">";
					// Config key 3 for the previous title's code gives a stored fare control. When
					// it exceeds the card's by 1 or more the exchange price becomes 0: stored 5
					// against card 4 zeroes it, while 4 against 4 keeps the offer's price.
					int controlTarifaBD = Integer.parseInt(ConfigValues.getConfigValue(activity, codigoT, 3));
					int diffControlTarifa = controlTarifaBD - controlTarifaTitulo;
					AppUtils.log((new StringBuilder("codigoT: ")).append(codigoT).append(", controlTarifaBD: ").append(controlTarifaBD).append(", controlTarifaTarjeta: ").append(controlTarifaTitulo).append(", diffControlTarifa: ").append(diffControlTarifa).toString());
					if (diffControlTarifa >= 1) {
						canjePrecio = 0;
					}

					infoHTML = infoHTML + AppUtils.formatPrice("" + canjePrecio) + " €" + "</td>" + "</tr>";
				}
			} else {
				infoHTML = infoHTML + "<tr><td>";
				String recargaLabel = activity.getString(R.string.provision_tarjeta);
				int labelLength;
				if (recargaLabel == null) {
					labelLength = 0;
				} else {
					labelLength = recargaLabel.length();
				}

				// Title-case the first code point of the label
				if (labelLength != 0) {
					int firstCodePoint = recargaLabel.codePointAt(0);
					int titleCodePoint = Character.toTitleCase(firstCodePoint);
					if (firstCodePoint != titleCodePoint) {
						// The label's char length is enough room, since each code point takes at
						// least one char; count tracks how many code points were filled.
						// "provisión" becomes "Provisión".
						int[] codePoints = new int[labelLength];
						codePoints[0] = titleCodePoint;
						int offset = Character.charCount(firstCodePoint);
						int count = 1;
						while (offset < labelLength) {
							int codePoint = recargaLabel.codePointAt(offset);
							codePoints[count] = codePoint;
							offset += Character.charCount(codePoint);
							count++;
						}
						recargaLabel = new String(codePoints, 0, count);
					}
				}

				infoHTML = infoHTML + recargaLabel + "</td>" + "<td class=\"precio\">";
				// The same fee string shown in this row is parsed and added to the total further
				// down for type 0.
				String defaultValue = ConfigValues.getCardProvisionFee(activity);
				infoHTML = infoHTML + AppUtils.formatPrice(defaultValue) + " €" + "</td>" + "</tr>";
			}

			infoHTML = (infoHTML + "<tr><td colspan=\"2\">") + "<hr style=color:" + color_titulo_hex + ">" + "</td>" + "</tr>" + "<tr><td>" + "Total" + "</td>" + "<td class=\"precio\">";
			if (tipoCargaN == 0) {
				// For type 0 the provision fee is parsed in base 10 and added: a final price of
				// 200 with a fee of 150 gives 350.
				precioFinal = precioFinal + Integer.parseInt(ConfigValues.getCardProvisionFee(activity), 10);
			}

			// In this branch only types 4 and 6 can be marked as below the minimum; type 0 and 3
			// totals are never checked here.
			if ((tipoCargaN == 4 || tipoCargaN == 6) && precioFinal < AppConfig.minimumAmount) {
				infoHTML = "0" + infoHTML;
			}

			AppUtils.log((new StringBuilder("precioFinal: ")).append(precioFinal).append(", precioCanje: ").append(canjePrecio).toString());
			concepto = titleInfo.getName() + " - " + titleInfo.getOption();
			if (tipoCargaN == 0) {
				concepto = concepto + " " + activity.getString(R.string.provision_tarjeta);
			}

			// The payment stores the possibly zeroed exchange price and the fee-inclusive total,
			// so it matches what the summary shows.
			activity.pendingPayment = new PendingPayment();
			activity.pendingPayment.setPriceText("" + precioFinal);
			activity.pendingPayment.setCanjePrice(canjePrecio);
			activity.pendingPayment.setType(tipoCargaN);
			activity.pendingPayment.setTitleCode(titleInfo.getTitleCode());
			activity.pendingPayment.setTrips(titleInfo.getTrips());
			activity.pendingPayment.setOfertaId(activity.selectedOfferId);
			activity.pendingPayment.setFormattedDescription(concepto);
			activity.pendingPayment.setOrigin((new StringBuilder()).append(activity.paymentOrigin).toString());
			AppUtils.log((new StringBuilder("pagoPend: ")).append(activity.pendingPayment.toString()).toString());
			infoHTML = infoHTML + AppUtils.formatPrice("" + precioFinal) + " €" + "</td>" + "</tr>";
			infoHTML = infoHTML + "</table>";
			infoHTML = infoHTML + "";
			infoHTML = infoHTML + "</body></html>";
			AppUtils.log((new StringBuilder("infoHTML: ")).append(infoHTML).toString());
		}

		int ret;
		// The first character is the marker: '0' gives ret 0, the below-minimum path, and anything
		// else gives ret 1.
		if (infoHTML.charAt(0) != '0') {
			ret = 1;
		} else {
			ret = 0;
		}

		if (ret == 0) {
			dialog.dismiss();
			AppUtils.log((new StringBuilder("minutaHTML: ")).append(infoHTML).toString());
			// The marker is cut off with substring(1), and the flag false shows the summary
			// without the normal confirmation path taken when err is 0.
			activity.showSummaryDialog(infoHTML.substring(1), mode, false);
			// The minimum is shown in euros with its cents, so 150 is shown as 1,50.
			activity.showAlertMessage(String.format(activity.getString(R.string.pagos_inferiores_canje), AppConfig.minimumAmount / 100.0));
		} else {
			// Modes other than 1 skip every check and go straight to the confirmable summary.
			int err = 0;
			if (mode == 1) {
				TicketTitle t = activity.tariffManager.getTitle();
				int codTarifa = t.getTitleCode();
				int clientXServer = Integer.parseInt(ConfigValues.getConfigValue(activity, codTarifa, 4));
				int valorTVFIE = Integer.parseInt(ConfigValues.getConfigValue(activity, codTarifa, 13));
				// The checks run unless config values 13 and 4 for the title code are both 1.
				if (valorTVFIE != 1 || clientXServer != 1) {
					int controlTarifaTitulo = t.getFareControl();
					int controlTarifaBD = Integer.parseInt(ConfigValues.getConfigValue(activity, codTarifa, 3));
					int diffControlTarifa = controlTarifaBD - controlTarifaTitulo;
					int tituloVigenciaFecha = t.getValidityDate();
					int tituloNumeroUnidadesVigencia = t.getTimeValidityUnits();
					int tituloTPVU = t.getTimeValidityUnitType();
					int tituloNumeroViajesRestantes = t.getTripBalance();
					int TFUC = t.getBalanceFieldUse();
					AppUtils.log("Entra en comprobarDatosRecarga");
					AppUtils.log((new StringBuilder("TVFIV: ")).append(tituloVigenciaFecha).append(", TFNUVT: ").append(tituloNumeroUnidadesVigencia).append(", TFTUVT: ").append(tituloTPVU).append(", TFUC: ").append(TFUC).toString());
					int controlTarifaTarjeta = Integer.parseInt(ConfigValues.getConfigValue(activity, t.getTitleCode(), 3));
					int controlTarifaOferta = activity.tariffManager.getTariffCode();
					AppUtils.log((new StringBuilder("controlTarifaTitulo: ")).append(controlTarifaTitulo).append(", controlTarifaBD: ").append(controlTarifaBD).append(", diffControlTarifa: ").append(diffControlTarifa).append(", controlTarifaOferta: ").append(controlTarifaOferta).append(", controlTarifa: ").append(controlTarifaTarjeta).append(", r.getFTA(): ").append(activity.tariffManager.getFTA()).append(", esTituloRecargableFTA(): ").append(ValidityDates.isUsable(t)).toString());
					// A recharge is allowed when the offer tariff matches the title's fare
					// control, FTA is not 1, or ValidityDates.isUsable accepts the title;
					// otherwise bit 16 is set.
					if (controlTarifaOferta == controlTarifaTitulo || activity.tariffManager.getFTA() != 1 || ValidityDates.isUsable(t)) {
						// Bit 1 is set when the title's fare control and the offer tariff both
						// differ from the configured one, and the title still has trips with
						// balance-use 1.
						if (t.getFareControl() != controlTarifaTarjeta && activity.tariffManager.getTariffCode() != controlTarifaTarjeta) {
							AppUtils.log((new StringBuilder("t.getTFTF(): ")).append(t.getFareControl()).append(", controlTarifa: ").append(controlTarifaTarjeta).toString());
							if (TFUC == 1 && t.getTripBalance() > 0) {
								err += 1;
							}
						}

						// When the low byte of the validity units is not 255 the date and
						// extension rules below apply. When it is 255, as with 0x1FF, only the
						// trip-cap check runs.
						if ((tituloNumeroUnidadesVigencia & 255) != 255) {
							// With an extension already pending, an expired date is reset to 0 and
							// a running title sets bit 2. An unstarted title sets bit 4 when fare
							// controls match, and otherwise clears the extension status.
							if (t.getExtensionStatus() == 1) {
								if (tituloVigenciaFecha > 0) {
									if (ValidityDates.isExpired(tituloVigenciaFecha, 0, 0)) {
										t.setValidityDate(0);
										t.setExtensionStatus(1);
									} else {
										err += 2;
										AppUtils.log("Título iniciado con ampliación pendiente");
									}
								} else if (diffControlTarifa == 0) {
									AppUtils.log("Título no iniciado con ampliación pendiente");
									err += 4;
								} else {
									t.setExtensionStatus(0);
								}
							} else if (tituloVigenciaFecha > 0) {
								if (ValidityDates.isExpired(tituloVigenciaFecha, tituloNumeroUnidadesVigencia, tituloTPVU)) {
									AppUtils.log("Título caducado sin ampliación pendiente");
									t.setValidityDate(0);
								} else {
									AppUtils.log("Título vigente sin ampliación pendiente");
									t.setExtensionStatus(1);
									AppUtils.log("comprobarDatosRecarga - LLamada actualizarFechaValidez");
									t.setValidityDate(ValidityDates.updateValidity(tituloVigenciaFecha, tituloNumeroUnidadesVigencia, tituloTPVU));
								}
							} else {
								AppUtils.log("Título no iniciado sin ampliación pendiente");
								if (diffControlTarifa != 0) {
									t.setExtensionStatus(0);
									t.setValidityDate(0);
								} else {
									t.setExtensionStatus(1);
								}
							}
						} else if (tituloNumeroViajesRestantes + offerTrips > Integer.parseInt(ConfigValues.getConfigValue(activity, t.getTitleCode(), 7))) {
							err += 8;
						}
					} else {
						err += 16;
					}
				}

				// Each set bit adds its own message, so err 3 shows both the obsolete-tariff and
				// the started-title-with-extension texts.
				if (err > 0) {
					String errStr = "";
					if ((err & 1) == 1) {
						errStr = (new StringBuilder()).append(errStr).append(activity.getString(R.string.tarifa_obsoleta)).append(".\n").toString();
					}

					if ((err & 2) == 2) {
						errStr = (new StringBuilder()).append(errStr).append(activity.getString(R.string.titulo_iniciado_ampliacion_pendiente)).append(".\n").toString();
					}

					if ((err & 4) == 4) {
						errStr = (new StringBuilder()).append(errStr).append(activity.getString(R.string.titulo_no_iniciado_amp_pendiente)).append(".\n").toString();
					}

					if ((err & 8) == 8) {
						// The cap shown here is looked up with tariffManager's title code, not
						// with t.getTitleCode() as in the check above.
						int maxViajes = Integer.parseInt(ConfigValues.getConfigValue(activity, activity.tariffManager.getTitleCode(), 7));
						AppUtils.log(activity.getString(R.string.nviajes_oferta) + ": " + maxViajes + ", CT: " + activity.tariffManager.getTitleCode());
						errStr = (new StringBuilder()).append(errStr).append(activity.getString(R.string.no_recarga_titulo_maxviajes)).append(" ").append(maxViajes).append(" ").append(activity.getString(R.string.viajes)).append(".").toString();
					}

					if ((err & 16) == 16) {
						errStr = (new StringBuilder()).append(errStr).append(activity.getString(R.string.recarga_titulo_agotado)).toString();
					}

					// With debugMode 1 the numeric bitmask is shown in front of the text to
					// identify which checks failed.
					String shownMessage = AppConstants.debugMode == 1 ? (new StringBuilder("ERROR[")).append(err).append("] - ").append(errStr).toString() : errStr;
					activity.showMessageDialog(shownMessage);
				} else if (activity.mapCache.checkCardExpiry() == 0 && activity.errorShown == 1) {
					String errStr = activity.getString(R.string.tarjeta_caducada);
					String shownMessage = AppConstants.debugMode == 1 ? "\nERROR[" + 32 + "] - " + errStr : errStr;
					activity.showMessageDialog(shownMessage);
					err += 32;
				}
			}

			// The confirmable summary appears only with no error bits, and the offer dialog is
			// dismissed on both outcomes.
			if (err == 0) {
				activity.showSummaryDialog(infoHTML, mode, true);
			}

			dialog.dismiss();
		}
	}

	public OfferClickListener(final MainActivity activity, final ArrayList offers, final int mode, final AlertDialog dialog) {
		this.activity = activity;
		this.offers = offers;
		this.mode = mode;
		this.dialog = dialog;
	}
}
