package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's backend (its real server can't be had here): a small HTTPS server on this machine
 * that keeps its own state and answers each request of the app from it. Written from the app's requests and
 * reply parsers. Its certificate is made by keytool at start for 127.0.0.1/localhost.
 * Run: java stubs/java/stubs/BackendServer.java [port]   (the app then needs -Drecargasuma.server=https://127.0.0.1:port
 * and the JVM trust store javax.net.ssl.trustStore=target/stub-server.p12, password "stubpass").
 */
public final class BackendServer {
    public static final String PASSWORD = "stubpass";
    public static final byte MARKER = 0x1E;

    /** Registered phones: phone -> registration fields (imei, iccid, regid, brand, condiciones, ...). */
    public final Map<String, Map<String, String>> phones = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Phones the technical service blocked (registration answers 2). */
    public final Set<String> blocked = Collections.synchronizedSet(new HashSet<>());
    /** SMS id given to each phone's last registration request. */
    public final Map<String, Integer> smsIds = Collections.synchronizedMap(new HashMap<>());
    /** App version codes the service still accepts (sent with the conditions' acceptance). */
    public final List<String> allowedVersions = Collections.synchronizedList(new ArrayList<>(List.of(System.getProperty("stub.versions", "1").split(","))));
    /** Incident reports and other uploads, in arrival order. */
    public final List<Map<String, String>> incidents = Collections.synchronizedList(new ArrayList<>());
    public final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    /** Card images sent to the technical service: card uid (hex) -> 1024-byte map. */
    public final Map<String, byte[]> cardMaps = Collections.synchronizedMap(new HashMap<>());
    /** The back office's record of each card, by card serial (sn, without its check digits): its 1024-byte image in card
     *  order, kept from the map uploads and from the blocks each order's merchant data carries. */
    public final Map<String, byte[]> cards = Collections.synchronizedMap(new HashMap<>());
    /** Lists (types) waiting to be written on each card, by card serial (sn); each is built from the card's record. */
    public final Map<String, List<Integer>> cardLists = Collections.synchronizedMap(new HashMap<>());
    /** Recharges done: card uid (hex) -> records "serial|order|description|date|time|amountCents|annulled". */
    public final Map<String, List<String>> recharges = Collections.synchronizedMap(new HashMap<>());
    /** Each request seen: path -> count. */
    public final Map<String, Integer> hits = Collections.synchronizedMap(new HashMap<>());
    /** The card-payment gateway's stand-in, served here under /sis/; it tells of each approved payment. */
    public final PaymentGateway gateway = new PaymentGateway();
    /** Orders the gateway approved: order -> amount in cents. */
    public final Map<String, String> paidOrders = Collections.synchronizedMap(new HashMap<>());
    /** Offers by the code of the title bought: name|id|price|trips|exchangeable|tariff|altTariff|FTA|finalPrice|exchangePrice (cents). */
    public final Map<String, List<String>> offers = new HashMap<>(Map.of(
            "96", List.of("Recarga 10 \u20ac|1|1000|0|0|0|0|0|1000|0", "Recarga 20 \u20ac|2|2000|0|0|0|0|0|2000|0"),
            "1271", List.of("10 viajes|3|800|10|0|1|1|0|800|0"), "112", List.of("Bono 10 viajes|4|850|10|1|1|1|0|850|0"),
            "1568", List.of("Abono mensual|5|4000|0|0|1|1|0|4000|0")));
    /** Payment orders made for the TPV (request 16): order -> what is bought, merchant data, invoice e-mail. */
    public final Map<String, Map<String, String>> tpvOrders = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Offset of this server's clock (for the app's date check). */
    public volatile long clockOffsetMillis;

    private final ServerSocket server;
    private final SSLContext context;
    public final File keyStore;

    public BackendServer(int port) throws Exception {
        keyStore = new File(System.getProperty("stub.keystore", "target/stub-server.p12"));
        if (!keyStore.exists()) {
            keyStore.getAbsoluteFile().getParentFile().mkdirs();
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                    "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) { ks.load(in, PASSWORD.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        gateway.onPaid = paidOrders::put;
        // Plain HTTP/1.1 over TLS, one request per connection (the JDK's HttpServer would write its own Date header)
        server = context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> handle(s)).start();
                } catch (Exception e) {
                    if (!server.isClosed()) e.printStackTrace();
                }
            }
        }, "backend-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() { return server.getLocalPort(); }

    public String baseUrl() { return "https://127.0.0.1:" + port(); }

    /** Makes this JVM's HTTPS clients trust the server's certificate. */
    public void trustInThisJvm() { HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory()); }

    public void stop() throws Exception { server.close(); }

    public int hits(String path) { return hits.getOrDefault(path, 0); }

    private void handle(Socket socket) {
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String request = line(in), header;
            int length = 0;
            while (!(header = line(in)).isEmpty()) {
                if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
            }
            byte[] body = new byte[length];
            in.readFully(body);
            String path = java.net.URI.create(request.split(" ")[1]).getPath();
            hits.merge(path, 1, Integer::sum);
            byte[] reply;
            try {
                reply = answer(path, body);
            } catch (Exception e) {
                e.printStackTrace();
                reply = null;
            }
            String date = java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).plusNanos(clockOffsetMillis * 1000000));
            OutputStream out = socket.getOutputStream();
            out.write(((reply == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nDate: " + date + "\r\nContent-Length: "
                    + (reply == null ? 0 : reply.length) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            if (reply != null) out.write(reply);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** One header line (ISO-8859-1, without CRLF). */
    static String line(DataInputStream in) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') sb.append((char) c);
        return sb.toString();
    }

    /** Records a recharge written on the card uid (hex): what the payment check hands out. */
    public void recharge(String uid, String serial, String order, String description, int cents) {
        String now = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy|HH:mm"));
        recharges.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<>()))
                .add(serial + "|" + order + "|" + description + "|" + now + "|" + cents + "|0");
    }

    /** Reply bytes for one request, or null for an unknown path. */
    byte[] answer(String path, byte[] body) throws Exception {
        Map<String, String> form = form(body);
        String phone = form.getOrDefault("telefono", form.getOrDefault("tel", form.get("nTel")));
        Map<String, String> known = phone == null ? null : phones.get(phone);
        if (path.endsWith(".png")) return png(path);
        if (path.equals("/sis/virtualControllerV2/pagoVirtual")) return gateway.answer(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        if (path.equals("/sis/realizarPago")) return gateway.realizarPago(body).getBytes(StandardCharsets.UTF_8);
        switch (path) {
            case "/sms/retriever": {
                // codigo = hex SHA-1 of "phone&imei&iccid": a request that does not carry it is refused like a blocked phone.
                String expected = hex(MessageDigest.getInstance("SHA-1").digest(
                        (phone + "&" + form.get("imei") + "&" + form.get("iccid")).getBytes(StandardCharsets.UTF_8)));
                if (phone == null || blocked.contains(phone) || !expected.equalsIgnoreCase(form.get("codigo"))) return new byte[] {2};
                phones.computeIfAbsent(phone, k -> Collections.synchronizedMap(new HashMap<>())).putAll(form);
                smsIds.merge(phone, 1, Integer::sum);
                // No SMS gateway here: code 3 has the app deliver the registration message to itself.
                return new byte[] {3};
            }
            case "/registro":
            case "/dispositivo":
                if (known == null) return new byte[] {1};
                known.putAll(form);
                return new byte[] {0};
            case "/telefono/condiciones":
                // Acceptance recorded; the reply carries the app versions still accepted ("a,b,c").
                if (known == null) return new byte[] {1};
                known.put("condiciones", java.time.Instant.now().toString());
                return concat(new byte[] {0}, String.join(",", allowedVersions).getBytes(StandardCharsets.US_ASCII));
            case "/telefono/solicitud":
                // The phone number the device registered with, as ASCII digits.
                return known != null ? phone.getBytes(StandardCharsets.US_ASCII) : "ERROR".getBytes(StandardCharsets.US_ASCII);
            case "/tarjeta/serie": {
                // 0, then each list waiting for this card, separated by the marker: type|keys B (hex)|block|hex (view order)|...
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0);
                byte[] card = cards.get(form.get("sn"));
                for (int type : card == null ? List.<Integer>of() : cardLists.getOrDefault(form.get("sn"), List.of())) {
                    if (out.size() > 1) out.write(MARKER);
                    out.writeBytes(listRecord(type, card).getBytes(StandardCharsets.US_ASCII));
                }
                return out.toByteArray();
            }
            case "/lista/info":
                // A list was written on a card (mifareUID, tipoLista, operacion): kept as a record, no longer waiting.
                uploads.add(path + " " + form);
                cardLists.computeIfPresent(form.get("mifareUID"), (k, v) -> { List<Integer> l = new ArrayList<>(v); l.remove(Integer.valueOf(form.get("tipoLista"))); return l; });
                // list 0 reports a paid recharge written on the card (phone|card number in its order): later checks answer 0
                // and goes into the card's recharge history
                if ("0".equals(form.get("tipoLista"))) for (String o; (o = paidOrder(form)) != null; ) {
                    paidOrders.remove(o);
                    Map<String, String> done = tpvOrders.get(o);
                    String offer = done.get("compra").split("\\|")[0], name = offers.values().stream().flatMap(List::stream)
                            .filter(r -> r.split("\\|")[1].equals(offer)).map(r -> r.split("\\|")[0]).findFirst().orElse(offer);
                    recharge(String.format("%08X", Integer.reverseBytes((int) Long.parseLong(form.get("mifareUID")))),
                            done.get("datos").split("\\|")[1], o, name, Integer.parseInt(done.get("importe")));
                }
                return new byte[] {0};
            case "/tarjeta/control": {
                // A paid order of this card not yet written: its keys B and blocks; with controlTarifa, title 1's blocks
                // with that fare control, from the card's record; otherwise 0 (payment not approved).
                String order = paidOrder(form);
                byte[] card = cards.get(form.get("mifareUID"));
                if (order != null) return blocks(tpvOrders.get(order));
                if (form.get("controlTarifa") == null || card == null) return new byte[] {0};
                Map<Integer, byte[]> title = new java.util.TreeMap<>(), before = new HashMap<>();
                for (int n : new int[] {5, 6, 12}) {
                    title.put(n, java.util.Arrays.copyOfRange(card, n * 16, n * 16 + 16));
                    before.put(n, title.get(n).clone());
                }
                bits(title.get(12), 30, 3, Integer.parseInt(form.get("controlTarifa")));
                return write(title, before);
            }
            case "/canje/titulos": {
                // Offers for the title asked for, [0] then records split by the marker; [1] when there are none.
                List<String> list = offers.get(form.get("tituloID"));
                return list == null ? new byte[] {1} : concat(new byte[] {0}, String.join(String.valueOf((char) MARKER), list).getBytes(StandardCharsets.UTF_8));
            }
            case "/tpv/datos": {
                // 0 M offer|title|type|trips|price|exchange|origin M order M amount M currency M merchantData M ...: a new order.
                String[] f = new String(body, StandardCharsets.UTF_8).split(String.valueOf((char) MARKER));
                String order = String.valueOf(400000000000L + tpvOrders.size());
                tpvOrders.put(order, new HashMap<>(Map.of("compra", f[1], "importe", f[3], "datos", f[5])));
                String serial = f[5].split("\\|")[1];
                byte[] card = cards.computeIfAbsent(serial.substring(0, serial.length() - 2), k -> new byte[1024]);
                merchantBlocks(f[5]).forEach((n, b) -> System.arraycopy(b, 0, card, 16 * n, 16));
                // mode 1 (test gateway)|licence|merchant code|terminal|notice URL|amount|reference|order
                return ("\0" + "1|stub|999008881|1|" + baseUrl() + "/sis/aviso|" + f[3] + "||" + order).getBytes(StandardCharsets.UTF_8);
            }
            case "/pago/email": {
                Map<String, String> o = tpvOrders.get(form.get("Ds_Order"));
                if (o == null) return new byte[] {1};
                o.put("email", form.get("email"));
                return new byte[] {0};
            }
            case "/pago/comprobar":
                // 0 until the gateway told of the payment; then 2, the keys B and the blocks to write.
                return paidOrders.containsKey(form.get("Ds_Order")) ? blocks(tpvOrders.get(form.get("Ds_Order"))) : new byte[] {0};
            case "/incidencia": {
                if (form.get("texto") == null || form.getOrDefault("email", "").isEmpty()) return new byte[] {1};
                incidents.add(form);
                // 0, then the incident number
                return concat(new byte[] {0}, String.valueOf(incidents.size()).getBytes(StandardCharsets.US_ASCII));
            }
            case "/info/subir":
                uploads.add(path + " " + body.length);
                return new byte[] {0};
            case "/mapa/subir": {
                // text, marker, the 1024-byte card map, marker, uid; the reply is that card's recharge history:
                // a 3-byte header (0, record count, 0) then records separated by the marker.
                int t = 0;
                while (t < body.length && body[t] != MARKER) t++;
                if (body.length < t + 1026) return new byte[] {1};
                String uid = hex(java.util.Arrays.copyOfRange(body, t + 1026, body.length));
                cardMaps.put(uid, java.util.Arrays.copyOfRange(body, t + 1, t + 1025));
                cards.put(sn(java.util.Arrays.copyOfRange(body, t + 1026, body.length)), java.util.Arrays.copyOfRange(body, t + 1, t + 1025));
                uploads.add(path + " " + new String(body, 0, t, StandardCharsets.US_ASCII) + " " + uid);
                List<String> done = new ArrayList<>(recharges.getOrDefault(uid, List.of()));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int i = done.size() - 1, n = 0; i >= 0; i--, n++) {
                    if (n > 0) out.write(MARKER);
                    out.writeBytes(done.get(i).getBytes(StandardCharsets.UTF_8));
                }
                return concat(new byte[] {0, (byte) Math.min(done.size(), 127), 0}, out.toByteArray());
            }
            case "/publi/enlaces":
                // 0, 1 (links follow), a spare byte, then the two banners' links
                return concat(new byte[] {0, 1, 0}, (baseUrl() + "/publi/1|" + baseUrl() + "/publi/2")
                        .getBytes(StandardCharsets.US_ASCII));
            case "/publi/1":
            case "/publi/2":
            case "/terminos":
            case "/condiciones":
            case "/manual":
            case "/privacidad":
            case "/encuesta":
                return ("<html><body><h1>" + path.substring(1) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            default:
                return null;
        }
    }

    /** [2], key B of each sector (B0B1B2B3B4 s), then "n|before|after,..." (view-order hex): the bought trips or balance,
     *  and for an exchange the new title code, in the blocks merchantData carries ("phone|serial|slot|n:hex;..."). */
    static byte[] blocks(Map<String, String> order) {
        String[] buy = order.get("compra").split("\\|"), data = order.get("datos").split("\\|");
        Map<Integer, byte[]> card = merchantBlocks(order.get("datos")), before = new HashMap<>();
        card.forEach((n, b) -> before.put(n, b.clone()));
        boolean first = data[2].equals("0");
        int trips = Integer.parseInt(buy[3]), code = Integer.parseInt(buy[1]), tripBit = first ? 33 : 102;
        for (int n : first ? new int[] {5, 6} : new int[] {16, 17}) {
            if (trips > 0) bits(card.get(n), tripBit, 8, Math.min(255, bits(card.get(n), tripBit, 8, -1) + trips));
            if (!first) bits(card.get(n), 6, 12, code);
        }
        if (first) bits(card.get(12), 6, 12, code);
        if (code == 96) { // the purse
            byte[] p = card.get(24);
            int v = bits(p, 1, 32, -1) + Integer.parseInt(order.get("importe"));
            for (int i = 0; i < 4; i++) { p[i] = p[i + 8] = (byte) (v >> 8 * i); p[i + 4] = (byte) ~p[i]; }
        }
        return write(card, before);
    }

    /** [2], key B of each sector (B0B1B2B3B4 s), then "n|before|after,..." (view-order hex): each block's check byte set,
     *  the title's blocks always (the app checks them before writing), blocks 12 and 24 when they change. */
    static byte[] write(Map<Integer, byte[]> card, Map<Integer, byte[]> before) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        for (int s = 0; s < 16; s++) out.writeBytes(new byte[] {(byte) 0xB0, (byte) 0xB1, (byte) 0xB2, (byte) 0xB3, (byte) 0xB4, (byte) s});
        StringBuilder sb = new StringBuilder();
        card.forEach((n, c) -> {
            if (n != 24) { c[15] = 0; for (int i = 0; i < 15; i++) c[15] ^= c[i]; }
            // the title's blocks always (the app checks them before writing), blocks 12 and 24 when they change
            if (n != 12 && n != 24 || !java.util.Arrays.equals(c, before.get(n))) sb.append(sb.length() > 0 ? "," : "").append(n).append('|').append(view(before.get(n))).append('|').append(view(c));
        });
        out.writeBytes(sb.toString().getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    /** Bits s..s+len-1 (1-based, bit k = card byte (k-1)/8, bit (k-1)%8): sets them to v, or reads them when v < 0. */
    static int bits(byte[] card, int s, int len, int v) {
        int r = 0;
        for (int k = s + len - 1; k >= s; k--) {
            int i = (k - 1) / 8, m = 1 << ((k - 1) % 8);
            if (v < 0) r = r << 1 | ((card[i] & m) != 0 ? 1 : 0);
            else card[i] = (byte) ((v >> (k - s) & 1) != 0 ? card[i] | m : card[i] & ~m);
        }
        return r;
    }

    /** Hex in view order (the card's bytes reversed). */
    static String view(byte[] card) {
        byte[] v = new byte[16];
        for (int i = 0; i < 16; i++) v[i] = card[15 - i];
        return hex(v);
    }

    /** List 1 blocks the card (VBLN, block 5/6 bit 114, set), list 2 unblocks it (VBLN and UDLN, block 10 bit 45, cleared),
     *  from the card's record (card order); with the keys B of the card's sectors (B0 B1 B2 B3 B4 sector). */
    static String listRecord(int type, byte[] card) {
        StringBuilder sb = new StringBuilder().append(type).append('|');
        for (int s = 0; s < 16; s++) sb.append(String.format("B0B1B2B3B4%02X", s));
        String b5 = bit(java.util.Arrays.copyOfRange(card, 80, 96), 114, type == 1);
        sb.append("|5|").append(b5).append("|6|").append(b5);
        return type == 2 ? sb.append("|10|").append(bit(java.util.Arrays.copyOfRange(card, 160, 176), 45, false)).toString() : sb.toString();
    }

    /** The blocks merchant data carries ("phone|serial|slot|n:hex;...", view-order hex), by number, in card order. */
    static Map<Integer, byte[]> merchantBlocks(String datos) {
        Map<Integer, byte[]> blocks = new java.util.TreeMap<>();
        for (String b : datos.split("\\|")[3].split(";")) blocks.put(Integer.parseInt(b.substring(0, b.indexOf(':'))), cardOrder(b.substring(b.indexOf(':') + 1)));
        return blocks;
    }

    /** The paid order not yet written for the card (mifareUID, its serial without check digits) of the phone, or null. */
    String paidOrder(Map<String, String> form) {
        synchronized (paidOrders) {
            return paidOrders.keySet().stream().filter(o -> tpvOrders.getOrDefault(o, Map.of("datos", "")).get("datos")
                    .startsWith(form.get("telefono") + "|" + form.get("mifareUID"))).findFirst().orElse(null);
        }
    }

    /** A block's view-order hex as card-order bytes. */
    static byte[] cardOrder(String viewHex) {
        byte[] c = new byte[16];
        for (int i = 0; i < 16; i++) c[15 - i] = (byte) Integer.parseInt(viewHex.substring(2 * i, 2 * i + 2), 16);
        return c;
    }

    /** A card's serial without its check digits: its UID read as a little-endian number. */
    public static String sn(byte[] uid) {
        long v = 0;
        for (int i = uid.length - 1; i >= 0; i--) v = v << 8 | (uid[i] & 0xFF);
        return String.valueOf(v);
    }

    /** The block (card order, changed in place) with bit k set or cleared and byte 15 = XOR of 0..14, as view-order hex. */
    static String bit(byte[] c, int k, boolean on) {
        bits(c, k, 1, on ? 1 : 0);
        c[15] = 0;
        for (int i = 0; i < 15; i++) c[15] ^= c[i];
        return view(c);
    }

    /** A banner or logo: a solid image, its width from the density in the name (publi1_200.png) or 96 px. */
    static byte[] png(String path) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d+)\\.png$").matcher(path);
        int w = m.find() ? Math.max(100, Math.min(400, Integer.parseInt(m.group(1)))) * 3 : 96;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, w / 3, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, w, w / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Form fields of a body "a=1&b=2" (values URL-decoded only where the app encodes them). */
    static Map<String, String> form(byte[] body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.putIfAbsent(pair.substring(0, eq), pair.substring(eq + 1));
        }
        for (String k : new String[] {"info", "email", "nombre", "direccion", "poblacion", "CP", "NIF", "texto"}) {
            m.computeIfPresent(k, (key, v) -> URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    static byte[] concat(byte[] a, byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(a);
        out.writeBytes(b);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Backend stand-in on " + s.baseUrl() + " (trust store " + s.keyStore + ")");
        Thread.currentThread().join(); // the server's threads are daemons
    }
}
