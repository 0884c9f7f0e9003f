/*
 * Main screen of the recharge app: it reads the transit card through NFC, offers recharge,
 * exchange and title change for the card's two titles, writes external lists to the card, and
 * routes every server reply by the requestCode set just before each sendRequest. onCreate wires
 * NFC foreground dispatch and two broadcast receivers, loads the stored phone number, and then
 * either shows the start screen or continues in onPendingStart. A recharge goes launchRecarga or
 * startRecarga, then requestOffers (code 7), then showOffers and OfferClickListener. The methods
 * share mapCache (the read card), pendingOperation and tariffManager (the recharge in progress),
 * titleInfo, and externalList and externalWriteList for list writes.
 */
package com.taldeno.recargasuma;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import java.util.ArrayList;
import java.util.Arrays;

import app.card.CardReader;
import app.card.TicketTitle;
import app.nfc.AppUtils;
import app.nfc.Prefs;
import app.nfc.ValidityDates;
import app.recarga.callbacks.CloseOnCancelListener;
import app.recarga.callbacks.StopOnCancelListener;
import app.recarga.callbacks.AppAlertBuilder;
import app.recarga.callbacks.AppConfig;
import app.recarga.callbacks.ErrorLogger;
import app.recarga.callbacks.NfcTypes;
import config.ConfigValues;
import model.ExternalList;
import model.ExternalBlock;
import model.Oferta;
import model.PaymentData;
import model.TariffManager;
import model.TitleInfo;
import model.OperadorItem;

/** Pantalla principal: lectura de la tarjeta, recargas y respuestas del servidor. */
public class MainActivity extends TranserActivity {

    /**
     * The recharge being offered; launchRecarga and startRecarga point it at the same object as
     * pendingOperation.
     */
    TariffManager tariffManager;

    /** Recargas preparadas para los títulos 1 y 2 de la tarjeta. */
    TariffManager[] titulos = new TariffManager[2];

    /** Título de la tarjeta (1 o 2). */
    int titleSlot = 1;

    /** 1 recarga, 3 información, 4 canje, 5 operador. */
    int operationMode = 0;

    /** Nombres de los entornos según la columna 4 de la configuración. */
    String[] environmentNames = {"Valencia", "Alicante", "Comunitat Valenciana", "Castell\u00f3n"};

    /** Oferta seleccionada. */
    int selectedOfferId = 0;

    int errorShown = 0;

    int cardType = 0;

    /** Condiciones previas de una recarga: 0 correcto. */
    int checkRequisites(int key) {
        // Returns 1 when the card must be read first, 2 without connection and 0 when the recharge
        // may go on.
        AppUtils.log("checkRequisites: " + key);
        // The card check comes first: with no map or an expired one the user is asked to present
        // the card and 1 is returned before any connectivity check.
        if (mapCache.isMapEmpty() == 1 || isMapExpired()) {
            showExternalMessage();
            return 1;
        }
        // 2 is returned when checkConnectivityWithDialog reports false.
        return checkConnectivityWithDialog() ? 0 : 2;
    }

    void handleGrabarUnavailable() {
        showAlertMessage(getString(R.string.no_recarga_pendientes));
    }

    void showTituloWarning() {
        showAlertMessage(getString(R.string.titulo_no_compatible));
    }

    /** Título de la tarjeta elegido con titleSlot. */
    private TicketTitle slotTitle() {
        // titleSlot 1 picks title 1; any other value picks title 2.
        return titleSlot == 1 ? mapCache.card.getTitle1() : mapCache.card.getTitle2();
    }

    /** Opciones del título elegido: recargar, canjear o cambiar (RechargeOptionClickListener). */
    void showTitleOptions() {
        TicketTitle t = slotTitle();
        // The order of options fixes the index the listener receives: 0 recargar, 1 canjear, 2
        // cambiar.
        String[] options = {getString(R.string.str_recargar), getString(R.string.str_canjear), getString(R.string.str_cambiar)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ConfigValues.getConfigValue(this, t.getTitleCode(), 2)).setIcon(appIcon);
        // Title code and zone validity are passed as values read now, so a later change of
        // titleSlot does not alter this listener.
        builder.setItems(options, new RechargeOptionClickListener(this, options, t.getTitleCode(), mapCache.card, t.getZoneValidity()));
        builder.setOnCancelListener(new StopOnCancelListener(this));
        builder.create().show();
    }

    /** Confirmación del cambio de título; aceptar sigue con la selección de operador. */
    void confirmTitleChange() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setIcon(appIcon);
        builder.setMessage(getString(R.string.str_cambiar) + " " + ConfigValues.getConfigValue(this, slotTitle().getTitleCode(), 2));
        // SelectionDialogListener kind 0 continues to the operator choice and kind 1 is the cancel
        // path.
        builder.setPositiveButton(getString(R.string.str_continuar), new SelectionDialogListener(this, 0));
        builder.setNegativeButton(getString(R.string.boton_cancelar), new SelectionDialogListener(this, 1));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** Operadores del entorno del título (columna 4 de la configuración) para elegir el nuevo título. */
    void selectOperator() {
        CardReader card = mapCache.card;
        if (pendingOperation != null) {
            pendingOperation.setSerial(mapCache.readCardInfo().getSerial()); // el cambio graba con el número de serie de la tarjeta leída
        }
        int type = card.getMifare().getCardType(), subtype = card.getMifare().getCardSubtype();
        // perso is 0 unless the card type is 2; for type 2 it is 2 when the subtype is 5 or 6 and
        // the expiry validity is non-zero, otherwise 1. For example type 2, subtype 5, expiry 0
        // gives 1. The same value goes to the adapter and to the click listener.
        int perso = type != 2 ? 0 : (subtype == 5 || subtype == 6) && mapCache.getExpiryValidity() != 0 ? 2 : 1;
        // Column 4 must be an integer environment index; parseInt throws NumberFormatException
        // otherwise, and that is not caught here.
        int entorno = Integer.parseInt(ConfigValues.getConfigValue(this, slotTitle().getTitleCode(), 4));
        ArrayList<OperadorItem> items = new ArrayList<>();
        TituloDao dao = new TituloDao(this);
        try {
            dao.open();
            Cursor c = dao.fetchOperadoresByEntorno(entorno);
            // Rows whose column 5 is 0 are skipped, and the label counts only the kept rows, so
            // flags 1, 0, 1 give labels "1" and "2".
            for (int i = 0; i < c.getCount(); i++, c.moveToNext()) {
                if (c.getInt(5) != 0) {
                    items.add(new OperadorItem(c.getString(1), c.getInt(2), c.getInt(3), "" + (items.size() + 1)));
                }
            }
        } catch (Exception e) {
            // On failure the exception is logged and the dialog still opens with whatever
            // operators were gathered before it.
            ErrorLogger.log("Excepción seleccionarOperador: ", e);
        }
        // Runs after the try on both paths, because the catch swallows the exception.
        dao.close();
        ListView list = new ListView(this);
        list.setAdapter(new TicketListAdapter(this, items, perso));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_operador).setIcon(appIcon);
        builder.setView(list);
        builder.setOnCancelListener(new CloseOnCancelListener(this));
        AlertDialog dialog = builder.create();
        // Attached after create because the listener takes the dialog instance.
        list.setOnItemClickListener(new OperatorItemClickListener(this, card, perso, dialog));
        // Outside taps do not close the list; the back key still cancels it through
        // CloseOnCancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** Recarga del título titulos[slotIndex]: datos del título y petición de sus ofertas. */
    void launchRecarga(int slotIndex) {
        // slotIndex must be 0 or 1 and that entry of titulos must already hold a prepared
        // recharge, or getTitle below throws.
        pendingOperation = tariffManager = titulos[slotIndex]; // la recarga pendiente de grabar
        TicketTitle t = tariffManager.getTitle();
        int code = tariffManager.getTitleCode();
        titleInfo = new TitleInfo();
        titleInfo.setName(ConfigValues.getConfigValue(this, code, 2));
        titleInfo.setCode("" + code);
        // The load type is the current operationMode: 1 recarga, 3 información, 4 canje or 5
        // operador.
        titleInfo.setLoadType(operationMode);
        titleInfo.setTipoTitulo(slotIndex);
        titleInfo.setTrips(ValidityDates.getTitleValue(t));
        // The column 4 value indexes environmentNames and must be 0 to 3; "2" gives "Comunitat
        // Valenciana".
        titleInfo.setEntornoNombre(environmentNames[Integer.parseInt(ConfigValues.getConfigValue(this, code, 4))]);
        // Zones are sent as 0 on this path.
        requestOffers(code, t, 0);
    }

    /** Recarga del título tituloId elegido en la lista (pendingOperation ya preparada). */
    void startRecarga(int tituloId, int zonas) {
        // pendingOperation must already be set by the list selection; tariffManager is pointed at
        // it.
        tariffManager = pendingOperation;
        titleInfo.setTrips(ValidityDates.getTitleValue(pendingOperation.getTitle()));
        requestOffers(tituloId, pendingOperation.getTitle(), zonas);
    }

    /** Petición 7: ofertas del título id para el título actual t; la respuesta va a showOffers. */
    private void requestOffers(int id, TicketTitle t, int zonas) {
        AppUtils.log("obtenerOfertasTitulos - ID: " + id + ", zonas: " + zonas);
        // Set before sending so that onDataReceived hands the reply to showOffers.
        requestCode = 7;
        // The body carries the new title id and the current title's code, zone, fare control, trip
        // balance, validity date and extension status, plus the app version code, each value
        // concatenated as is into key=value pairs joined by '&'.
        sendRequest(AppConstants.getCanjeOfferTitlesUrl, ("tituloID=" + id + "&tituloIDAnt=" + t.getTitleCode() + "&zonaAnt=" + t.getZoneValidity()
                + "&controlTarifaTitulo=" + t.getFareControl() + "&viajes=" + t.getTripBalance() + "&tvfiv=" + t.getValidityDate()
                + "&tvbta=" + t.getExtensionStatus() + "&zonas=" + zonas + "&version=" + AppUtils.getVersionCode(this)).getBytes(), 1);
    }

    /** Cabecera HTML de la minuta. */
    String buildHtmlHeader(String bgHex, String titleHex, String highlightHex) {
        // Colours are hex digits without '#', e.g. "FFFFFF"; the returned text ends with an open
        // body tag for the summary content that follows.
        return "<html><head><style type=\"text/css\">body{background-color:#" + bgHex + ";margin:5%;}"
                + ".titulo{color:#" + titleHex + ";font-weight:bold}.precio{color:#" + highlightHex
                + ";font-weight:bold;font-size:18px}</style></head><body>";
    }

    /** Muestra la minuta; con confirmación se acepta el pago o se cancela. */
    void showSummaryDialog(String html, int mode, boolean confirm) {
        AppUtils.log("showErrorDialog - modo: " + mode);
        AppAlertBuilder builder = new AppAlertBuilder(this);
        builder.setTitle(title).setIcon(appIcon);
        // Not cancelable, so only the buttons close the summary.
        builder.setCancelable(false);
        builder.setHtml(html);
        // With confirm, Continuar goes to TpvPaymentListener and Cancelar to
        // MainDialogClickListener 1; without it, the single Aceptar button takes the same path as
        // Cancelar.
        if (confirm) {
            builder.setPositiveButton(getString(R.string.str_continuar), new TpvPaymentListener(this, 0));
            builder.setNegativeButton(getString(R.string.boton_cancelar), new MainDialogClickListener(this, 1));
        } else {
            builder.setPositiveButton(getString(R.string.str_Aceptar), new MainDialogClickListener(this, 1));
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** Ds_MerchantData de la petición al TPV: teléfono|tarjeta|título (0/1)|bloques del título y del monedero "n:hex;..." (orden de vista). */
    String buildUrlPayload() {
        int slot = titleInfo.getTipoTitulo();
        // Starts with the phone number, the card's issue time and the slot, each followed by '|'.
        StringBuilder sb = new StringBuilder(phoneNumber + "|" + mapCache.card.getMifare().getIssueTime() + "|" + slot + "|");
        // Slot 0 sends blocks 5, 6, 12 and 24; any other slot sends 16, 17 and 24. Block 24 is
        // last in both lists, so no ';' trails: slot 1 gives "16:hex;17:hex;24:hex".
        for (int n : slot == 0 ? new int[]{5, 6, 12, 24} : new int[]{16, 17, 24}) {
            sb.append(n).append(':').append(AppUtils.toHex(mapCache.card.readBlock(n))).append(n == 24 ? "" : ";");
        }
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.log("Entra en MainActivity::onCreate");
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes a discovered tag reach the running instance instead of starting a new
        // one; FLAG_MUTABLE is used from API 31 because the system adds the tag extras to this
        // intent.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        intentFilters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
        // Each inner array is one accepted tech combination, so a tag offering MifareClassic or
        // NfcA is dispatched.
        techLists = new String[][]{{MifareClassic.class.getName()}, {NfcA.class.getName()}};
        smsReceiver = new SmsCodeReceiver();
        // From API 33 runtime receivers must state whether they are exported; NOT_EXPORTED limits
        // them to the app's own broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(messageReceiver, new IntentFilter("com.taldeno.recargasuma"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(smsReceiver, new IntentFilter("MENSAJE_SMS"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, new IntentFilter("com.taldeno.recargasuma"));
            registerReceiver(smsReceiver, new IntentFilter("MENSAJE_SMS"));
        }
        // Records that both receivers are registered.
        receiverRegistered = 1;
        AppConstants.technicalMode = AppConfig.modoUso; // modo técnico (15 toques) apagado al arrancar
        // compatibleTitles is static, so it is loaded once per process and later creations of the
        // activity skip the load.
        if (AppConstants.compatibleTitles.isEmpty()) {
            DbHelper.loadCompatibles(this);
        }
        createNotificationChannel();
        applyStoredLanguage();
        phoneNumber = Prefs.getString(getApplicationContext(), "telefono");
        if (phoneNumber.equals("0")) phoneNumber = ""; // Prefs.getString da "0" sin teléfono guardado
        checkMifareFeature();
        if (phoneNumber.equals("")) {
            // El arranque sigue en onPendingStart cuando se conoce el teléfono.
            pendingStart = 1;
            showStartScreen();
        } else {
            processGcm();
            onPendingStart(); // condiciones sin aceptar: se vuelven a pedir
        }
        Intent intent = getIntent();
        // With comando non-zero the first five characters are dropped, so "[123]Texto" becomes
        // "Texto"; with comando 0 the message is used whole.
        if (intent.hasExtra("comando")) {
            // El mensaje de la notificación lleva su prefijo [NNN]: se quita como en MessageReceiver.
            int comando = intent.getIntExtra("comando", 0);
            String message = intent.getStringExtra("message");
            handleNotification(comando, comando != 0 ? message.substring(5) : message);
        } else {
            handleIntent(intent);
        }
    }

    /** Pantalla principal (ventana 0). */
    @Override
    void showMainScreen() {
        // Resets the screen stack to hold only the main screen.
        currentScreen = 0;
        screenStack.clear();
        AppUtils.pushScreen(screenStack, 0);
        // A fresh layout replaces the old views, so every view and listener below is looked up and
        // set again.
        setContentView(R.layout.main_screen);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.show();
        }
        updateActionBar();
        // The progress bars are fetched again because the previous ones belonged to the replaced
        // layout.
        progressBar = findViewById(R.id.progressBar1);
        secondaryProgressBar = findViewById(R.id.progressBar2);
        findViewById(R.id.imgLogo).setOnClickListener(new TranserClickListener(this, 1));
        findViewById(R.id.btnLeer).setOnClickListener(new CardUpdateClickListener(this));
        findViewById(R.id.btnRecargar).setOnClickListener(new LanzarRecargaClickListener(this));
        findViewById(R.id.btnGrabar).setOnClickListener(new GrabarClickListener(this));
        findViewById(R.id.btnConsultar).setOnClickListener(new ButtonClickListener(this, 0));
        // Páginas de la tarjeta: solo con una tarjeta leída; Datos de viaje solo con datos TUIN.
        CardReader card = mapCache.card;
        int[] pages = {R.id.btnTitulos, R.id.btnValidaciones, R.id.btnInfoValidaciones, R.id.btnRecargas, R.id.btnDatosPersonales, R.id.btnDatosViaje};
        android.view.View.OnClickListener[] listeners = {new ActivityClickListener2(this, 0), new ActivityClickListener(this, 0),
                new MainButtonClickListener(this), new ValidateCancelListener(this, 0), new MainActionClickListener(this), new TranserClickListener(this, 0)};
        // pages and listeners are paired by index; a disabled button also gets a null listener.
        // With a card read but no TUIN data, every button except Datos de viaje is enabled.
        for (int i = 0; i < pages.length; i++) {
            boolean enabled = card != null && (pages[i] != R.id.btnDatosViaje || card.tuin != null);
            findViewById(pages[i]).setEnabled(enabled);
            findViewById(pages[i]).setOnClickListener(enabled ? listeners[i] : null);
        }
        findViewById(R.id.imgPubli).setOnClickListener(new ViewActionListener(this, 1));
        ((android.widget.ImageView) findViewById(R.id.imgPubli)).setImageBitmap(AppUtils.loadBitmap(this, AppConstants.banner1Image));
        // The notice appears when a card write is pending in memory or stored in preferences.
        if (cardToWrite != null || Prefs.hasPendingRecording(getApplicationContext())) {
            showPendingRechargeNotice();
        }
    }

    @Override
    void onListsWritten() {
        // Listas grabadas: se informa al servidor (operación 4 con dos bloques, si no 3, como GrabarLnAsync).
        String sn = "" + mapCache.card.getMifare().getIssueTime();
        for (Object o : externalList) {
            ExternalList l = (ExternalList) o;
            sendListInfo(Long.parseLong(sn.substring(0, sn.length() - 2)), l.getListType(), phoneNumber,
                    l.getBlocks().size() == 2 ? 4 : 3, mapCache.card.getMifare().getEmployerCode());
        }
        // The main screen is rebuilt after every list's info has been sent.
        showMainScreen();
    }

    @Override
    void finishScreen() {
        // Los bloques están preparados: se pide acercar la tarjeta para grabarlos.
        showExternalMessage();
    }

    @Override
    void onBackScreen() {
        // Only screens 0 and 34 lead back to the main screen; any other screen is left as it is.
        if (currentScreen == 0 || currentScreen == 34) {
            showMainScreen();
        }
    }

    @Override
    void onDataReceived(byte[] data) {
        AppUtils.log("onDataReceived - requestCode: " + requestCode);
        // A null reply means the request failed: the connectivity alert is shown and no
        // requestCode branch runs.
        if (data == null) {
            showAlertMessage(getString(R.string.activar_conexion));
            return;
        }
        switch (requestCode) {
            case 47:
                // A result of 1 starts the Play services SMS Retriever so the incoming code can be
                // read.
                if (handleSmsResult(data) == 1) {
                    SmsRetriever.getClient(this).startSmsRetriever();
                }
                break;
            case 45:
                processRechargeData(data);
                break;
            case 48:
                handlePhoneResult(data);
                break;
            case 34:
                // [0] estado; después las listas separadas por AppConstants.marker[0]: tipo|claves B (hex)|bloque|hex (vista)|...
                if (data.length > 1 && data[0] == 0) {
                    externalList = new ArrayList();
                    // The separator is quoted so it is matched literally as a regular expression.
                    for (String r : new String(data, 1, data.length - 1).trim().split(java.util.regex.Pattern.quote(new String(AppConstants.marker)))) {
                        String[] f = r.split("\\|");
                        ArrayList blocks = new ArrayList();
                        for (int i = 2; i + 1 < f.length; i += 2) {
                            blocks.add(new ExternalBlock(AppUtils.hexToBytes(f[i + 1]), Integer.parseInt(f[i])));
                        }
                        externalList.add(new ExternalList(Integer.parseInt(f[0]), AppUtils.hexToBytes(f[1]), blocks));
                    }
                    // The card prompt lets the prepared blocks be written through writeListBlocks.
                    showExternalMessage();
                }
                break;
            case 16: {
                // [0] estado; después modo|orden|comercio|terminal|ticket|importe|referencia|código de pedido.
                String[] f = replyFields(data);
                // A non-zero status or fewer than eight fields is ignored with no message.
                if (f != null && f.length >= 8) {
                    // f[0] must be numeric; fields 0 to 6 build the payment data and field 7 is
                    // the order code.
                    paymentData = new PaymentData(Integer.parseInt(f[0]), f[1], f[2], f[3], f[4], f[5], f[6]);
                    rechargeData.setOrderCode(f[7]);
                    showPaymentOptionsDialog();
                }
                break;
            }
            case 7:
                showOffers(data);
                break;
            case 46:
                showAlertMessage(getString(R.string.str_incidencia_ok));
                break;
            case 36:
                // [0] condiciones aceptadas; después las versiones permitidas "a,b,c".
                if (data[0] == 0) {
                    Prefs.putString(getApplicationContext(), "condiciones", "1");
                    if (checkAllowedVersion(new String(data, 1, data.length - 1)) == 0) {
                        onPendingStart();
                    }
                }
                break;
            case 12:
                // Mapa enviado al servicio técnico: la respuesta es el histórico de recargas de la tarjeta.
                showRechargeHistory(data);
                break;
            default:
                // Replies to any other code are only logged as hex.
                AppUtils.log("Respuesta recibida: " + AppUtils.toHex(data));
        }
    }

    /** Campos separados por '|' tras el byte de estado; null si el estado no es 0. */
    private static String[] replyFields(byte[] data) {
        // Needs status 0 and at least one byte after it.
        if (data.length < 2 || data[0] != 0) {
            return null;
        }
        return new String(Arrays.copyOfRange(data, 1, data.length)).trim().split("\\|");
    }

    /** Ofertas de canje: registros separados por AppConstants.marker[0] con los campos de Oferta. */
    private void showOffers(byte[] data) {
        // A non-zero status or an empty payload shows the no-titles alert instead of a list.
        if (data.length < 2 || data[0] != 0) {
            showAlertMessage(getString(R.string.no_titulos_disponibles));
            return;
        }
        ArrayList<Oferta> offers = new ArrayList<>();
        try {
            for (String r : new String(Arrays.copyOfRange(data, 1, data.length)).trim().split(java.util.regex.Pattern.quote(new String(AppConstants.marker)))) {
                String[] f = r.split("\\|");
                // Each record needs a name and nine integer fields; one short or non-numeric
                // record aborts the whole list, which is logged and shows no dialog.
                offers.add(new Oferta(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]),
                        Integer.parseInt(f[5]), Integer.parseInt(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[8]), Integer.parseInt(f[9])));
            }
        } catch (Exception e) {
            ErrorLogger.log("Ofertas: ", e);
            return;
        }
        ListView list = new ListView(this);
        // The list shows each offer's toString text.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, offers));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.seleccionar_oferta).setIcon(appIcon);
        builder.setView(list);
        builder.setNegativeButton(getString(R.string.boton_cancelar), (d, w) -> d.cancel());
        AlertDialog dialog = builder.create();
        // The listener gets the offers, the operationMode and the dialog.
        list.setOnItemClickListener(new OfferClickListener(this, offers, operationMode, dialog));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    void showCardScreen() {
        showMainScreen();
    }

    @Override
    int verifyListBlocks(Tag tag) {
        // Relee los bloques externos escritos: 2 coinciden, 1 difieren, 0 sin datos.
        try {
            for (Object o : externalWriteList) {
                ExternalBlock block = (ExternalBlock) o;
                // The read bytes are compared with the block data reversed, so ExternalBlock holds
                // them in the opposite byte order to readBlock.
                byte[] read = mapCache.readBlock(tag, block.getBlockNumber(), keyType);
                if (read == null) {
                    // A block that cannot be read ends the check at once with 0; the first
                    // mismatch returns 1.
                    return 0;
                }
                if (!Arrays.equals(read, AppUtils.reverse(block.getData()))) {
                    return 1;
                }
            }
            // Reached when every block matched, including when the list is empty.
            return 2;
        } catch (Exception e) {
            // Any exception while reading, including an unset list, gives 0.
            ErrorLogger.log("processTagResult: ", e);
            return 0;
        }
    }

    @Override
    void showEnvironmentScreen() {
        AppUtils.log("Ventana entorno");
        selectOperator();
    }

    @Override
    void popScreen() {
        // An empty stack is treated as the main screen.
        int top = screenStack.empty() ? 0 : (Integer) screenStack.peek();
        // From the list screen (34) that entry is popped and the card prompt is shown again.
        if (top == 34) {
            AppUtils.popStack(screenStack);
            showExternalMessage();
        } else {
            showMainScreen();
        }
    }

    @Override
    void refreshScreen() {
        if (currentScreen == 0) {
            showMainScreen();
        }
    }

    @Override
    boolean isReady() {
        // Ready only on the main screen while grabarRecargaState is 0.
        return currentScreen == 0 && grabarRecargaState == 0;
    }

    @Override
    Integer writeListBlocks(Tag tag, byte[] uid) {
        // Bloques y claves B de las listas; la tarjeta esperada es la del mapa guardado (bloque 0 de mapBuffer).
        externalWriteList = new ArrayList();
        for (Object o : externalList) {
            // Each list's B keys are applied before its blocks are queued; the key type follows
            // the map state through NfcTypes.getKeyType, so states 0 and 1 give 1 and state 2 or
            // above gives 2.
            AppUtils.applyKeys(((ExternalList) o).getKeys(), NfcTypes.getKeyType(mapCache.getState()));
            externalWriteList.addAll(((ExternalList) o).getBlocks());
        }
        try {
            // The expected UID is the first uid.length bytes of mapBuffer, so a 4-byte UID is
            // compared against mapBuffer[0..3].
            return writeExternalBlocks(tag, Arrays.copyOf(mapBuffer, uid.length));
        } finally {
            // Cleared on return and on exception, so the queued blocks never outlive this write.
            externalWriteList = null;
        }
    }

    /** Consulta de títulos: sin mapa leído o con el mapa caducado se pide acercar la tarjeta. */
    void queryCardTitles() {
        // Same card check as checkRequisites, but without the connectivity step.
        if (mapCache.isMapEmpty() == 1 || isMapExpired()) {
            showExternalMessage();
        } else {
            showHtml(TransitCardHtml.titlesInfoHtml(this, mapCache.card));
        }
    }

    /** Sin conexión: si el mapa leído ha caducado avisa de que hay que volver a leer la tarjeta. */
    boolean warnIfMapExpired() {
        if (!isMapExpired()) {
            return false;
        }
        showAlertMessage(getString(R.string.colocar_tarjeta));
        return true;
    }

    void requestConnection() {
        checkConnectivityWithDialog();
    }

    /** Borra la tarjeta leída y la recarga en curso antes de cargar un mapa vacío. */
    void resetData() {
        pendingOperation = null;
        tariffManager = null;
        // A new array with both slots null, so no prepared recharge is kept.
        titulos = new TariffManager[2];
        externalList = null;
        externalWriteList = null;
        clearMainScreen();
    }

    @Override
    void onPendingStart() {
        // Primer arranque: aceptar las condiciones (petición 36); después la pantalla principal y la publicidad.
        if (Prefs.getString(getApplicationContext(), "condiciones").equals("0")) {
            showConditionsDialog();
        } else {
            showMainScreen();
            // A new download thread is started each time this branch runs.
            new PubliDownloadThread(this).start();
        }
    }
}
