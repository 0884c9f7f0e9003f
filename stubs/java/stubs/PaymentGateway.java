package stubs;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the card-payment gateway (a billing service that can't be had here), served at the paths the payment
 * library posts to (/sis/virtualControllerV2/pagoVirtual, and the web form's /sis/realizarPago, served by BackendServer;
 * the library is pointed there by -Dlorlavan.gateway=https://host:port).
 * It reads the library's JSON request, keeps each order and answers in the library's reply format: not paid
 * (response code 190, no authorisation) unless a test calls setPaying(true); then it approves and tells onPaid.
 */
public final class PaymentGateway {
    private static final Pattern PAIR = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** Orders seen: DS_MERCHANT_ORDER -> the request's DS_* fields (PAN masked, no CVV2) and the answer ("result"). */
    public final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Told of each approved payment: (order, amount in cents); the backend stand-in sets it. */
    public volatile BiConsumer<String, String> onPaid;
    private volatile boolean paying;

    /** Only a test calls this: from then on payments are approved. */
    public void setPaying(boolean paying) { this.paying = paying; }

    /** The reply to one request body {"version","bundle","so","datosPeticion":"<JSON text of the DS_* fields>"}. */
    String answer(String body) {
        Map<String, String> op = operation(fields(fields(body).getOrDefault("datosPeticion", "{}")));
        if (op == null) return "{\"code\":\"SIS0018\",\"description\":\"Falta el pedido o el importe\"}";
        StringBuilder sb = new StringBuilder("{");
        op.forEach((k, v) -> put(sb, k, v));
        sb.setCharAt(sb.length() - 1, '}');
        return "{\"code\":\"0\",\"description\":\"\",\"operation\":" + sb + "}";
    }

    /**
     * The web form posted to /sis/realizarPago (the same fields, URL-encoded; no card page here): a page that leads to
     * DS_MERCHANT_URL_OK if paid, else DS_MERCHANT_URL_KO, with the operation's fields as query parameters.
     */
    String realizarPago(byte[] form) {
        Map<String, String> f = fields(URLDecoder.decode(BackendServer.form(form).getOrDefault("datosPeticion", "{}"), StandardCharsets.UTF_8));
        Map<String, String> op = operation(f);
        String url = op == null ? null : f.get("paid".equals(f.get("result")) ? "DS_MERCHANT_URL_OK" : "DS_MERCHANT_URL_KO");
        if (url == null) return "<html><body>Error en datos enviados. Contacte con su comercio.</body></html>";
        StringBuilder sb = new StringBuilder(url);
        op.forEach((k, v) -> { if (v != null) sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(k).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8)); });
        String href = sb.toString().replace("&", "&amp;");
        return "<html><body><a href=\"" + href + "\">Continuar</a><script>location.href = document.links[0].href;</script></body></html>";
    }

    /** Decides one payment from its DS_* fields and keeps the order; the operation's fields, or null without order or amount. */
    private Map<String, String> operation(Map<String, String> f) {
        String order = f.get("DS_MERCHANT_ORDER"), amount = f.get("DS_MERCHANT_AMOUNT"), pan = f.get("DS_MERCHANT_PAN");
        if (order == null || amount == null) return null;
        boolean paid = paying;
        String id = f.get("DS_MERCHANT_IDENTIFIER");
        if (paid && "REQUIRED".equals(id)) id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        String card = pan == null || pan.length() < 10 ? null : pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
        f.remove("DS_MERCHANT_CVV2");
        if (card != null) f.put("DS_MERCHANT_PAN", card);
        f.put("result", paid ? "paid" : "denied");
        orders.put(order, f);
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        Map<String, String> op = new LinkedHashMap<>();
        op.put("responseCode", paid ? "0000" : "190");
        op.put("authorizationCode", paid ? String.format("%06d", Math.abs(order.hashCode()) % 1000000) : "");
        op.put("amount", amount);
        op.put("currency", f.get("DS_MERCHANT_CURRENCY"));
        op.put("order", order);
        op.put("merchantCode", f.get("DS_MERCHANT_MERCHANTCODE"));
        op.put("terminal", f.get("DS_MERCHANT_TERMINAL"));
        op.put("transactionType", f.get("DS_MERCHANT_TRANSACTIONTYPE"));
        op.put("securePayment", "0");
        op.put("merchantData", f.get("DS_MERCHANT_MERCHANTDATA"));
        op.put("cardNumber", card);
        op.put("expiryDate", f.get("DS_MERCHANT_EXPIRYDATE"));
        op.put("identifier", paid ? id : null);
        op.put("date", now.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        op.put("hour", now.format(java.time.format.DateTimeFormatter.ofPattern("HH:mm")));
        BiConsumer<String, String> tell = onPaid;
        if (paid && tell != null) tell.accept(order, amount);
        return op;
    }

    private static void put(StringBuilder sb, String key, String value) {
        if (value != null) sb.append('"').append(key).append("\":\"").append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append("\",");
    }

    /** The string members of a flat JSON object, unescaped. */
    static Map<String, String> fields(String json) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Matcher x = PAIR.matcher(json); x.find(); ) m.putIfAbsent(unescape(x.group(1)), unescape(x.group(2)));
        return m;
    }

    static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || ++i >= s.length()) { sb.append(c); continue; }
            c = s.charAt(i);
            if (c == 'u') { sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
            else sb.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
        }
        return sb.toString();
    }
}
