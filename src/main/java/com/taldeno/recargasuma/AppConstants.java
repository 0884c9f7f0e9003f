/*
 * Shared constants and process-wide flags: every server endpoint is built by appending a path to
 * one base URL, and the class also holds banner file names, the notification channel id, the byte
 * separator for request and reply bodies, an empty block buffer, mutable mode flags and the title
 * compatibility map.
 */
package com.taldeno.recargasuma;

import java.util.HashMap;

// Server URLs, file names, markers and flags. The server base comes from the system property "recargasuma.server".
public final class AppConstants {
    /**
     * Read once when the class is first loaded; without the property the default base is used, and
     * setting the property afterwards changes no URL.
     */
    public static final String serverUrl = System.getProperty("recargasuma.server", "https://www.app-server.example");
    /**
     * Each URL below is concatenated at class initialization, so all of them share the base chosen
     * above.
     */
    public static final String sendSmsRetrieverUrl = serverUrl + "/sms/retriever";
    public static final String registerUrl = serverUrl + "/registro";
    public static final String deviceInfoUrl = serverUrl + "/dispositivo";
    public static final String uploadCreditMapUrl = serverUrl + "/mapa/subir";
    public static final String phoneConditionsUrl = serverUrl + "/telefono/condiciones";
    public static final String checkPaymentUrl = serverUrl + "/pago/comprobar";
    public static final String serialNumberUrl = serverUrl + "/tarjeta/serie";
    public static final String phoneRequestUrl = serverUrl + "/telefono/solicitud";
    public static final String cardControlUrl = serverUrl + "/tarjeta/control";
    public static final String sendInfoListUrl = serverUrl + "/lista/info";
    public static final String getPosDataUrl = serverUrl + "/tpv/datos";
    public static final String requestEmailUrl = serverUrl + "/pago/email";
    public static final String getCanjeOfferTitlesUrl = serverUrl + "/canje/titulos";
    public static final String incidenciaEndpoint = serverUrl + "/incidencia";
    public static final String uploadInfoUrl = serverUrl + "/info/subir";
    public static final String publiClickUrl = serverUrl + "/publi/enlaces";
    public static final String publiBaseUrl = serverUrl + "/publi";
    public static final String surveyUrl = serverUrl + "/encuesta";
    public static final String termsUrl = serverUrl + "/terminos";
    public static final String conditionsUrl = serverUrl + "/condiciones";
    public static final String manualUrl = serverUrl + "/manual";
    public static final String privacyPolicyUrl = serverUrl + "/privacidad";

    public static final String banner1Image = "publi1.png";
    public static final String banner2Image = "publi2.png";
    public static final String notificationChannelId = "recargasuma";

    // Field separator of request bodies and record separator of server replies (only byte 0 splits)
    public static final byte[] marker = {0x1E};
    /**
     * A 16-byte array starting as all zeros; final fixes only the reference, so its contents can
     * still be written and every user sees the same array.
     */
    public static final byte[] blankBlock = new byte[16];

    /**
     * These mode flags are plain mutable statics shared by the whole process with no
     * synchronization; MainActivity.onCreate overwrites technicalMode on each creation.
     */
    public static int technicalMode = 0;
    public static int debugMode = 0;
    public static int forceLtrs = 0;
    public static int lastState = 0;
    /**
     * Unlike the flags above, checkVersion and showRating are compile-time constants.
     */
    public static final int checkVersion = 1;
    public static final int showRating = 0;
    // Title code -> compatible title codes
    public static final HashMap<Integer, int[]> compatibleTitles = new HashMap<>();
}
