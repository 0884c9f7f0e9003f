/*
 * Turns the data that a CardReader holds into HTML strings for several display pages: general card
 * data, the card user, the titles with purse and bonus, the two loads, the validation history, the
 * TUIN data, and one long raw dump of the fields. Most page builders write an inline style block
 * and a header from AppUtils, then add label/value rows made by buildRow. The row helpers for
 * titles, loads and TUIN data return fragments that the page builders join together. The static
 * resources field is shared by almost every method, so setResources must run before any page is
 * built. Extra red rows are added when AppConstants.lastState is 1.
 */
package com.taldeno.recargasuma;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;

import app.card.CardHeader;
import app.card.CardReader;
import app.card.CardTitles;
import app.card.LoadRecord;
import app.card.ManufacturingInfo;
import app.card.PassengerInfo;
import app.card.PurseBalances;
import app.card.TicketTitle;
import app.card.TuinData;
import app.card.ValidationRecord;
import app.card.ValidationStatus;
import app.recarga.callbacks.AppConfig;
import app.recarga.callbacks.DebugLog;
import config.ConfigValues;
import app.nfc.AppUtils;
import app.nfc.DateCodec;
import app.nfc.ValidityDates;

/**
 * Holds no instance state: every member is static, and the only field is the shared Resources
 * reference.
 */
final class TransitCardHtml {

    /**
     * Null until setResources is called; any getString on it before then throws a
     * NullPointerException.
     */
    private static Resources resources;

    /**
     * Builds one label/value row. Bit 0 of the flags paints the label red,
     * bit 1 produces a plain "label: value" line instead of a paragraph.
     */
    private static String buildRow(String label, String value, int flags) {
        String style = "";
        // Bit 0 of the flags selects the red inline style. A value of 1 or 3 sets it, but with 3
        // the plain-line branch below ignores it.
        String warningStyle = (flags & 1) == 1 ? "style=\"color:red;\"" : "";
        String output;
        // Bit 1 of the flags wins over everything else. The row becomes bare text followed by a
        // line break, with no span, no dark-mode colour and no red colour. Label and value are
        // inserted as given, so callers must encode any text that may contain markup.
        if ((flags & 2) == 2) {
            output = label + ": " + value + "<br/>";
        } else {
            // Dark mode paints both spans white, unless the label is already red.
            if (AppConfig.darkMode) {
                style = "style=\"color:white;\"";
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<p class=\"parrafo\"><span class=\"left\" ");
            // The white style goes on the label only when no red style was chosen, so a red label
            // stays red. The value span still gets the dark-mode style. Example: flags 1 in dark
            // mode gives a red label and a white value.
            stringBuilder.append(warningStyle.isEmpty() ? style : "");
            stringBuilder.append(" ");
            stringBuilder.append(warningStyle);
            stringBuilder.append(">");
            stringBuilder.append(label);
            stringBuilder.append("</span><span class=\"rigth\"");
            stringBuilder.append(style);
            stringBuilder.append(">");
            stringBuilder.append(value);
            stringBuilder.append("</span></p><p class=\"clear\"></p>");
            output = stringBuilder.toString();
        }
        return output;
    }

    /**
     * Builds the general card data page from the header, manufacturing, status and personal blocks
     * of the reader. The status and personal objects are read only in the extra rows, when
     * lastState is 1.
     */
    static String validationInfoHtml(Context context, CardReader cardReader) {
        CardHeader mifareInfo = cardReader.getMifare();
        ManufacturingInfo manufactureInfo = cardReader.getHeader();
        ValidationStatus cardStatusInfo = cardReader.status;
        PassengerInfo userInfo = cardReader.personal;
        String formatDate;
        int h;
        String n_tarjeta;
        long t_num_tp;
        String format1;
        byte[] tneBytes;
        String tneString;
        String iso;

        // Opens the document with the same inline styles and linked stylesheet that the other page
        // builders use.
        iso = "<html><head><title>Info validaciones</title><style type=\"text/css\">" +
        ".titulo {text-align:center;background-color:#b0c4de;}" +
        "table,th{border:1px solid green;font-size:4px}" +
        "th{background-color:green;color:white;font-weight:bold}" +
        "td{color:blue;font-size:4px}</style>"
        + "<link href=\"raw/css_style.css\" rel=\"stylesheet\" type=\"text/css\" " +
        "media=\"all\" /></head><body>";

        // The shared header and the section title come before any rows, so the rows appear under
        // them.
        iso = iso + AppUtils.htmlHeader(context);
        iso = iso + (
                AppUtils.sectionTitle(context, resources.getString(
                        R.string.datos_generales_tarjeta)));

        // The expiry date is formatted and then cut to its first ten characters, which drops
        // whatever follows them. Shorter results are shown whole.
        String exp = DateCodec.formatDate(mifareInfo.getExpiryDate());
        if (exp.length() >= 10)
            exp = exp.substring(0, 10);

        String row =
                resources.getString(R.string.fecha_caducidad);
        iso = iso + (buildRow(row, exp, 0));

        // Serial number shown in groups of 4 digits
        t_num_tp = mifareInfo.getIssueTime();

        // Zero-pads the number to at least twelve digits before it is cut into groups. For
        // example, 123456789 becomes "000123456789" and is shown as "0001 2345 6789". A longer
        // number puts all of its extra digits into the last group.
        format1 = String.format(Locale.getDefault(), "%012d", t_num_tp);
        n_tarjeta = format1.substring(0, 4) + " " + format1.substring(4, 8) + " " + format1.substring(8);
        iso = iso + buildRow(resources.getString(R.string.str_numero_serie), n_tarjeta, 0);

        // The extra header bytes are unmasked, their nibbles are swapped, and the result is read
        // as BCD digits to give the card number.
        tneBytes = AppUtils.unmask(mifareInfo.getExtra());

        // swapNibbles returns nothing, so it is called for its effect on the array that
        // bcdToString reads next.
        DateCodec.swapNibbles(tneBytes);
        // If the BCD conversion fails, the row shows the error text instead and the rest of the
        // page is still built.
        try {
            tneString = DateCodec.bcdToString(tneBytes);

        } catch (Exception e) {
            tneString = resources.getString(R.string.str_ERROR);
        }

        iso = iso + buildRow(resources.getString(R.string.numero_tarjeta), tneString, 0);

        // The label joins two resource strings with a space. The card type and subtype are shown
        // as raw numbers.
        row = resources.getString(R.string.str_tipo) + " " + resources.getString(R.string.str_Tarjeta);

        h = mifareInfo.getCardType();
        iso = iso + (buildRow(row, "" + h, 0));

        row = resources.getString(R.string.str_subtipo) + " " + resources.getString(R.string.str_Tarjeta);

        h = mifareInfo.getCardSubtype();
        iso = iso + (buildRow(row, "" + h, 0));

        // The owner company is shown only as its numeric code.
        h = mifareInfo.getEmployerCode();
        iso = iso + (buildRow(resources.getString(R.string.empresa_propietaria), "" + h, 0));

        // When lastState is 1, red rows are added with the manufacturer, issuer and personalizer
        // codes and dates, plus the raw header and list bits.
        if (AppConstants.lastState == 1) {
            h = manufactureInfo.getManufacturerCode();
            // Each date here goes through the short formatter, unlike the expiry date above.
            formatDate = DateCodec.formatShortDate(manufactureInfo.getManufactureDate());
            iso = iso + (buildRow("[PEF] Empresa fabricante", "" + h, 1));
            iso = iso + buildRow("[PFF] Fecha fabricación", "" + formatDate, 1);

            h = manufactureInfo.getIssuerCode();
            formatDate = DateCodec.formatShortDate(manufactureInfo.getIssueDate());
            iso = iso + buildRow("[EEE] Empresa emisora", "" + h, 1);
            iso = iso + buildRow("[EFE] Fecha emisión",
                    "" + formatDate, 1);

            h = manufactureInfo.getPersonalizerCode();
            formatDate = DateCodec.formatShortDate(manufactureInfo.getPersonalizationDate());
            iso = iso + buildRow("[PREP] Empresa personalizadora", "" + h, 1);
            iso = iso + buildRow("[PRFP] Fecha perso.", "" + formatDate, 1);

            h = manufactureInfo.getPersonalizationOpType();
            formatDate = "" + h;
            iso = iso + buildRow("[PRTO] Tipo op. personalización", formatDate, 1);

            iso = iso + buildRow("Entorno", "" + mifareInfo.getEnvironmentCode(), 1);

            iso = iso + buildRow("T8H", "" + mifareInfo.getTh8(), 1);
            iso = iso + buildRow("Versión", "" + mifareInfo.getVersion(), 1);

            // The black and grey list bits come from the validation status, and the unlock value
            // comes from the passenger data.
            iso = iso + buildRow("VBLN", "" + cardStatusInfo.getBlacklistBits(), 1);
            iso = iso + buildRow("VBLB", "" + cardStatusInfo.getGreylistBits(), 1);
            iso = iso + buildRow("UDLN", "" + userInfo.getBlacklistUnlock(), 1);
        }
        // Closes a div, then the body and html elements, and returns the whole page as one string.
        iso = iso + "</div>";
        iso = iso + "</body></html>";
        return iso;
    }

    /**
     * Builds the user page. The identification number is masked through maskIdNumber.
     */
    static String userInfoHtml(Context context, PassengerInfo userInfo) {

        String row;

        int iColor = com.google.android.material.color.MaterialColors.getColor(context, 2130903292, 0);
        String colorS = AppUtils.toHex(AppUtils.intToBytes(iColor));
        AppUtils.log("Color recuperado: color: " + iColor + ", colorS: " + colorS.substring(2));

        // The same head as the other pages, except that its title class is named tituloF.
        String iso = "<html><head><title>Info validaciones</title><style type=\"text/css\">" +
        ".tituloF {text-align:center;background-color:#b0c4de;}" +
        "table,th{border:1px solid green;font-size:4px}" +
        "th{background-color:green;color:white;font-weight:bold}" +
        "td{color:blue;font-size:4px}</style>"
        + "<link href=\"raw/css_style.css\" rel=\"stylesheet\" type=\"text/css\" media=\"all\" " +
        "/></head><body>";

        // Adds the shared header and the personal data section title before the rows.
        iso = iso + (AppUtils.htmlHeader(context));
        iso = iso + (AppUtils.sectionTitle(context, resources.getString(R.string.datos_personales)));

        row = resources.getString(R.string.str_nombre);
        // The name and surnames are trimmed and HTML-encoded, so characters such as < or & are
        // shown as text and do not become markup.
        String val = userInfo.getName().trim();
        iso = iso + (buildRow(row, TextUtils.htmlEncode(val), 0));

        row = resources.getString(R.string.str_apellidos);
        val = userInfo.getSurnames().trim();
        iso = iso + (buildRow(row, TextUtils.htmlEncode(val), 0));

        // Document type codes 0, 1 and 4 get a short label, and any other code gives an empty
        // string. The label is only written to the log.
        int h = userInfo.getDocumentType();
        String strDoc = "";
        switch (h) {
            case 0:
                strDoc = "NIF";
                break;
            case 1:
                strDoc = "NIE";
                break;
            case 4:
                strDoc = "CIF";
                break;
            default:
                break;
        }
        AppUtils.log("doc: " + strDoc);

        // The document row shows the masked form. It is encoded after masking, so the asterisks
        // and kept characters appear literally.
        iso = iso + buildRow(resources.getString(R.string.str_documento),
                TextUtils.htmlEncode(maskIdNumber(userInfo)), 0);

        // The subscriber number is shown as the raw traveler code.
        row = resources.getString(R.string.numero_abonado);
        h = userInfo.getTravelerCode();
        iso = iso + (buildRow(row, "" + h, 0));

        iso = iso + "</div>";
        iso = iso + "</body></html>";

        return iso;
    }

    /**
     * Masks the identification number of the card user, keeping only a few middle characters.
     *
     * @param info Object info of the card user
     * @return Returns a string with the masked identification number
     */
    private static String maskIdNumber(PassengerInfo info) {

        // Throws a NullPointerException if the card has no id number, because replace is called on
        // it directly.
        String idNumber = info.getIdNumber();
        // Hyphens and spaces are removed, and trim then strips any other leading or trailing
        // whitespace. Only the resulting length chooses the mask.
        String tmp2 = idNumber.replace("-", "");
        String tmp = tmp2.replace(" ", "");
        tmp = tmp.trim();
        int longOk = tmp.length();

        // The length is taken without separators, the kept characters come from the raw value
        switch (longOk) {
            // Nine characters: three stars, four characters from positions 3 to 6 of the raw
            // value, and two stars. For example "12345678Z" becomes "***4567**". The raw value is
            // never shorter than the stripped one, so the substring bounds stay in range.
            case 9:
                tmp = "" + "***";
                tmp = tmp + idNumber.substring(3, 7);
                tmp = tmp + "**";
                break;
            // Eight characters keep positions 2 to 5, so "1234567A" becomes "**3456**".
            case 8:
                tmp = "" + "**";
                tmp = tmp + idNumber.substring(2, 6);
                tmp = tmp + "**";
                break;
            // Seven characters keep positions 1 to 4 behind a single star, for example "X123456"
            // becomes "*1234**".
            case 7:
                tmp = "" + "*";
                tmp = tmp + idNumber.substring(1, 5);
                tmp = tmp + "**";
                break;
        }

        // For any length other than 7, 8 or 9, the switch changes nothing, and the stripped,
        // unmasked text is returned.
        return tmp;
    }

    /**
     * Builds the rows for one load or recharge record, without a page head. rechargesInfoPage
     * calls it once for each stored record and wraps the results in a page.
     */
    private static String rechargeInfoHtml(Context context, LoadRecord dataSet) {
        int h;
        String value;

        String info = "";

        // Title code
        h = dataSet.getTitleCode();
        // The title name is looked up in the configuration with the title code and key 2. Other
        // builders use the same key for the same name.
        value = ConfigValues.getConfigValue(context, h, 2);
        info = info + buildRow(resources.getString(R.string.str_titulo), value, 0);

        // Date of the load or recharge
        h = dataSet.getLoadDate();
        // A stored date of 0 is shown as an empty value instead of being formatted.
        if (h != 0) {
            value = DateCodec.formatShortDate(h);
        } else {
            value = "";
        }
        info = info + buildRow(resources.getString(R.string.fecha_recarga), value, 0);

        // Amount in cents
        h = dataSet.getAmount();
        // Integer division gives the euros and the remainder gives the cents, padded to two
        // digits. 1205 becomes "12,05 &euro;".
        value = "" + h / 100 + "," + String.format(Locale.getDefault(), "%02d", h % 100) + " &euro;";
        // The amount row always uses paragraph style. Only the rows after it depend on lastState.
        info = info + buildRow(resources.getString(R.string.str_importe), value, 0);

        // The rows below are added only when lastState is 1, and they are painted red.
        if (AppConstants.lastState == 1) {
            // Company that made the load
            h = dataSet.getChargeCompany();
            value = "" + h;
            info = info + buildRow(resources.getString(R.string.empresa_realiza_carga), value, 1);

            // Type of equipment of the last load or recharge
            h = dataSet.getEquipmentType();
            value = "" + h;
            info = info + buildRow(resources.getString(R.string.tipo_equipo_carga), value, 1);

            h = dataSet.getExpenderLocation();
            value = "" + h;
            info = info + buildRow(resources.getString(R.string.localizacion_expendedor),
                    value, 1);

            // Operation type: bits 2-4 operation, bits 0-1 target
            h = dataSet.getOperationType();
            // Example: h = 0x16 (binary 10110) gives s1 = (22 & 28) >> 2 = 5 and s2 = 22 & 3 = 2.
            // Any bits above bit 4 are left out of both parts but still appear in the hex text.
            int s1 = (h & 28) >> 2;
            int s2 = h & 3;

            // toBinaryString gives no leading zeros, so the number is right-aligned in a fixed
            // width and the padding spaces are then replaced with zeros. For example 1 becomes "
            // 1", which becomes "001".
            String formatted1 = String.format(Locale.getDefault(), "0b%3s",
                    Integer.toBinaryString(s1)).replace(" ", "0");

            String formatted2 = String.format(Locale.getDefault(), "0b%2s",
                    Integer.toBinaryString(s2)).replace(" ", "0");

            // For the value 0x16 the row reads "0x16 [0b101 0b10]": the whole byte in hex, then
            // the two bit fields in binary.
            String row2 = String.format(Locale.getDefault(), "0x%02X", h)
                    + " [" + formatted1 + " " + formatted2 + "]";

            value = "" + row2;
            info = info + buildRow(resources.getString(R.string.tipo_op_carga), value, 1);

            String row3 = "";
            // s2 comes from a two-bit mask, so the four cases cover every possible value.
            switch (s2) {
                case 0:
                    row3 = resources.getString(R.string.str_titulo1);
                    break;
                case 1:
                    row3 = resources.getString(R.string.str_titulo2);
                    break;
                case 2:
                    row3 = resources.getString(R.string.str_monedero);
                    break;
                case 3:
                    row3 = resources.getString(R.string.str_bonus) +
                            resources.getString(R.string.otras_opciones);
                    break;
            }

            String row1 = "";
            // s1 comes from a three-bit field, so its value is always between 0 and 7, and each
            // value has a case here.
            switch (s1) {
                case 0:
                    row1 = resources.getString(R.string.str_carga);
                    break;
                case 1:
                    row1 = resources.getString(R.string.str_recarga);
                    break;
                case 2:
                    row1 = resources.getString(R.string.ampliacion_temporal);
                    break;
                case 3:
                    row1 = resources.getString(R.string.ampliacion_viajes);
                    break;
                case 4:
                    row1 = resources.getString(R.string.cambio_operadores);
                    break;
                case 5:
                    row1 = resources.getString(R.string.cambio_zonal);
                    break;
                case 6:
                    row1 = resources.getString(R.string.anulacion_carga);
                    break;
                case 7:
                    row1 = resources.getString(R.string.str_libre);
                    break;
            }
            // The operation name and the target name are joined with " - " and shown as the label
            // of a row with an empty value.
            row2 = row1 + " - " + row3;
            value = "";
            info = info + buildRow(row2, value, 1);

            // s2 is reused to hold the payment form code. Codes 0 to 10 have names, while any
            // other code gives an empty name but still shows the number. For example, 12 is shown
            // as " [12]".
            s2 = dataSet.getPaymentForm();

            String paymentForm = "";
            switch (s2) {
                case 0:
                    paymentForm = resources.getString(R.string.str_efectivo);
                    break;
                case 1:
                    paymentForm = resources.getString(R.string.str_Tarjeta) + " " + resources.getString(R.string.str_debito);
                    break;
                case 2:
                    paymentForm = resources.getString(R.string.str_Tarjeta) + " " + resources.getString(R.string.str_credito);
                    break;
                case 3:
                    paymentForm = resources.getString(R.string.str_cheque);
                    break;
                case 4:
                    paymentForm = resources.getString(R.string.str_monedero) + " " +
                            resources.getString(R.string.str_externo);
                    break;
                case 5:
                    paymentForm = resources.getString(R.string.str_movil);
                    break;
                case 6:
                    paymentForm = resources.getString(R.string.str_monedero) + " de la " + resources.getString(R.string.str_Tarjeta);
                    break;
                case 7:
                    paymentForm = resources.getString(R.string.str_bonus) + " de la " + resources.getString(R.string.str_Tarjeta);
                    break;
                case 8:
                    paymentForm = resources.getString(R.string.domicialicion);
                    break;
                case 9:
                    paymentForm = resources.getString(R.string.pago_internet);
                    break;
                case 10:
                    paymentForm = resources.getString(R.string.pagos_mixtos);
                    break;
            }

            value = paymentForm + " [" + s2 + "]";
            info = info + buildRow(resources.getString(R.string.forma_pago),
                    value, 1);
        }

        // The fragment ends with a closing div. The page builder adds the section title that comes
        // before it.
        info = info + "</div>";
        return info;
    }

    /**
     * Builds the rows for one title. The name and the environment come from the configuration. The
     * zone text, the time validity and its start or end date, or the trip balance, are decoded
     * from the title fields, and an expiry notice is added when it applies.
     */
    private static String titleInfoHtml(Context context, TicketTitle titleInfo) {

        int h;
        String p;

        int type;
        int titleCode = titleInfo.getTitleCode();
        // Key 2 gives the display name. Below, key 4 gives a number used as the environment for
        // zone decoding; Integer.parseInt throws NumberFormatException if that value is not an
        // integer.
        String title = ConfigValues.getConfigValue(context, titleCode, 2);
        String info = buildRow(resources.getString(R.string.str_titulo), "" + title, 0);

        int ubicacionEntorno = Integer.parseInt(ConfigValues.getConfigValue(context, titleCode, 4));

        h = titleInfo.getFareControl();
        info = info + buildRow(resources.getString(R.string.control_tarifa), "" + h, 0);

        h = titleInfo.getZoneValidity();

        // AppConfig.altMode chooses which of the two zone decoders turns the zone bits into text.
        if (AppConfig.altMode) {
            p = ValidityDates.getZoneCodesAlt(h, ubicacionEntorno);
        }
        else {
            p = ValidityDates.getZoneCodes(h, ubicacionEntorno);
        }

        // When bit 0 of the status byte is set, " 6" is added to the zone text.
        type = titleInfo.getStatusByte() & 1;
        if (type == 1) {
            p = p + " 6";
        }
        info = info + (buildRow(resources.getString(R.string.validez_zonal), "" + p, 0));

        // Unit text and the Calendar field used to add the validity units
        type = titleInfo.getTimeValidityUnitType();

        // The Calendar field chosen here is the one the expiry calculation adds the units to. An
        // unknown unit type shows no unit text and counts in days.
        String firstPart;
        int calendarField;
        switch (type) {
            case 0:
                firstPart = resources.getString(R.string.str_anios);
                calendarField = Calendar.YEAR;
                break;
            case 1:
                firstPart = resources.getString(R.string.str_horas);
                calendarField = Calendar.HOUR;
                break;
            case 2:
                firstPart = resources.getString(R.string.str_dias);
                calendarField = Calendar.DAY_OF_MONTH;
                break;
            case 3:
                firstPart = resources.getString(R.string.str_meses);
                calendarField = Calendar.MONTH;
                break;
            default:
                firstPart = "";
                calendarField = Calendar.DAY_OF_MONTH;
                break;
        }

        h = titleInfo.getTimeValidityUnits();

        // 0xFF units means the title is not limited in time
        int units = h & 0xff;
        // Decides the layout below. A time-limited title shows dates and an extension row, while
        // an unlimited one shows trip balances.
        boolean timeLimited;
        if (units == 255) {
            info = info + buildRow(resources.getString(R.string.validez_temporal), resources.getString(R.string.hasta_fin_tarifa), 0);
            timeLimited = false;
        } else {
            // The row shows the masked unit count with its unit text, for example "30" followed by
            // the day text.
            info = info + buildRow(resources.getString(R.string.unidades_validez_temporal), units + " " + firstPart, 0);
            timeLimited = true;
        }

        // The extension status chooses whether the stored date is read as the start of validity
        // (status 0) or as its end (any other value).
        int extensionStatus = titleInfo.getExtensionStatus();
        int h2 = titleInfo.getValidityDate();

        // Both raw values are logged before they are used.
        AppUtils.log("TVFIV: " + h2);
        AppUtils.log("TFNUVT: " + h);

        if (timeLimited) {
            String extraTitleInfo;
            String row6;
            String dateText;

            // For a title that was not extended, the expiry is worked out from the start date. The
            // first unit counts as the start, so units minus one are added. For example, 30 day
            // units starting on the 1st of a month expire on the 30th.
            if (extensionStatus == 0) {
                // Title not extended

                if (h2 != 0) {

                    // The start date shown in the row is formatted straight from the stored value.
                    // The Calendar below is used only to compare with the current time.
                    dateText = DateCodec.formatDate(h2);

                    Calendar cCaducidad = Calendar.getInstance();

                    int[] tmp = DateCodec.decodeDate(h2);

                    DebugLog.log(new StringBuilder("Año: ").append(tmp[0]).append(", mes: ").append(tmp[1])
                            .append(", dia: ").append(tmp[2]).append(", hora: ").append(tmp[3])
                            .append(", min: "), tmp[4]);

                    // The decoded year is stored as an offset from 2000, and Calendar months start
                    // at 0, which is why the month is reduced by one. Seconds and milliseconds
                    // keep the values of the current time from getInstance, because set does not
                    // clear them.
                    cCaducidad.set((tmp[0] + 2000), tmp[1] - 1, tmp[2], tmp[3], tmp[4]);

                    // h is the unmasked unit count, so any bits above the low byte are included in
                    // the amount added.
                    h--;
                    cCaducidad.add(calendarField, h);

                    // compareWithNow returns a code. expiryNotice turns codes 1 and 2 into
                    // warnings and any other code into an empty string.
                    int d = ValidityDates.compareWithNow(cCaducidad);
                    extraTitleInfo = expiryNotice(d, title);

                } else {

                    // A zero date means no start was recorded, so the row shows a fixed
                    // placeholder and no notice is created.
                    dateText = "[0] - No fijada";
                    extraTitleInfo = "";

                }

                row6 = buildRow(resources.getString(R.string.inicio_validez), dateText, 0);

            } else {
                // Title extended or erased
                if (h2 != 0) {
                    // For an extended title the stored date is taken as the end of validity,
                    // without adding any units.
                    Calendar cCaducidad = Calendar.getInstance();

                    int[] tmp = DateCodec.decodeDate(h2);

                    DebugLog.log(new StringBuilder("Año: ").append(tmp[0]).append(", mes: ").append(tmp[1])
                            .append(", dia: ").append(tmp[2]).append(", hora: ").append(tmp[3])
                            .append(", min: "), tmp[4]);

                    cCaducidad.set((tmp[0] + 2000), tmp[1] - 1, tmp[2], tmp[3], tmp[4]);

                    // Builds day/month/year hour:minute from the Calendar, with two digits for
                    // every part except the year. For example, day 7, month 5, 9 hours and 3
                    // minutes give "07/05/" followed by the year, then " 09:03".
                    dateText = AppUtils.twoDigits(cCaducidad.get(Calendar.DAY_OF_MONTH))
                            + "/" + AppUtils.twoDigits(cCaducidad.get(Calendar.MONTH) + 1)
                            + "/" + cCaducidad.get(Calendar.YEAR)
                            + " " + AppUtils.twoDigits(cCaducidad.get(Calendar.HOUR_OF_DAY))
                            + ":" + AppUtils.twoDigits(cCaducidad.get(Calendar.MINUTE));

                    // The same comparison and notice as for a title that was not extended, but
                    // based on the end date.
                    int d = ValidityDates.compareWithNow(cCaducidad);
                    extraTitleInfo = expiryNotice(d, title);

                } else {
                    dateText = "[0] - " + resources.getString(R.string.no_fijada);
                    extraTitleInfo = "";
                }

                // The row is labelled as the end of validity, unlike the start row of the other
                // branch.
                row6 = buildRow(resources.getString(R.string.fin_validez), dateText, 0);

            }

            info = info + (row6);

            // Only status 1 shows yes. Any other value shows no, including values other than 0
            // that took the end-date branch above.
            int statusText = extensionStatus == 1 ? R.string.si : R.string.no;
            info = info + buildRow(resources.getString(R.string.ampliado), resources.getString(statusText), 0);

            // A non-empty notice is put before all the rows of this title, not after them. The
            // newline between them is plain whitespace in HTML.
            if (!"".equals(extraTitleInfo)) {
                info = extraTitleInfo + "\n" + info;
            }

        } else {

            // Titles without a time limit show trip balances, and only the low byte of each
            // balance is shown.
            int tripBalance = titleInfo.getTripBalance();

            // A title that was not extended shows one balance row.
            if (extensionStatus == 0) {
                info = info + (buildRow(resources.getString(R.string.saldo_viajes),
                        "" + (tripBalance & 255), 0));
            } else {

                int infoType = titleInfo.getOperatorInfoType();
                int operatorValidity = titleInfo.getOperatorValidity();

                // An extended title shows its two balances only when the extension flags and the
                // operator information type are both 1. Otherwise no balance row is shown.
                if (titleInfo.getExtensionFlags() == 1 && infoType == 1) {
                    info = info + (buildRow(resources.getString(R.string.saldo_viajes_ampliacion_tarifa),
                            "" + (operatorValidity & 255), 0));

                    info = info + (buildRow(resources.getString(R.string.saldo_viajes_tarifa_anterior),
                            "" + (tripBalance & 255), 0));
                }

            }

        }

        // When lastState is 1, red rows with the raw fields are added, including the raw validity
        // date and its formatted form.
        if (AppConstants.lastState == 1) {

            String fechaS = DateCodec.formatDate(titleInfo.getValidityDate());

            info += buildRow("TFEP", "" + titleInfo.getIssuer(), 1);
            info += buildRow("TFCT", "" + titleInfo.getTitleCode(), 1);
            info += buildRow("TFTF", "" + titleInfo.getFareControl(), 1);
            info += buildRow("TFVZ", "" + titleInfo.getZoneValidity(), 1);
            info += buildRow("TFTUVT", "" + titleInfo.getTimeValidityUnitType(), 1);
            info += buildRow("TFNUVT", "" + titleInfo.getTimeValidityUnits(), 1);
            info += buildRow("TFUC", "" + titleInfo.getBalanceFieldUse(), 1);
            info += buildRow("TFVOTT", "" + titleInfo.getOperatorInfoType(), 1);
            info += buildRow("TFVOT", "" + titleInfo.getOperatorValidity(), 1);
            info += buildRow("TFAO", "" + titleInfo.getOperatorScope(), 1);
            info += buildRow("TFMTEA", "" + titleInfo.getMaxExternalTransfers(), 1);
            info += buildRow("TFMPT", "" + titleInfo.getMaxTransferPersons(), 1);
            info += buildRow("TFMTT", "" + titleInfo.getMaxTransferTime(), 1);
            info += buildRow("TFMPT", "" + titleInfo.getMaxTransferPersons(), 1);
            info += buildRow("TVBTA", "" + titleInfo.getExtensionStatus(), 1);
            info += buildRow("TVCTA", "" + titleInfo.getExtensionFlags(), 1);
            info += buildRow("TVFIV", "" + titleInfo.getValidityDate(), 1);
            info += buildRow("fechaS", fechaS, 1);
            info += buildRow("TVSV", "" + titleInfo.getTripBalance(), 1);
            info += buildRow("ATFLIB", "" + titleInfo.getStatusByte(), 1);
            info += buildRow("VFD", "" + titleInfo.getReservedCode(), 1);
            info += buildRow("VFDA", "" + titleInfo.getReservedValue(), 1);

        }

        info = info + "</div>";
        return info;
    }

    /**
     * Code 1 gives the three-day expiry warning and code 2 the expired warning, each with the
     * title name in the middle. Any other code returns an empty string, which the caller reads as
     * no notice.
     */
    private static String expiryNotice(int d, String titleName) {

        switch (d) {
            case 1:
                return resources.getString(R.string.atencion_su_titulo) + " " + titleName + " "
                        + resources.getString(R.string.caducidad_tres_dias);
            case 2:
                return resources.getString(R.string.atencion_su_titulo) + " " + titleName + " "
                        + resources.getString(R.string.ha_caducado);
            default:
                return "";
        }
    }

    /**
     * Builds the titles page: title 1, then title 2 if it is marked active, then the purse section
     * and, if enabled, the bonus section.
     */
    static String titlesInfoHtml(Context context, CardReader cardReader) {

        TicketTitle title1 = cardReader.getTitle1();
        PurseBalances cert = cardReader.getBalances();
        // Bit 1 (value 2) of the active titles byte decides whether title 2 is read at all. Title
        // 1 is read in every case and is only skipped later if it is null.
        int numTitulos = cardReader.getTitles().getActiveTitles();
        TicketTitle title2 = null;
        if ((numTitulos & 2) == 2) {
            title2 = cardReader.getTitle2();
        }

        String html = "<html><head><title>Info titulos</title><style type=\"text/css\">" +
        ".titulo {text-align:center;background-color:#b0c4de;}" +
        "table,th{border:1px solid green;font-size:4px}" +
        "th{background-color:green;color:white;font-weight:bold}" +
        "td{color:blue;font-size:4px}</style>"
        + "<link href=\"raw/css_style.css\" rel=\"stylesheet\" type=\"text/css\" media=\"all\" "
        + "/></head><body>";

        html = html + (AppUtils.htmlHeader(context));
        html = html + (AppUtils.sectionTitle(context, resources.getString(R.string.str_titulo1)));

        // Both environment values start at 0, so a title that is missing never turns on the purse
        // section.
        int typeEnv = 0,  typeEnv2 = 0;

        if (title1 != null) {
            html = html + titleInfoHtml(context, title1);

            // Configuration key 13 of the title code is parsed as an integer. A value above zero
            // for either title adds the purse section below.
            String envString = ConfigValues.getConfigValue(context, title1.getTitleCode(), 13);
            typeEnv = Integer.parseInt(envString);

        }
        if (title2 != null) {
            html = html + AppUtils.sectionTitle(context, resources.getString(R.string.str_titulo2));
            html = html + titleInfoHtml(context, title2);

            String env2String = ConfigValues.getConfigValue(context, title2.getTitleCode(), 13);
            typeEnv2 = Integer.parseInt(env2String);
        }
        if (typeEnv > 0 || typeEnv2 > 0) {

            // The purse heading is added even when the balances are null. In that case only the
            // rows are left out.
            html = html + AppUtils.sectionTitle(context, resources.getString(R.string.str_monedero));

            if (cert != null) {
                // The purse balance goes through formatPrice as text, and the euro sign is added
                // after it.
                html = html + (""
                        + buildRow(resources.getString(R.string.saldo) + " " + resources.getString(R.string.str_monedero),
                        "" + AppUtils.formatPrice("" + cert.getPurseBalance()) + " €"
                        , 0)
                        + buildRow(resources.getString(R.string.str_propietario) + " " + resources.getString(R.string.str_monedero),
                        "" + cert.getPurseOwner(),
                        0)
                );

            }

            // The bonus section is shown only when showRating is 3, and only inside the purse
            // condition.
            if (AppConstants.showRating == 3) {

                html = html + AppUtils.sectionTitle(context, resources.getString(R.string.str_bonus));

                if (cert != null) {

                    html = html + (""
                            + buildRow(resources.getString(R.string.saldo) + " " + resources.getString(R.string.str_bonus),
                            "" + cert.getBonusBalance(), 0)
                            + buildRow(resources.getString(R.string.str_propietario) + " " + resources.getString(R.string.str_bonus),
                            "" + cert.getBonusOwner(),
                            0)
                    );

                }
            }

        }

        // Unlike the other pages, no closing div is added before the body ends.
        html = html + "</body></html>";

        return html;
    }

    /**
     * Builds the full raw dump: each field is one bracketed line made by direct appends, grouped
     * under headings for card, production, issue, personalization, user, loads, title flags,
     * titles, purse, validation status, the history ring and, for certain title codes, the TUIN
     * data.
     */
    static String cardInfoHtml(Context context, CardReader cardReader) {

        CardHeader header = cardReader.getMifare();
        int etc = header.getEnvironmentCode();
        int tep = header.getEmployerCode();
        int tfc = header.getExpiryDate();
        int th8 = header.getTh8();
        int tns = header.getTns();
        byte[] extra = header.getExtra();
        int tst = header.getCardSubtype();
        int tt = header.getCardType();
        int tv = header.getVersion();

        // This page reads the manufacturing data with readHeader, while validationInfoHtml uses
        // getHeader.
        ManufacturingInfo manufacturing = cardReader.readHeader();
        TicketTitle title1 = cardReader.getTitle1();
        TicketTitle title2 = cardReader.getTitle2();

        StringBuilder bui = new StringBuilder("<html><head><title>Info validaciones</title><style type=\"text/css\">" +
                ".titulo {text-align:center;background-color:#b0c4de;}" +
                "table,th{border:1px solid green;font-size:4px}" +
                "th{background-color:green;color:white;font-weight:bold}" +
                "td{color:blue;font-size:4px}</style></head>");

        // The body has an inline background image and does not use the shared header or the linked
        // stylesheet.
        bui.append("<body style=background-image:url('eige_fondo_400x400_10t.png');" +
                "background-repeat:no-repeat;" +
                "background-attachment:fixed;" +
                "background-position:center;" +
                ">");
        bui.append("<h3 class=\"titulo\">DATOS TARJETA</h3>");

        // The expiry date here uses the short formatter.
        String fecha = DateCodec.formatShortDate(tfc);
        // The serial value is turned into bytes and their order is reversed before the hex dump on
        // the next lines.
        byte[] serialBytes = AppUtils.reverse(AppUtils.intToBytes(tns));

        bui.append("[TNS] N&uacute;mero de serie: ");
        // The issue time value is printed as the serial number, as validationInfoHtml also does.
        bui.append(header.getIssueTime());
        bui.append("<br/>");
        bui.append(AppUtils.hexDump(serialBytes, 4));
        bui.append("<br/>");

        // The card number is decoded as in validationInfoHtml: unmask, swap nibbles in place, then
        // read as BCD. Here it has no fallback text.
        byte[] bb = AppUtils.unmask(extra);
        DateCodec.swapNibbles(bb);
        String cardNumber = DateCodec.bcdToString(bb);

        bui.append("[TNT] N&uacute;mero de tarjeta: ");
        bui.append(cardNumber);
        bui.append("<br/>");
        bui.append("[TCET] Código de entorno de la tarjeta: ");
        bui.append(etc);
        bui.append("<br/>");
        bui.append("[TT] Tipo de tarjeta: ");
        bui.append(tt);
        bui.append("<br/>");
        bui.append("[TST] Subtipo de tarjeta: ");
        bui.append(tst);
        bui.append("<br/>");
        bui.append("[TV] Versión: ");
        bui.append(tv);
        bui.append("<br/>");
        bui.append("[TEP] Empresa propietaria tarjeta: ");
        bui.append(tep);
        bui.append("<br/>");
        bui.append("[TFC] Fecha de caducidad: ");
        bui.append(fecha);
        bui.append("<br/>");
        bui.append("[TBGF] Bit de Grupo-Familia: ");
        bui.append(header.getFamilyGroupBit());
        bui.append("<br/>");
        bui.append("[TH8] Históricos: ");
        bui.append(th8);
        bui.append("<br/>");
        int epf = manufacturing.getManufacturerCode();
        String fpf = DateCodec.formatShortDate(manufacturing.getManufactureDate());
        int eee = manufacturing.getIssuerCode();
        String fer = DateCodec.formatShortDate(manufacturing.getIssueDate());
        int erp = manufacturing.getPersonalizerCode();
        int frp = manufacturing.getPersonalizationDate();
        // The personalization date is kept as a raw int so that it can be shown both formatted and
        // as hex.
        String fer2 = DateCodec.formatShortDate(frp);
        int tor = manufacturing.getPersonalizationOpType();
        bui.append("<h3 class=\"titulo\">DATOS PRODUCCIÓN</h3>");
        bui.append("[PEF] Empresa fabricante: ");
        bui.append(epf);
        bui.append("<br/>");
        bui.append("[PFF] Fecha de fabricación de tarjeta: ");
        bui.append(fpf);
        bui.append("<br/>");
        bui.append("<h3 class=\"titulo\">EMISIÓN</h3>");

        bui.append("[EEE] Empresa emisora: ");
        bui.append(eee);
        bui.append("<br/>");
        bui.append("[EFE] Fecha de emisión: ");
        bui.append(fer);
        bui.append("<br/>");
        bui.append("<h3 class=\"titulo\">PERSONALIZACIÓN</h3>");
        bui.append("[PREP] Empresa personalizadora: ");
        bui.append(erp);
        bui.append("<br/>");
        bui.append("[PRFP] Fecha personalización: ");
        bui.append(fer2);
        bui.append(" [");
        // The raw date is also shown as hex, by turning the int into bytes and the bytes into hex
        // text.
        bui.append(AppUtils.toHex(AppUtils.intToBytes(frp)));
        bui.append("]<br/>");
        bui.append("[PRTO] Tipo operación personalización: ");
        bui.append(tor);
        bui.append(" [");
        bui.append(AppUtils.toHex(AppUtils.intToBytes(tor)));
        bui.append("]<br/>");

        bui.append("<h3 class=\"titulo\">DATOS USUARIO</h3>");
        PassengerInfo passenger = cardReader.personal;
        int ausb = passenger.getBlacklistUnlock();

        bui.append("Nombre: ");
        // Name and surnames are trimmed and HTML-encoded, as on the user page.
        bui.append(TextUtils.htmlEncode(passenger.getName().trim()));
        bui.append("<br/>");
        bui.append("Apellidos: ");
        bui.append(TextUtils.htmlEncode(passenger.getSurnames().trim()));
        bui.append("<br/>");

        // The same document type mapping as on the user page. Here the label is printed, and it is
        // empty for codes other than 0, 1 and 4.
        int h = passenger.getDocumentType();
        String strDoc = "";
        switch (h) {
            case 0:
                strDoc = "NIF";
                break;
            case 1:
                strDoc = "NIE";
                break;
            case 4:
                strDoc = "CIF";
                break;
            default:
                break;
        }

        bui.append("Tipo Documento: ");
        bui.append(strDoc);
        bui.append("<br/>");

        bui.append(resources.getString(R.string.str_documento));
        bui.append(":");
        bui.append(TextUtils.htmlEncode(passenger.getIdNumber()));
        bui.append("<br/>");
        bui.append("Nº abonado: ");
        bui.append(passenger.getTravelerCode());
        bui.append("<br/>");
        bui.append("[UDLN] Desbloqueo de Lista Negra: ");
        bui.append(ausb);
        bui.append("<br/>");
        LoadRecord load1 = cardReader.getDataSet1();
        // The reserved field of the first load record is shown as the position of the last load.
        int crp = load1.getReserved();
        bui.append("<h3 class=\"titulo\">CABECERA CARGA/RECARGA</h3>");
        bui.append("[CRP] Posición última Carga/Recarga: ");
        bui.append(crp);
        bui.append("<br/>");
        bui.append("<h3 class=\"titulo\">CARGA/RECARGA 1</h3>");

        int ce = load1.getChargeCompany();
        int ctec = load1.getEquipmentType();
        int cle = load1.getExpenderLocation();
        int loadDate = load1.getLoadDate();
        int cto = load1.getOperationType();
        int cfp = load1.getPaymentForm();
        int cct = load1.getTitleCode();
        int amount = load1.getAmount();
        // The load date is formatted with the short formatter. The amount below stays as raw
        // cents.
        String cfc = DateCodec.formatShortDate(loadDate);

        bui.append("[CE] Empresa que realiza la carga: ");
        bui.append(ce);
        bui.append("<br/>");
        bui.append("[CTEC] Tipo de equipo de carga: ");
        bui.append(ctec);
        bui.append("<br/>");
        bui.append("[CLE] Localización e identificación de expendedor: ");
        bui.append(cle);
        bui.append("<br/>");
        bui.append("[CFC] Fecha de carga/recarga: ");
        bui.append(cfc);
        bui.append("<br/>");
        bui.append("[CTO] Tipo de operación de carga: ");
        bui.append(cto);
        bui.append("<br/>");
        bui.append("[CFP] Forma de pago: ");
        bui.append(cfp);
        bui.append("<br/>");
        bui.append("[CCT] Código de título: ");
        bui.append(cct);
        bui.append("<br/>");
        bui.append("[CI] Importe (céntimos de euro): ");
        bui.append(amount);
        bui.append("<br/>");

        bui.append("<h3 class=\"titulo\">CARGA/RECARGA 2</h3>");
        LoadRecord load2 = cardReader.getDataSet2();

        // The same fields for the second record reuse most of the local variables of the first
        // record, which were already appended.
        ce = load2.getChargeCompany();
        ctec = load2.getEquipmentType();
        cle = load2.getExpenderLocation();
        int loadDate2 = load2.getLoadDate();
        int cto2 = load2.getOperationType();
        int cfp2 = load2.getPaymentForm();
        cct = load2.getTitleCode();
        int amount2 = load2.getAmount();
        cfc = DateCodec.formatShortDate(loadDate2);

        bui.append("[CE] Empresa que realiza la carga: ");
        bui.append(ce);
        bui.append("<br/>");
        bui.append("[CTEC] Tipo de equipo de carga: ");
        bui.append(ctec);
        bui.append("<br/>");
        bui.append("[CLE] Localización e identificación de expendedor: ");
        bui.append(cle);
        bui.append("<br/>");
        bui.append("[CFC] Fecha de carga/recarga: ");
        bui.append(cfc);
        bui.append("<br/>");
        bui.append("[CTO] Tipo de operación de carga: ");
        bui.append(cto2);
        bui.append("<br/>");
        bui.append("[CFP] Forma de pago: ");
        bui.append(cfp2);
        bui.append("<br/>");
        bui.append("[CCT] Código de título: ");
        bui.append(cct);
        bui.append("<br/>");
        bui.append("[CI] Importe (céntimos de euro): ");
        bui.append(amount2);
        bui.append("<br/>");

        bui.append("<h3 class=\"titulo\">DATOS GENERALES TÍTULOS</h3>");
        CardTitles titles = cardReader.getTitles();
        // The title flags are bytes and are appended as signed numbers.
        byte tgtaData = titles.getActiveTitles();
        byte tgp1 = titles.getTitle1Priority();
        byte tgp2 = titles.getTitle2Priority();
        byte tgpm = titles.getPursePriority();
        byte tgpb = titles.getBonusPriority();
        byte tgtu = titles.getTitleInUse();

        bui.append("[TGTA] Títulos activos: ");
        bui.append(tgtaData);
        bui.append("<br/>");
        bui.append("[TGP1] Título 1 prioridad: ");
        bui.append(tgp1);
        bui.append("<br/>");
        bui.append("[TGP2] Título 2 prioridad: ");
        bui.append(tgp2);
        bui.append("<br/>");
        bui.append("[TGPM] Monedero prioridad: ");
        bui.append(tgpm);
        bui.append("<br/>");
        bui.append("[TGPB] Bonus prioridad: ");
        bui.append(tgpb);
        bui.append("<br/>");
        bui.append("[TGTU] Título o valor en uso: ");
        bui.append(tgtu);
        bui.append("<br/>");

        bui.append("<h3 class=\"titulo\">DATOS FIJOS TÍTULO 1</h3>");

        // Title 1 fields are read with no null check, unlike title 2 below.
        int tf1ep = title1.getIssuer();
        int tf1ct = title1.getTitleCode();
        int tf1vh = title1.getHourlyValidity();
        int tf1vd = title1.getDailyValidity();
        int tf1tt = title1.getFareType();
        int tf1tf = title1.getFareControl();
        int tf1ao = title1.getOperatorScope();
        int tf1vo = title1.getOperatorValidityBit();
        int tf1vott = title1.getOperatorInfoType();
        int tf1vot = title1.getOperatorValidity();
        int tf1vz = title1.getZoneValidity();
        int tf1tuvt = title1.getTimeValidityUnitType();
        int tf1nuvt = title1.getTimeValidityUnits();
        int tf1mtea = title1.getMaxExternalTransfers();
        int tf1mpt = title1.getMaxTransferPersons();
        int tf1mtt = title1.getMaxTransferTime();

        int tf1uc = title1.getBalanceFieldUse();

        bui.append("[TF1EP] Empresa propietaria del título: ");
        bui.append(tf1ep);
        bui.append("<br/>");
        bui.append("[TF1CT] Código del título: ");
        bui.append(tf1ct);
        bui.append("<br/>");
        bui.append("[TF1VH] Validez horaria: ");
        bui.append(tf1vh);
        bui.append("<br/>");
        bui.append("[TF1VD] Validez diaria: ");
        bui.append(tf1vd);
        bui.append("<br/>");
        bui.append("[TF1TT] Tipo de tarifa: ");
        bui.append(tf1tt);
        bui.append("<br/>");
        bui.append("[TF1TF] Control tarifa: ");
        bui.append(tf1tf);
        bui.append("<br/>");
        bui.append("[TF1AO] Ambito de operadores: ");
        bui.append(tf1ao);
        bui.append("<br/>");
        bui.append("[TF1VO] Bit de validez operador: ");
        bui.append(tf1vo);
        bui.append("<br/>");
        bui.append("[TF1VOTT] Tipo de información: ");
        bui.append(tf1vott);
        bui.append("<br/>");
        bui.append("[TF1VOT] Validez operador...: ");
        bui.append(tf1vot);
        bui.append("<br/>");
        bui.append("[TF1VZ] Validez zonal: ");
        bui.append(tf1vz);
        bui.append("<br/>");
        bui.append("[TF1TUVT] Tipo de unidades de validez temporal-viajes: ");
        bui.append(tf1tuvt);
        bui.append("<br/>");
        bui.append("[TF1NUVT] Nº unidades validez temporal-viajes: ");
        bui.append(tf1nuvt);
        bui.append(" ");
        // The unit count is also shown in hex with at least two digits. For example, 30 is shown
        // as "30 1E" and 255 as "255 FF".
        bui.append(String.format(Locale.getDefault(),"%02X", tf1nuvt));
        bui.append("<br/>");
        bui.append("[TF1MTEA] Max. transbordos externos autorizados: ");
        bui.append(tf1mtea);
        bui.append("<br/>");
        bui.append("[TF1MPT] Max. personas en transbordo: ");
        bui.append(tf1mpt);
        bui.append("<br/>");
        bui.append("[TF1MTT] Max. tiempo de transbordo: ");
        bui.append(tf1mtt);
        bui.append("<br/>");
        bui.append("[TF1UC] Uso del campo saldo viajes TV1SV del título: ");
        bui.append(tf1uc);
        bui.append("<br/>");

        bui.append("<h3 class=\"titulo\">DATOS VARIABLES TÍTULO 1</h3>");
        int tvbta = title1.getExtensionStatus();
        int tvfiv = title1.getValidityDate();
        int tvsv = title1.getTripBalance();

        // The validity date is shown formatted, without its raw value.
        String fechaS = DateCodec.formatDate(tvfiv);

        bui.append("[TVBTA] Bit título en estado de ampliación: ");
        bui.append(tvbta);
        bui.append("<br/>");
        bui.append("[TVFIV] Fecha validez (minutos)(inicio/final): ");
        bui.append(fechaS);
        bui.append("<br/>");
        bui.append("[TVSV] Saldo en viajes: ");
        bui.append(tvsv);
        bui.append("<br/>");

        // The title 2 section is added only when the reader returns a title 2.
        if (title2 != null) {
            bui.append("<h3 class=\"titulo\">DATOS FIJOS TÍTULO 2</h3>");
            int tf2ep = title2.getIssuer();
            int tf2ct = title2.getTitleCode();
            int tf2vh = title2.getHourlyValidity();
            int tf2vd = title2.getDailyValidity();
            int tf2tt = title2.getFareType();
            int tf2tf = title2.getFareControl();
            int tf2ao = title2.getOperatorScope();
            int tf2vo = title2.getOperatorValidityBit();
            int tf2vott = title2.getOperatorInfoType();
            int tf2vot = title2.getOperatorValidity();
            int tf2vz = title2.getZoneValidity();
            int tf2tuvt = title2.getTimeValidityUnitType();
            int tf2nuvt = title2.getTimeValidityUnits();
            int tf2mtea = title2.getMaxExternalTransfers();
            int tf2mpt = title2.getMaxTransferPersons();
            int tf2mtt = title2.getMaxTransferTime();

            int tf2uc = title2.getBalanceFieldUse();

            bui.append("[TF2EP] Empresa propietaria del título: ");
            bui.append(tf2ep);
            bui.append("<br/>");
            bui.append("[TF2CT] Código del título: ");
            bui.append(tf2ct);
            bui.append("<br/>");
            bui.append("[TF2VH] Validez horaria: ");
            bui.append(tf2vh);
            bui.append("<br/>");
            bui.append("[TF2VD] Validez diaria: ");
            bui.append(tf2vd);
            bui.append("<br/>");
            bui.append("[TF2TT] Tipo de tarifa: ");
            bui.append(tf2tt);
            bui.append("<br/>");
            bui.append("[TF2TF] Control tarifa: ");
            bui.append(tf2tf);
            bui.append("<br/>");
            bui.append("[TF2AO] Ambito de operadores: ");
            bui.append(tf2ao);
            bui.append("<br/>");
            bui.append("[TF2VO] Bit de validez operador: ");
            bui.append(tf2vo);
            bui.append("<br/>");
            bui.append("[TF2VOTT] Tipo de información: ");
            bui.append(tf2vott);
            bui.append("<br/>");
            bui.append("[TF2VOT] Validez operador...: ");
            bui.append(tf2vot);
            bui.append("<br/>");
            bui.append("[TF2VZ] Validez zonal: ");
            bui.append(tf2vz);
            bui.append("<br/>");
            bui.append("[TF2TUVT] Tipo de unidades de validez temporal-viajes: ");
            bui.append(tf2tuvt);
            bui.append("<br/>");
            bui.append("[TF2NUVT] Nº unidades validez temporal-viajes: ");
            bui.append(tf2nuvt);
            bui.append(" ");
            bui.append(String.format(Locale.getDefault(),"%02X", tf2nuvt));
            bui.append("<br/>");
            bui.append("[TF2MTEA] Max. transbordos externos autorizados: ");
            bui.append(tf2mtea);
            bui.append("<br/>");
            bui.append("[TF2MPT] Max. personas en transbordo: ");
            bui.append(tf2mpt);
            bui.append("<br/>");
            bui.append("[TF2MTT] Max. tiempo de transbordo: ");
            bui.append(tf2mtt);
            bui.append("<br/>");
            bui.append("[TF2UC] Uso del campo saldo viajes TV1SV del título: ");
            bui.append(tf2uc);
            bui.append("<br/>");

            bui.append("<h3 class=\"titulo\">DATOS VARIABLES TÍTULO 2</h3>");
            int tvb2ta = title2.getExtensionStatus();
            int tv2fiv = title2.getValidityDate();
            int tv2sv = title2.getTripBalance();

            // fechaS is reused for the title 2 date.
            fechaS = DateCodec.formatDate(tv2fiv);

            bui.append("[TVB2TA] Bit título en estado de ampliación: ");
            bui.append(tvb2ta);
            bui.append("<br/>");
            bui.append("[TV2FIV] Fecha validez (minutos)(inicio/final): ");
            bui.append(fechaS);
            bui.append("<br/>");
            bui.append("[TV2SV] Saldo en viajes: ");
            bui.append(tv2sv);
            bui.append("<br/>");
        }

        bui.append("<h3 class=\"titulo\">MONEDERO - BONUS</h3>");
        PurseBalances monedero = cardReader.getBalances();
        int mbonpropbon = monedero.getBonusOwner();
        int mbonsaldobon = monedero.getBonusBalance();
        int mbonpropmon = monedero.getPurseOwner();
        int mbonsaldomon = monedero.getPurseBalance();

        bui.append("Propietario Bonus: ");
        bui.append(mbonpropbon);
        bui.append("<br/>");
        bui.append("Saldo Bonus: ");
        bui.append(mbonsaldobon);
        bui.append("<br/>");
        bui.append("Propietario Monedero: ");
        bui.append(mbonpropmon);
        bui.append("<br/>");
        bui.append("Saldo Monedero: ");
        // Only the purse balance goes through formatPrice. The bonus balance is printed raw.
        bui.append(AppUtils.formatPrice("" + mbonsaldomon));
        bui.append(" €");
        bui.append("<br/>");

        bui.append("<h3 class=\"titulo\">VALIDACIÓN</h3>");

        ValidationStatus validation = cardReader.status;
        ValidationRecord[] data = cardReader.getHistory();

        bui.append("[VEO] Empresa Operadora Valida: ");
        bui.append(validation.getValidOperator());
        bui.append("<br/>");
        bui.append("[VTV] Tipo Validación: ");
        bui.append(validation.getValidationType());
        bui.append("<br/>");
        bui.append("[VLEPS] Estación/Vestíbulo[F] - Línea/Parada/Sentido[B]: ");
        bui.append(validation.getStopLocation());
        bui.append("<br/>");
        bui.append("[VFH] Fecha y Hora validación: ");
        // The validation date is printed twice: as its raw int, then formatted.
        bui.append(validation.getDateTime());
        bui.append(" ");
        bui.append(DateCodec.formatDate(validation.getDateTime()));
        bui.append("<br/>");

        bui.append("[VNPV] Nº Personas viajando: ");
        bui.append(validation.getPersonsTraveling());
        bui.append("<br/>");
        bui.append("[VMTIA] Max. Transbordos Internos Autorizados: ");
        bui.append(validation.getMaxInternalTransfers());
        bui.append("<br/>");
        bui.append("[VNPT] Nº Personas en transbordo: ");
        bui.append(validation.getTransferPersons());
        bui.append("<br/>");
        bui.append("[VCTE] Contador Transbordos Externos: ");
        bui.append(validation.getExternalTransfersDone());
        bui.append("<br/>");
        bui.append("[VCTI] Contador Transbordos Internos: ");
        bui.append(validation.getInternalTransferCount());
        bui.append("<br/>");
        bui.append("[VCVS] Contador Viajeros en Salida: ");
        bui.append(validation.getExitCount());
        bui.append("<br/>");
        bui.append("[VTRT] Tiempo Restante de Transbordo: ");
        bui.append(validation.getTransferTimeRemaining());
        bui.append("<br/>");
        bui.append("[VBLN] Bits de Lista Negra: ");
        bui.append(validation.getBlacklistBits());
        bui.append("<br/>");
        bui.append("[VBLB] Bits de Lista Gris: ");
        bui.append(validation.getGreylistBits());
        bui.append("<br/>");
        bui.append("[VBS] Bits de Lista Blanca: ");
        bui.append(validation.getWhitelistBits());
        bui.append("<br/>");
        bui.append("[VFD] Posible Funcionamiento Degradado o Cambio Tarifa Modo Ampliación: ");
        bui.append(validation.getDegradedMode());
        bui.append("<br/>");

        // The validation type value is used as the index of the newest entry in the history ring.
        int hita = cardReader.getValidationType();

        // Validations are listed from the most recent one backwards, wrapping around the ring
        for (int k = 0; k < data.length; k++) {
            // The heading shows the position in the list (starting at 1) and the ring index of the
            // entry.
            bui.append("<div class=\"margen_inferior\"><h3 class=\"titulo\">Validaci&oacute;n ")
                    .append(k + 1)
                    .append(" [V")
                    .append(hita)
                    .append("]</h3>");
            // A null entry shows an error block instead of its fields, and the walk through the
            // ring continues.
            if (data[hita] != null) {
                int hvtv = data[hita].getValidationType();
                int hvm = data[hita].getMultipleValidation();
                int hvmb = data[hita].getPurseBonusUse();
                int hvct = data[hita].getTitleCode();
                int hvfh = data[hita].getDateTime();
                int hveo = data[hita].getOperatorCompany();
                int hvzv = data[hita].getStationInfo();
                int hvleps = data[hita].getStopCode();
                int hvmq = data[hita].getMachineNumber();
                int hvlne = data[hita].getEquipmentNumber();
                int hvlcuv = data[hita].getUnitsConsumed();
                int hvave = data[hita].getAccumulatedEntries();
                int hvavs = data[hita].getAccumulatedExits();

                // Element 0 is the text for entry or exit, transport type and transfer; element 1
                // is the text for the station or line and its second number.
                String[] cts = describeValidationFlags(hvtv, hvleps);
                String typeText = cts[0];
                String stopText = cts[1];

                String hvct_descripNO_analizada = ConfigValues.getConfigValue(context, hvct, 2);
                String hvfh_descripNO_analizada = DateCodec.formatDate(hvfh);
                // Configuration key 4 of the entry's title code gives the environment used for the
                // company text and the zone text.
                int ubicacionEntorno = Integer.parseInt(ConfigValues.getConfigValue(context, hvct, 4));
                String hveo_descripNO_analizada = ConfigValues.textoEnCompanhia(context, hveo, ubicacionEntorno);

                String zonaTexto;

                // The same altMode choice as for titles, here between a station code and a sector
                // letter.
                if (AppConfig.altMode) {
                    zonaTexto = ValidityDates.getStationCode(hvzv, ubicacionEntorno);
                }
                else {
                    zonaTexto = ValidityDates.getSectorLetter(hvzv, ubicacionEntorno);
                }

                bui.append("[HVTV] Tipo Validación: ").append(hvtv).append(" - ").append(typeText);
                bui.append("<br/>");
                bui.append("[HVM] Validación Múltiple: ").append(hvm);
                bui.append("<br/>");
                bui.append("[HVMB] Uso de Monedero y Bonus: ").append(hvmb);
                bui.append("<br/>");
                bui.append("[HVCT] Código del Título: ").append(hvct).append(" - ").append(hvct_descripNO_analizada);
                bui.append("<br/>");
                bui.append("[HVFH] Fecha y Hora: ").append(hvfh).append(" - ").append(hvfh_descripNO_analizada);
                bui.append("<br/>");
                bui.append("[HVEO] Empresa Operadora Valida: ").append(hveo).append(" - ").append(hveo_descripNO_analizada);
                bui.append("<br/>");
                bui.append("[HVZV] Zona Validación: ").append(hvzv).append(" - ").append(zonaTexto);
                bui.append("<br/>");
                bui.append("[HVLEPS] Estación/Vestíbulo[F]-Línea/Parada/Sentido: ").append(hvleps).append(" - ").append(stopText);
                bui.append("<br/>");
                bui.append("[HVMQ] Nº máquina: ").append(hvmq);
                bui.append("<br/>");
                bui.append("[HVLNE] Nº Equipo Validación: ").append(hvlne);
                bui.append("<br/>");
                bui.append("[HVLUCV] Unidades Consumidas Validación: ").append(hvlcuv);
                bui.append("<br/>");
                bui.append("[HVAVE] Acumulado Validaciones Entradas: ").append(hvave);
                bui.append("<br/>");
                bui.append("[HVAVS] Acumulado Validaciones Salidas: ")
                        .append(String.format(Locale.getDefault(),"%d", Math.abs(hvavs)));
                bui.append("<br/>");
            } else {
                bui.append("<br/><div><p>Bloque con errores</p></div>");
            }
            bui.append("</div>");
            // After each entry the index moves one step back. Below 0 it wraps to 3 when the ring
            // has four entries and to 7 otherwise. Example with eight entries starting at 2: 2, 1,
            // 0, 7, 6, 5, 4, 3. The loop runs as many times as the array has entries.
            hita--;
            if (hita < 0) {
                if (data.length == 4) {
                    hita = 3;
                } else {
                    hita = 7;
                }
            }
        }

        // Only these two title codes of title 1 add the TUIN section.
        if ((title1.getTitleCode() == 1271)
                || (title1.getTitleCode() == 1274)) {

            TuinData datosDecripTuin = cardReader.tuin;

            bui.append("<h3 class=\"titulo\">Datos TUIN</h3>");
            // A size of 2 turns on bit 1 in buildRow, so the TUIN fields appear as plain lines,
            // like the rest of this dump.
            bui.append(travelDataHtml(datosDecripTuin, 2));
        }

        bui.append("</body></html>");

        return bui.toString();
    }

    /**
     * size is passed straight to buildRow as its flags. 0 gives paragraph rows and 2 gives plain
     * lines.
     */
    private static String travelDataHtml(TuinData dataTUIN, int size) {

        String info = "";
        String value = "";

        // A signature of 1 adds a minus sign before the balance, so 150 is shown as "-150".
        if (dataTUIN.getSignature() == 1) {
            value = "-";
        }
        info = info + (buildRow("Saldo[MTVSCE]", value + dataTUIN.getBalance(), size));


        info = info + (buildRow("Tipo validación última[MVTVn]", "" + dataTUIN.getValidationTypeN(), size));
        info = info + (buildRow("Estación última validación[MVEn]", "" + dataTUIN.getEntityN(), size));


        // The date of the last validation is formatted. The other fields are shown as raw numbers.
        value = DateCodec.formatDate(dataTUIN.getEntryDateTimeN());
        info = info + (buildRow("Fecha/hora últ. val.[MVFHn]", "" + value, size));

        info = info + (buildRow("Nº personas viajando[MVNPV]", "" + dataTUIN.getNpv(), size));

        info = info + (buildRow("[MVCTI]", "" + dataTUIN.getCti(), size));

        info = info + (buildRow("Tiempo viaje consumido(min.)[MVTVC]", "" + dataTUIN.getTvc(), size));
        info = info + (buildRow("Estación inicio viaje[MVEini]", "" + dataTUIN.getEntryIni(), size));


        info = info + (buildRow("Tipo de tarifa[MVTT]", "" + dataTUIN.getTicketType(), size));

        info = info + (buildRow("Céntimos cobrados viaje act.[MVNCCV]", "" + dataTUIN.getNccv(), size));
        info = info + (buildRow("Consumo acc. primer viajero(céntimos €)[MVCA1V]", "" + dataTUIN.getCa1v(), size));

        info = info + (buildRow("Sentido[MVSn]", "" + dataTUIN.getSn(), size));
        info = info + (buildRow("Temporalidad Título[MTTI]", "" + dataTUIN.getTti(), size));

        info = info + (buildRow("Versión claves[MVC]", "" + dataTUIN.getVc(), size));

        info = info + (buildRow("[MT8H]", "" + dataTUIN.getT8h(), size));

        info = info + (buildRow("[MHITA]", "" + dataTUIN.getHita(), size));

        info = info + (buildRow("Nº personas inician viaje[MVNPini]", "" + dataTUIN.getNpIni(), size));

        info = info + (buildRow("Céntimos cobrados primer viajero[MVNCC1V]", "" + dataTUIN.getNcc1v(), size));

        info = info + (buildRow("Céntimos bonificados primer viajero[MVNCB1V]", "" + dataTUIN.getNcb1v(), size));

        return info;

    }

    /**
     * Wraps the TUIN fields in a full page with paragraph rows (flags 0), the shared header and a
     * section title.
     */
    static String travelDataPage(Context context, TuinData dataTUIN) {

        String html;

        // The theme colour is read, turned into hex and logged.
        int iColor = com.google.android.material.color.MaterialColors.getColor(context, 2130903292, 0);
        String colorS = AppUtils.toHex(AppUtils.intToBytes(iColor));
        AppUtils.log("Color recuperado: color: " + iColor + ", colorS: " + colorS.substring(2));

        String ht = "<html><head><title>" + resources.getString(R.string.info_tuin) + "</title><style type=\"text/css\">" +
        ".titulo {text-align:center;background-color:#b0c4de;}" +
        "table,th{border:1px solid green;font-size:4px}" +
        "th{background-color:green;color:white;font-weight:bold}" +
        "td{color:blue;font-size:4px}</style>" +
        "<link href=\"raw/css_style.css\" rel=\"stylesheet\" type=\"text/css\" media=\"all\" />" +
        "</head>";

        // The head ends without a body, so the body is opened here before the header.
        html = ht + "<body>";
        html = html + (AppUtils.htmlHeader(context));


        html = html + (
                AppUtils.sectionTitle(context, resources.getString(R.string.datos_tuin)));

        html = html + (travelDataHtml(dataTUIN, 0));

        html = html + "</body></html>";

        return html;
    }

    /**
     * Describes a validation type and the station/line field that goes with it.
     *
     * @return the type description and the station or line description
     */
    private static String[] describeValidationFlags(int tvtv, int entero) {

        String info;
        String strBloqueo, strLinea;
        int hvleps, hvleps_tipo;

        // Bit 0 chooses exit over entry. Bit 1 chooses rail with a station over bus with a line.
        // Bit 2 chooses transfer over normal. The three words are joined with " - ".
        String texto = resources.getString(R.string.str_entrada);

        if ((tvtv & 1) == 1) {
            texto = resources.getString(R.string.str_salida);
        }
        info = texto;

        if ((tvtv & 2) == 2) {
            texto = resources.getString(R.string.str_ferrocarril);
            strBloqueo = resources.getString(R.string.str_estacion);
        } else {
            texto = resources.getString(R.string.str_autobus);
            strBloqueo = resources.getString(R.string.str_linea);
        }
        info = info + " - " + texto;

        if ((tvtv & 4) == 4) {
            texto = resources.getString(R.string.str_transbordo);
        } else {
            texto = resources.getString(R.string.str_normal);
        }
        info = info + " - " + texto;

        // Rail splits the station field into a low byte and a two-bit number from bits 8 and 9.
        // For example 0x305 gives 5 and 3.
        if ((tvtv & 2) == 2) {
            hvleps = entero & 0xFF;
            hvleps_tipo = (entero >> 8) & 3;
            strLinea = resources.getString(R.string.str_vestibulo);
        } else {
            // Bus splits it into seven low bits and a five-bit number from bits 7 to 11. For
            // example 421 gives 37 and 3.
            hvleps = (entero & 127);
            hvleps_tipo = (entero >> 7) & 31;
            strLinea = resources.getString(R.string.str_convoy);
        }

        // The second string shows both numbers with their labels, for example the station label
        // with 5, then the vestibule label with 3.
        String hvleps_descripError = strBloqueo + ": " + Integer.toString(hvleps) + ", " + strLinea + ": "
                + Integer.toString(hvleps_tipo);

        return new String[]{info, hvleps_descripError};
    }

    /**
     * Builds the recharges page from the two stored load records, each under its own numbered
     * section title.
     */
    static String rechargesInfoPage(Context context, CardReader cardReader) {

        LoadRecord load1 = cardReader.getDataSet1();
        LoadRecord load2 = cardReader.getDataSet2();

        StringBuilder bui = new StringBuilder();
        bui.append("<html><head><title>Info recargas</title><style type=\"text/css\">" +
                ".titulo {text-align:center;background-color:#b0c4de;}" +
                "table,th{border:1px solid green;font-size:4px}" +
                "th{background-color:green;color:white;font-weight:bold}" +
                "td{color:blue;font-size:4px}</style>");
        bui.append("<link href=\"raw/css_style.css\" rel=\"stylesheet\" " +
                "type=\"text/css\" media=\"all\" /></head>");
        bui.append("<body>");
        bui.append(AppUtils.htmlHeader(context));
        bui.append(AppUtils.sectionTitle(context, resources.getString(R.string.str_recarga) + " " + "1"));

        // Each call returns a fragment that ends with its own closing div.
        bui.append(rechargeInfoHtml(context, load1));

        bui.append(AppUtils.sectionTitle(context, resources.getString(R.string.str_recarga) + " " + "2"));

        bui.append(rechargeInfoHtml(context, load2));

        bui.append("</body></html>");

        String htmlData = bui.toString();

        // The whole page is written to the log before it is returned.
        AppUtils.log(htmlData);

        return htmlData;
    }

    /**
     * Builds the validations page: a summary of the last validation from the status block, then
     * every history entry from newest to oldest.
     */
    static String validationsInfoPage(Context context, CardReader cardReader){

        // The theme colour read here is used later as the colour of each history heading.
        int iColor = com.google.android.material.color.MaterialColors.getColor(context, 2130903292, 0);
        String colorS = AppUtils.toHex(AppUtils.intToBytes(iColor));
        AppUtils.log("Color recuperado: color: " + iColor + ", colorS: " + colorS.substring(2));

        // b stands for lastState being 1. It turns on the red rows and the combined counter
        // display.
        boolean b = AppConstants.lastState == 1;

        StringBuilder html;
        int k;
        int tipo_estacioni, hita, id_titulo;
        String company;
        int ubicacionEntorno;

        ValidationRecord[] validationsS = cardReader.getHistory();
        ValidationStatus datoValid = cardReader.status;

        String titleName;
        TicketTitle titleInUse;

        html = new StringBuilder(("<html><head><title>" + resources.getString(R.string.info_validaciones) + "</title><style type=\"text/css\">" +
                ".titulo {text-align:center;background-color:#b0c4de;}" +
                "table,th{border:1px solid green;font-size:4px}" +
                "th{background-color:green;color:white;font-weight:bold}" +
                "td{color:blue;font-size:4px}</style>") + "<link href=\"raw/css_style.css\" rel=\"stylesheet\" " +
                "type=\"text/css\" media=\"all\" /></head>");
        html.append("<body>");

        int tgtu = cardReader.getTitles().getTitleInUse();
        DebugLog.log("TGTU: ", tgtu);

        // Title code of the title or value in use
        switch (tgtu) {

            // The title in use decides which title code is used to look up the environment. Codes
            // 0 and 1 use the title code of title 1 or title 2 (0 if the title is missing). Codes
            // 2 and 3 are used directly as the lookup codes, and any other value uses 0.
            case 0:
                titleInUse = cardReader.getTitle1();
                id_titulo = (titleInUse != null) ? titleInUse.getTitleCode() : 0;
                break;
            case 1:
                titleInUse = cardReader.getTitle2();
                id_titulo = (titleInUse != null) ? titleInUse.getTitleCode() : 0;
                break;
            case 2:
                id_titulo = 2;
                break;
            case 3:
                id_titulo = 3;
                break;
            default:
                id_titulo = 0;
                break;

        }

        hita = cardReader.getValidationType();

        AppUtils.log("Ver Validaciones - HITA: " + hita);

        // The newest history entry gives the station field and the title name for the summary. If
        // it is null, both use 0.
        ValidationRecord dato = cardReader.getHistory()[hita];
        int captura_stationI = (dato != null) ? dato.getStationInfo() : 0;

        html.append(AppUtils.htmlHeader(context));

        html.append(AppUtils.sectionTitle(context, resources.getString(R.string.ultima_validacion)));

        // If there is no status block, an error block replaces the whole summary.
        if (datoValid != null) {

            titleName = ConfigValues.getConfigValue(context, dato != null ? dato.getTitleCode() : 0, 2);
            String fechaHora = DateCodec.formatDate(datoValid.getDateTime());
            tipo_estacioni = datoValid.getValidationType();
            int stationC = datoValid.getStopLocation();
            int veoL = datoValid.getValidOperator();
            int beP = datoValid.getPersonsTraveling();
            int tbP = datoValid.getTransferPersons();
            int vettC = datoValid.getExternalTransfersDone();
            int mtia = datoValid.getMaxInternalTransfers();
            int ctiC = datoValid.getInternalTransferCount();
            int avsC = datoValid.getExitCount();
            int vnt = datoValid.getTransferTimeRemaining();
            int vbln = datoValid.getBlacklistBits();
            int vblb = datoValid.getGreylistBits();
            int vbs = datoValid.getWhitelistBits();
            int vfd = datoValid.getDegradedMode();

            boolean showCombined;
            // The combined display is used only when both low bits of the maximum internal
            // transfers field are set and the extra rows are turned on.
            if ((mtia & 0b11) == 0b11
                    && b) {
                showCombined = true;
            } else {
                showCombined = false;
            }
            String stationRowTipoStr, stationCStr;

            String[] cts = describeValidationFlags(tipo_estacioni, stationC);
            stationRowTipoStr = cts[0];
            stationCStr = cts[1];

            // The environment for the company and zone text comes from the title in use, while the
            // title name shown comes from the newest history entry.
            int ubicacionEntorno1 = Integer.parseInt(ConfigValues.getConfigValue(context, id_titulo, 4));
            company = ConfigValues.textoEnCompanhia(context, veoL, ubicacionEntorno1);

            AppUtils.log("entorno: " + ubicacionEntorno1 + ", operador:"
                    + company + ", VEO:" + veoL + ", cod: " + id_titulo);

            String zonaTexto;
            if (AppConfig.altMode) {
                zonaTexto = ValidityDates.getStationCode(captura_stationI, ubicacionEntorno1);
            } else {
                zonaTexto = ValidityDates.getSectorLetter(captura_stationI, ubicacionEntorno1);
            }

            // In combined mode a group notice row comes first.
            if (showCombined) {
                html.append(buildRow("", resources.getString(R.string.validacion_gran_grupo), 0));
            }

            html.append(buildRow(resources.getString(R.string.str_titulo), titleName, 0));

            html.append(buildRow(resources.getString(R.string.zona), zonaTexto, 0));

            html.append(buildRow(resources.getString(R.string.str_operador), company, 0));

            html.append(buildRow("", stationRowTipoStr, 0));

            html.append(buildRow("", stationCStr, 0));

            html.append(buildRow(resources.getString(R.string.fecha_validacion), "" + fechaHora, 0));

            // With only the white list bits set the counters are packed differently
            if (showCombined) {
                // The transfer count is treated as a high part worth 16 each. For example, 2
                // travelling plus 1 in transfer gives 2 + 16 = 18.
                beP = beP + tbP * 16;
            }
            html.append(buildRow(resources.getString(R.string.personas_viajando), "" + beP, 0));

            if (showCombined) {
                // The external, internal and exit counters are joined with weights 1, 4 and 16.
                // For example 1, 2 and 1 give 1 + 8 + 16 = 25.
                vettC = vettC + ((ctiC * 4) + (avsC * 16));
            }
            // In combined mode the transfer row shows the combined value. Otherwise it shows the
            // plain transfer count.
            html.append(buildRow(resources.getString(R.string.personas_transbordo), "" + (showCombined ? vettC : tbP), 0));


            // The external transfers row appears only outside combined mode, because that value is
            // already in the combined number.
            if (!showCombined) {
                html.append(buildRow(resources.getString(R.string.transbordos_externos), "" + vettC, 0));
            }

            // When lastState is 1, the raw counters and list bits are added as red rows.
            if (b) {

                html.append(buildRow("Contador de Transbordos Internos", "" + ctiC, 1));

                html.append(buildRow("Contador Viajeros Salida", "" + avsC, 1));

                html.append(buildRow("Tiempo Restante Transbordo", "" + vnt, 1));

                html.append(buildRow("Bit Lista Negra", "" + vbln, 1));

                html.append(buildRow("Bit Lista Gris", "" + vblb, 1));

                html.append(buildRow("Bit Lista Blanca", "" + vbs, 1));

                html.append(buildRow("Posible Funcionamiento Degradado...", "" + vfd, 1));
            }


        } else {
            html.append("<br/><div><p>");
            html.append(resources.getString(R.string.bloque_errores));
            html.append("</p></div>");
        }
        // Closes the summary block before the history entries begin.
        html.append("</div>");

        // Starts at the same newest index as the summary and walks back through the ring with the
        // same wrap rule, once for each array entry.
        for (k = 0; k < validationsS.length; k++) {
            html.append("<div class=\"margen_inferior\">");
            html.append("<h1 class=\"titulo\" style=\"color:");
            // The heading colour is the hex text of the theme colour with its first two characters
            // removed.
            html.append(colorS.substring(2));
            html.append("\"");
            html.append(">");
            html.append(resources.getString(R.string.str_modo_validacion));
            html.append(k + 1);
            html.append(" [V");
            html.append(hita);
            html.append("]");
            html.append("</h1>");

            // A null entry shows the error text from resources and the walk continues.
            if (validationsS[hita] != null) {

                int HVTV = validationsS[hita].getValidationType();
                int HVM = validationsS[hita].getMultipleValidation();
                int HVMB = validationsS[hita].getPurseBonusUse();
                int HVEO = validationsS[hita].getOperatorCompany();
                int HVZV = validationsS[hita].getStationInfo();
                // The stop code is decoded together with the validation type bits, which decide
                // whether it reads as a station or as a line.
                String[] cts = describeValidationFlags(HVTV, validationsS[hita].getStopCode());
                String stationRowTipoStr = cts[0];
                String stationCStr = cts[1];
                int HVMQ = validationsS[hita].getMachineNumber();
                int HVLNE = validationsS[hita].getEquipmentNumber();
                int HVLCUV = validationsS[hita].getUnitsConsumed();
                int HVAVE = validationsS[hita].getAccumulatedEntries();
                int HVAVS = validationsS[hita].getAccumulatedExits();

                String txtTitulo = ConfigValues.getConfigValue(context, validationsS[hita].getTitleCode(), 2);
                String txtFecha = DateCodec.formatDate(validationsS[hita].getDateTime());
                // The environment comes from each entry's own title code, parsed as an integer,
                // and it is used for both the company and the zone text.
                ubicacionEntorno = Integer.parseInt(ConfigValues.getConfigValue(context, validationsS[hita].getTitleCode(), 4));
                String company2 = ConfigValues.textoEnCompanhia(context, HVEO, ubicacionEntorno);

                String zonaTexto;

                if (AppConfig.altMode) {
                    zonaTexto = ValidityDates.getStationCode(HVZV, ubicacionEntorno);
                } else {
                    zonaTexto = ValidityDates.getSectorLetter(HVZV, ubicacionEntorno);
                }

                html.append(buildRow(resources.getString(R.string.str_titulo),
                        "" + txtTitulo, 0));

                html.append(buildRow(resources.getString(R.string.fecha_validacion),
                        "" + txtFecha, 0));

                html.append(buildRow("", stationRowTipoStr, 0));

                html.append(buildRow("", stationCStr, 0));

                html.append(buildRow(resources.getString(R.string.zona),
                        "" + zonaTexto, 0));

                // Units are an amount in cents when the purse was used
                if (HVMB == 1) {
                    // With the purse in use, the units go through formatPrice and get a euro sign.
                    // Otherwise they are shown as a plain number.
                    html.append(buildRow(resources.getString(R.string.unidades_consumidas),
                            "" + AppUtils.formatPrice("" + HVLCUV) + " €", 0));
                } else {
                    html.append(buildRow(resources.getString(R.string.unidades_consumidas),
                            "" + HVLCUV, 0));
                }

                html.append(buildRow(resources.getString(R.string.str_operador),
                        "" + company2, 0));
                // When lastState is 1, the raw fields of each entry are added as red rows.
                if (b) {
                    html.append(buildRow("Val. múltiple", "" + HVM, 1));
                    html.append(buildRow("Uso monedero/bonus", "" + HVMB, 1));
                    html.append(buildRow("Empresa operadora", "" + HVEO, 1));
                    html.append(buildRow("Zona", "" + zonaTexto, 1));
                    html.append(buildRow("Nº máquina", "" + HVMQ, 1));
                    html.append(buildRow("Equipo val", "" + HVLNE, 1));
                    html.append(buildRow("Ud.consumidas: ", "" + HVLCUV, 1));
                    html.append(buildRow("Acum. val Entrada: ", "" + HVAVE, 1));
                    html.append(buildRow("Acum val Salida: ", "" + HVAVS, 1));
                }
            } else {
                html.append("<br/><div><p>");
                html.append(resources.getString(R.string.bloque_errores));
                html.append("</p></div>");
            }
            html.append("</div>");
            hita--;
            if (hita < 0) {
                // The same wrap rule as in cardInfoHtml: below 0 the index moves to 3 for a ring
                // of four entries and to 7 for any other length.
                if (validationsS.length == 4)
                    hita = 3;
                else
                    hita = 7;
            }
        }

        // One more closing div is added before the body and html elements close.
        html.append("</div>");
        html.append("</body>").append("</html>");
        return html.toString();
    }


    /**
     * Sets the shared Resources that every builder reads its strings from. It must be called
     * before any page or fragment is built, or getString fails.
     */
    static void setResources(Resources resources) {
        TransitCardHtml.resources = resources;
    }
}
