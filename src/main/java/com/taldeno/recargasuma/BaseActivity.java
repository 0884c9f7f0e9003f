package com.taldeno.recargasuma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.recarga.callbacks.AppAlertBuilder;
import app.recarga.callbacks.AppConfig;
import app.recarga.callbacks.CardListener;
import app.recarga.callbacks.DialogButtonListener;
import app.recarga.callbacks.ErrorLogger;
import app.recarga.callbacks.ExitOptionListener;
import app.recarga.callbacks.MessageDialogBuilder;
import app.recarga.callbacks.NfcListener;
import app.ui.listeners.DismissDialogListener;
import html.HtmlUtils;
import app.nfc.Prefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Clase base para todas las activities de la aplicación.
 * Proporciona funcionalidades comunes como:
 * - Gestión de mensajes y diálogos
 * - Control de NFC
 * - Manejo de mapas y grabaciones pendientes
 */
public abstract class BaseActivity extends AppCompatActivity {

    // Variables de instancia
    public static NfcAdapter nfcAdapter;  // Adaptador NFC estático para compartir entre actividades
    public String title;  // Título de los diálogos
    public int paymentOrigin = 0;  // Origen del pago pendiente
    String messageTitle;
    String messageButton;
    String messageHeader;
    boolean googlePlayEnabled;  // Indica si Google Play está habilitado
    /**
     * Created in onCreate. isMapExpired reads it, so it must not be called before that.
     */
    CardSession mapCache;  // Caché de mapas
    String[] logoLinks = new String[2];  // Enlaces de logos
    public String phoneNumber = "";  // Número de teléfono
    AlertDialog alertDialog;  // Diálogo de alerta
    public AlertDialog exitDialog;  // Diálogo de salida
    int mostrarOKPago = 1;
    String operator = "";  // Operador
    /**
     * Both display flags are reloaded from preferences before each use. The new-card message shows
     * only when its flag is 1, while the NFC warning is hidden only by 0.
     */
    int showNewCardMsg = 1;  // Flag para mostrar mensaje de nueva tarjeta
    String customLogo = "";  // Logo personalizado
    int lastErrorCode = 0;
    int techServiceId = 0;  // Id del servicio técnico (push 500): se envía con la siguiente lectura
    public int iconRes = R.drawable.logo_back;  // Icono de los diálogos
    int showNfcMsg = 1;  // Flag para mostrar mensaje NFC

    /**
     * Muestra información detallada de la aplicación en un diálogo
     * Incluye versión de Android, información de la app, hardware, etc.
     */
    public final void showAppInfo() {
        // packageName and versionName start empty and versionCode at 0, so the dialog still
        // renders when the package lookup below throws.
        String packageName = "", versionName = "", lastUpdated, firstInstalled,
                androidVersion, packageVersion;
        int versionCode = 0;
        long firstInstalledTime = 0, lastUpdateTime = 0;
        Date date;
        String header, content, listado, footer, versionType;

        // Construye el diálogo de alerta
        AppAlertBuilder dialog = new AppAlertBuilder(this);
        androidVersion = app.nfc.AppUtils.androidVersion();
        header = app.nfc.AppUtils.htmlHeader(this) + "<ul>";
        try {
            // Obtiene información del paquete
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
            // From API 28 the long version code replaces the deprecated int field. The cast keeps
            // only the low 32 bits, which drops any major version part.
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                versionCode = (int) pInfo.getLongVersionCode();
            }
            packageName = getPackageName();
            firstInstalledTime = pInfo.firstInstallTime;
            lastUpdateTime = pInfo.lastUpdateTime;
        } catch (Exception e) {
            ErrorLogger.log("Excepcion:", e);
        }
        packageVersion = versionName + " [" + versionCode + "]";
        versionType = "<li>Android: " + androidVersion + "</li>" + "<li>" + packageName
                + "<br/>versión: " + packageVersion + "<br/>versión[2]: 1.29 [29]";
        // Formatea fechas de instalación y actualización
        Calendar calendar = Calendar.getInstance();
        // If the lookup failed, both times stay 0 and are shown as the epoch in the local time
        // zone.
        calendar.setTimeInMillis(firstInstalledTime);

        date = calendar.getTime();
        // One formatter serves both dates. It uses a 24-hour clock and the default locale, which
        // applyStoredLanguage may have changed.
        DateFormat formatoHora = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        firstInstalled = formatoHora.format(date);

        calendar.setTimeInMillis(lastUpdateTime);
        date = calendar.getTime();
        lastUpdated = formatoHora.format(date);

        // Obtiene información de hardware
        int nxpPreference = Prefs.getNxpMode(getApplicationContext());
        boolean nxpDataPreference = AppConfig.chipNxp;
        boolean libNxpVersion = getPackageManager().hasSystemFeature("com.nxp.mifare");

        // Construye el contenido HTML
        versionType += ("<br/>Chip Nxp (Registro): " + nxpPreference);
        versionType += ("<br/>Chip Nxp (Datos Globales): " + nxpDataPreference);
        versionType += ("<br/>Chip Nxp (Lib): " + libNxpVersion);
        versionType += ("<br/>Instalación: " + firstInstalled);
        versionType += ("<br/>Actualización: " + lastUpdated);
        content = HtmlUtils.join(versionType, "</li>");
        content += "<li>Teléfono: " + phoneNumber + "</li>";
        content += "<li>Operador: " + operator + "</li>";

        // Obtiene identificadores del dispositivo
        String iccid = Prefs.getIccid(getApplicationContext());
        content += ("<li>IMEI: " + Prefs.getImei(getApplicationContext()) + "</li>");
        content += ("<li>ICCID: " + iccid + "</li>");
        content += ("<li>nº serie mifare: " + Prefs.getMifareSerial(getApplicationContext()) + "</li>");

        // The simulation marker is added only when simulationMode is exactly 1.
        if (AppConfig.simulation == 1) content = HtmlUtils.join(content, "<li>TPV SIMULACIÓN</li>");

        // Obtiene información del navegador/webview
        String userAgent = new WebView(this).getSettings().getUserAgentString();
        content += ("<li>User-agent: " + userAgent + "</li>");
        content += ("<li>Smart Card API: " + userAgent + "</li>");
        content = HtmlUtils.join(content, "</ul>");
        listado = content;

        // Añade información adicional
        if (googlePlayEnabled) {
            content = HtmlUtils.join(listado, "<li>GooglePlay habilitado</li>");
        } else content = HtmlUtils.join(listado, "<li>Habilitar GooglePlay </li>");
        content += "-------------------------------------\nModel :" + Build.MODEL + "\n";
        content += "Device: " + Build.DEVICE + "\n";
        content += "Manufacturer: " + Build.MANUFACTURER + "\n";
        content += "Board: " + Build.BOARD + "\n";
        content += "Brand: " + Build.BRAND + "\n";
        content += "-------------------------------------\n";
        footer = "</body></html>";

        // Une todas las partes del HTML; la lista aparece sola y de nuevo junto al aviso de GooglePlay
        content = HtmlUtils.join(HtmlUtils.join(header, listado), content);
        content = HtmlUtils.join(content, footer);

        // Configura y muestra el diálogo
        dialog.setTitle(title).setIcon(iconRes);
        dialog.setHtml(content);
        dialog.setPositiveButton("Aceptar", DismissDialogListener.instance);
        Dialog dialogInfo = dialog.create();
        // Touching outside does not close the dialog.
        dialogInfo.setCanceledOnTouchOutside(false);
        dialogInfo.show();
    }

    /**
     * Verifica si el NFC está habilitado en el dispositivo
     * @return true si el NFC está habilitado, false en caso contrario
     */
    public final boolean isNfcEnabled() {
        boolean res = false;
        // nfcAdapter is static and shared by every activity. While it is null, NFC counts as
        // disabled.
        if (nfcAdapter != null) {
            res = nfcAdapter.isEnabled();
        }
        return res;
    }

    /**
     * Construye la página HTML con el mensaje y la imagen de publicidad o el logo
     * @param mensaje Mensaje a mostrar
     * @return HTML formateado con el mensaje
     */
    public final String buildPromoHtml(String mensaje) {
        String color_text;
        String im_title;
        int ancho_pantalla, alto_pantalla, ancho_imagen = 0, alto_imagen = 0;
        // The screen size only goes to the log below. The image CSS is sized from the bitmap
        // instead.
        int[] dim = getScreenSize(this);
        ancho_pantalla = dim[0];
        alto_pantalla = dim[1];

        Bitmap publi2 = app.nfc.AppUtils.loadBitmap(this, AppConstants.banner2Image);

        // Without the banner bitmap its size stays 0x0, and the CSS below falls back to 150px per
        // side.
        if (publi2 != null) {
            alto_imagen = publi2.getHeight();
            ancho_imagen = publi2.getWidth();
        }
        // Index 1 is read below, so the returned array must hold at least two links.
        logoLinks = app.nfc.AppUtils.getPubliUrls(this);
        im_title = "Pantalla: " + ancho_pantalla + "x" + alto_pantalla + "\nImagen: " + ancho_imagen + "x" + alto_imagen;
        // This turns the ARGB colour into hex and cuts off the alpha byte. For example, 0xFF3F51B5
        // gives "ff3f51b5" and then "3f51b5". The alpha must be at least 0x10 so the string has
        // eight digits.
        color_text = Integer.toHexString(ContextCompat.getColor(this, R.color.colorPrimary)).substring(2);
        app.nfc.AppUtils.log("graf: " + im_title + "\n" + "color_fondo: " + color_text);
        String texto = "<html><title></title><head><style type=\"text/css\">";
        texto += "p{text-align:justify;color:black;font-size:16px}";
        texto += ".container {width: 80%;height: auto;}";
        texto += ".container img {width:" + (ancho_imagen != 0 ? (ancho_imagen + "px") : "150px")
                + ";height:" + (alto_imagen != 0 ? (alto_imagen + "px") : "150px") + ";}";
        texto += "body{ margin:5% 5% 5% 5%;";
        texto += "background-color:#" + color_text + "; }";
        texto += "</style></head>";
        texto = HtmlUtils.join(texto, "<body>");
        // The message is inserted as raw HTML, so any markup in it is rendered.
        texto = HtmlUtils.join(texto, "<p style=\"margin:10px;\">") + mensaje + "</p>";
        String publi2Path = getFilesDir() + "/publi2.png";
        String logoEMTPath = getFilesDir() + "/LogoEMT.png";
        boolean imageExists = app.nfc.AppUtils.fileExists(this, AppConstants.banner2Image);
        boolean logoExists = app.nfc.AppUtils.fileExists(this, "LogoEMT.png");
        // With no custom logo the stored LogoEMT.png is deleted first, so the logo branch below is
        // skipped even if the file existed.
        if (customLogo.equals("")) {
            getApplicationContext().deleteFile("LogoEMT.png");
            logoExists = false;
        }
        texto = HtmlUtils.join(texto, "<div>");

        // The logo takes priority over the banner. The banner is wrapped in a link to logoLinks[1]
        // and sized by the container CSS.
        if (!logoExists) {
            if (!imageExists) {
                texto = HtmlUtils.join(texto, "<br/><center><img width=\"90\" height=\"90\" src=\"" + publi2Path + "\"></img><br/></center>");
            } else {
                texto += "<br/><center><div class=\"container\">";
                texto += "<a href=\"" + logoLinks[1] + "\"><img src=\"" + publi2Path + "\"></img></a>";
                texto += "</div><br/></center>";
            }
        } else texto = HtmlUtils.join(texto, "<br/><center><img width=\"90\" height=\"90\" src=\"" + logoEMTPath + "\"></img><br/></center>");
        texto = HtmlUtils.join(texto, "</div>");
        texto = HtmlUtils.join(texto, "</body>");
        texto = HtmlUtils.join(texto, "</html>");
        return texto;
    }

    /**
     * Aplica el idioma guardado en las preferencias
     */
    public final void applyStoredLanguage() {
        String codigoLenguaje = Prefs.getLanguage(getApplicationContext());
        app.nfc.AppUtils.log("Lenguaje guardado registro: " + codigoLenguaje);
        // The stored code goes straight into a Locale. Locale.setDefault affects the whole
        // process, including the date formatting in showAppInfo.
        Locale nuevoLocale = new Locale(codigoLenguaje);
        Locale.setDefault(nuevoLocale);
        Configuration configuracion = new Configuration();
        configuracion.setLocale(nuevoLocale);
        getResources().updateConfiguration(configuracion, getResources().
                getDisplayMetrics());
        // TransitCardHtml receives the updated resources so its text follows the new language.
        TransitCardHtml.setResources(getResources());
    }

    /**
     * Obtiene las dimensiones de la pantalla del dispositivo
     * Maneja diferentes versiones de Android (API 30+ y anteriores)
     * @param activity Actividad desde donde se obtiene la información
     * @return Array con [ancho, alto] en píxeles
     */
    public final int[] getScreenSize(Activity activity) {
        int[] screenSize;
        // From API 30 the window bounds include the system bars, so their insets are subtracted to
        // give the usable area.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R/*30*/) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Insets insets = windowMetrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            // For example, 1080x2400 bounds with a 63 px status bar and a 126 px navigation bar
            // give 1080x2211.
            screenSize = new int[]{windowMetrics.getBounds().width() - insets.left - insets.right, windowMetrics.getBounds().height() - insets.top - insets.bottom};
        } else {
            // Before API 30 the deprecated display metrics are used as they stand.
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            screenSize = new int[]{width, height};
        }
        return screenSize;
    }

    /**
     * Indica si el mapa leído ha caducado
     */
    public final boolean isMapExpired() {
        long millis, baseTime;
        boolean caducado;
        millis = System.currentTimeMillis();
        baseTime = mapCache.getBaseTime();
        // A negative difference, from a base time in the future, never counts as expired.
        caducado = (millis - baseTime) > AppConfig.mapExpiryMs;
        app.nfc.AppUtils.log("mapaCaducado: " + caducado + ", fechaLecturaMapaE: " + baseTime + ", fechaActual: " + millis);
        return caducado;
    }

    /**
     * Indica si la grabación pendiente ha caducado; en ese caso la borra
     */
    public final boolean isMapRecordExpired() {
        // This has a side effect: an expired pending record is removed from preferences, so a
        // second call returns false.
        boolean recordExpired = false;
        long tTranscurrido;
        app.nfc.AppUtils.log("mapaGrabarCaducado");
        long millis = System.currentTimeMillis();
        if (Prefs.hasPendingRecording(getApplicationContext())) {
            String record, clave;
            clave = Prefs.getPendingKey(getApplicationContext());
            record = Prefs.getPendingRecord(getApplicationContext(), clave);
            // tiempoG is compared directly with currentTimeMillis, so it must be in epoch
            // milliseconds.
            ExpiryParser mr = new ExpiryParser(record);
            long tG = mr.tiempoG;
            tTranscurrido = millis - tG;
            app.nfc.AppUtils.log("mapaGrabarCaducado: "
                    + String.format(Locale.getDefault(), "Tiempo transcurrido: %d", tTranscurrido));
            if (tTranscurrido > AppConfig.recordExpiryMs) {
                Prefs.clearPendingRecord(getApplicationContext(), clave);
                recordExpired = true;
            }
        }
        return recordExpired;
    }

    /**
     * Muestra un mensaje de alerta formateado
     * @param mensaje Texto del mensaje a mostrar
     */
    public final void showAlertMessage(String mensaje) {
        // Only the latest alert is tracked. The previous one is dismissed here before
        // showHtmlDialog replaces the field. Direct calls to showHtmlDialog do not dismiss
        // anything.
        if (alertDialog != null) {
            app.nfc.AppUtils.log("Cerrando ventana alerta");
            alertDialog.dismiss();
        }
        String inicio = "<br/><p style=\"text-align: justify;\">";
        showHtmlDialog(mensaje, inicio);
    }

    /**
     * Muestra un diálogo con contenido HTML formateado
     * @param mensaje Mensaje a mostrar
     * @param inicio Si no está vacío se usa la plantilla de mensajes; si no, solo la cabecera HTML
     */
    public final void showHtmlDialog(String mensaje, String inicio) {
        AppAlertBuilder dialog = new AppAlertBuilder(this);
        String info;
        // Only whether inicio is empty matters. Its text is never inserted into the page.
        if (!"".equals(inicio)) {
            info = app.nfc.AppUtils.messageHtml(this, mensaje);
        } else {
            info = app.nfc.AppUtils.htmlHeader(this) + mensaje + "</body>";
        }
        app.nfc.AppUtils.log("mostrarMensajeHTML::info: " + info);
        dialog.setTitle(getString(R.string.str_atencion)).setIcon(iconRes);
        dialog.setHtml(info);
        // The back key and outside touches cannot close it, so only the OK button can.
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.str_Aceptar), DismissDialogListener.instance);
        alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    /**
     * Muestra un mensaje en una alerta con saltos de línea convertidos a HTML
     * @param mensaje Mensaje a mostrar
     */
    public final void showMultilineAlert(String mensaje) {
        // replaceAll takes a regex. "\n" matches line feeds only, so the "\r" from CRLF text
        // remains.
        showAlertMessage(mensaje.replaceAll("\n", "<br/>"));
    }

    /**
     * Muestra un mensaje para la nueva tarjeta
     * @param info Información a mostrar
     */
    public final void showNewCardMessage(String info) {

        // This logs the flag before it is reloaded below, so it shows the previous value.
        app.nfc.AppUtils.log("mostrarMsgNuevaTarjetaOn: " + showNewCardMsg);
        MessageDialogBuilder dialog = new MessageDialogBuilder(this);
        String html = app.nfc.AppUtils.htmlHeader(this)
                + "<p style=\"text-align: justify;\">" + info;
        dialog.setTitle(R.string.str_atencion);
        dialog.setIcon(iconRes);
        dialog.setCancelable(false);
        dialog.setHtml(html);
        dialog.setPositiveButton(getString(R.string.str_Aceptar)
                , new CardListener(this, dialog, 0));
        // The flag is read after the dialog is built. When it is not 1, the dialog is built but
        // never shown.
        showNewCardMsg = Prefs.getDisplayFlag(getApplicationContext(), "mostrarMsgNuevaTarjetaOn");
        if (showNewCardMsg == 1) {
            Dialog msg = dialog.create();
            msg.setCanceledOnTouchOutside(false);
            msg.show();
        }
    }


    /**
     * Muestra mensaje al pulsar botón salir con opciones según el tipo
     * @param mensaje Mensaje a mostrar
     * @param tipo Tipo de mensaje de salida (0: aceptar, 1: descartar)
     */
    public final void showExitMessage(String mensaje, int tipo) {
        // While exitDialog is set, every call returns at once, so exit dialogs never stack.
        if (exitDialog != null) return;
        String button_positive;
        String info = app.nfc.AppUtils.messageHtml(this, mensaje);
        button_positive = "";
        // Any tipo other than 0 or 1 leaves the button label empty.
        switch (tipo) {
            case 0:
                button_positive = getString(R.string.str_Aceptar);
                break;
            case 1:
                button_positive = getString(R.string.Salir);
                break;
        }

        AppAlertBuilder dialog = new AppAlertBuilder(this);
        dialog.setTitle(title);
        dialog.setIcon(iconRes);
        dialog.setCancelable(false);
        app.nfc.AppUtils.log("msgSalirHTML - Tipo: " + tipo);
        dialog.setPositiveButton(button_positive, new ExitOptionListener(this, tipo));
        dialog.setHtml(info);
        exitDialog = dialog.create();
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
    }

    /**
     * Reproduce el sonido de notificación por defecto
     * No se reproduce si el dispositivo tiene chip NXP
     */
    public final void playNotificationSound() {
        int nxpRegistry = Prefs.getNxpMode(getApplicationContext());
        // Si tiene chip Nxp no reproducimos sonido
        if (nxpRegistry != 1) {
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(this, notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Verifica el estado del NFC y continúa con la ejecución
     * Si NFC está apagado, muestra el aviso de NFC
     */
    public final void checkNfcAndContinue() {
        // The keep-screen-on flag is released first, whichever branch follows.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (nfcAdapter != null) {
            app.nfc.AppUtils.log("NFCOn: " + isNfcEnabled());
            showNfcMsg = Prefs.getDisplayFlag(getApplicationContext(), "mostrarMsgNFCOn");
            // The warning is skipped when NFC is on, when the flag is 0, or when no phone number
            // is known. The activity then finishes unless a recording is pending.
            if (isNfcEnabled() || showNfcMsg == 0 || "".equals(phoneNumber)) {
                finishIfNoPendingRecording();
            } else {
                app.nfc.AppUtils.log("mostrarMsgNFCOn: " + showNfcMsg);
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View alertLayout = inflater.inflate(R.layout.confirm_checkbox, null);
                CheckBox cb = alertLayout.findViewById(R.id.mostrar_msg);
                builder.setView(alertLayout);
                builder.setTitle(title);
                builder.setIcon(iconRes);
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.activar_nfc));
                builder.setPositiveButton("Ok",
                        new NfcListener(this, cb));
                showNfcMsg = Prefs.getDisplayFlag(getApplicationContext(), "mostrarMsgNFCOn");
                if (showNfcMsg != 0) {
                    builder.show();
                }
            }
        } else finishIfNoPendingRecording();
    }

    /**
     * Cierra la actividad si no hay grabación pendiente; si la hay y no ha caducado, lo avisa
     */
    public final void finishIfNoPendingRecording() {
        // If the pending record has expired, isMapRecordExpired deletes it and the activity stays
        // open without a dialog.
        if (!Prefs.hasPendingRecording(getApplicationContext())) {
            finish();
        } else {
            app.nfc.AppUtils.log("Antes de comprobar grabación pendiente");
            if (!isMapRecordExpired()) {
                AppAlertBuilder dialog = new AppAlertBuilder(this);
                dialog.setTitle(title);
                dialog.setIcon(iconRes);
                dialog.setCancelable(false);
                dialog.setPositiveButton(getString(R.string.str_Aceptar), new DialogButtonListener(this, 0));
                // A null listener only closes the dialog, which leaves the activity open.
                dialog.setNegativeButton(getString(R.string.boton_cancelar), null);
                dialog.setHtml(getString(R.string.msg_recarga_pendiente));
                Dialog msg = dialog.create();
                msg.setCanceledOnTouchOutside(false);
                msg.show();
            }
        }
    }

    /**
     * Muestra un diálogo con un mensaje de texto
     * @param mensaje Mensaje a mostrar
     */
    public final void showMessageDialog(String mensaje) {
        // This is the plain-text variant: the message is not rendered as HTML.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        app.nfc.AppUtils.log("mostrarMensajeHTML::info: " + mensaje);
        dialog.setTitle(getString(R.string.str_atencion)).setIcon(iconRes);
        dialog.setMessage(mensaje);
        dialog.setCancelable(false);
        Dialog msg;
        dialog.setPositiveButton(getString(R.string.str_Aceptar), DismissDialogListener.instance);
        msg = dialog.create();
        msg.setCanceledOnTouchOutside(false);
        msg.show();
    }

    // Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.nfc.AppUtils.log("Entra en BaseActivity::onCreate");
        // Titles and mapCache are set here, so subclasses must call super.onCreate before using
        // them.
        messageTitle = getString(R.string.mensaje_inicio);
        messageButton = getString(R.string.str_ayuda);
        messageHeader = getString(R.string.init_msg);
        getString(R.string.app_name);
        title = getString(R.string.app_name);
        mapCache = new CardSession();
    }

    public final float getDensity() {
        return getResources().getDisplayMetrics().density;
    }
}
