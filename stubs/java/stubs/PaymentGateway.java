package stubs;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the card-payment gateway (a billing service that can't be had here), served at the path the payment
 * library posts to (/sis/virtualControllerV2/pagoVirtual, served by BackendServer; the library is pointed there by
 * -Dlorlavan.gateway=https://host:port).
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
        Map<String, String> f = fields(fields(body).getOrDefault("datosPeticion", "{}"));
        String order = f.get("DS_MERCHANT_ORDER"), amount = f.get("DS_MERCHANT_AMOUNT"), pan = f.get("DS_MERCHANT_PAN");
        if (order == null || amount == null) return "{\"code\":\"SIS0018\",\"description\":\"Falta el pedido o el importe\"}";
        boolean paid = paying;
        String id = f.get("DS_MERCHANT_IDENTIFIER");
        if (paid && "REQUIRED".equals(id)) id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        String card = pan == null || pan.length() < 10 ? null : pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
        f.remove("DS_MERCHANT_CVV2");
        if (card != null) f.put("DS_MERCHANT_PAN", card);
        f.put("result", paid ? "paid" : "denied");
        orders.put(order, f);
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        StringBuilder op = new StringBuilder("{");
        put(op, "responseCode", paid ? "0000" : "190");
        put(op, "authorizationCode", paid ? String.format("%06d", Math.abs(order.hashCode()) % 1000000) : "");
        put(op, "amount", amount);
        put(op, "currency", f.get("DS_MERCHANT_CURRENCY"));
        put(op, "order", order);
        put(op, "merchantCode", f.get("DS_MERCHANT_MERCHANTCODE"));
        put(op, "terminal", f.get("DS_MERCHANT_TERMINAL"));
        put(op, "transactionType", f.get("DS_MERCHANT_TRANSACTIONTYPE"));
        put(op, "securePayment", "0");
        put(op, "merchantData", f.get("DS_MERCHANT_MERCHANTDATA"));
        put(op, "cardNumber", card);
        put(op, "expiryDate", f.get("DS_MERCHANT_EXPIRYDATE"));
        put(op, "identifier", paid ? id : null);
        put(op, "date", now.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        put(op, "hour", now.format(java.time.format.DateTimeFormatter.ofPattern("HH:mm")));
        op.setCharAt(op.length() - 1, '}');
        BiConsumer<String, String> tell = onPaid;
        if (paid && tell != null) tell.accept(order, amount);
        return "{\"code\":\"0\",\"description\":\"\",\"operation\":" + op + "}";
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
