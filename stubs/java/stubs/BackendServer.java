package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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

    /** Registered phones: phone -> registration fields (imei, iccid, regid, brand, ...). */
    public final Map<String, Map<String, String>> phones = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Incident reports and other uploads, in arrival order. */
    public final List<Map<String, String>> incidents = Collections.synchronizedList(new ArrayList<>());
    public final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    /** Each request seen: path -> count. */
    public final Map<String, Integer> hits = Collections.synchronizedMap(new HashMap<>());

    private final HttpsServer server;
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
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "https://127.0.0.1:" + port(); }

    /** Makes this JVM's HTTPS clients trust the server's certificate. */
    public void trustInThisJvm() { HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory()); }

    public void stop() { server.stop(0); }

    public int hits(String path) { return hits.getOrDefault(path, 0); }

    private void handle(HttpExchange ex) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            byte[] reply = answer(path, body);
            ex.getResponseHeaders().set("Date", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC)));
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, reply.length);
                ex.getResponseBody().write(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    /** Reply bytes for one request, or null for an unknown path. */
    byte[] answer(String path, byte[] body) throws Exception {
        Map<String, String> form = form(body);
        String phone = form.getOrDefault("telefono", form.getOrDefault("tel", form.get("nTel")));
        switch (path) {
            case "/sms/retriever": {
                // codigo = hex SHA-1 of "phone&imei&iccid": a request that does not carry it blocks the phone.
                String expected = hex(MessageDigest.getInstance("SHA-1").digest(
                        (phone + "&" + form.get("imei") + "&" + form.get("iccid")).getBytes(StandardCharsets.UTF_8)));
                if (phone == null || !expected.equalsIgnoreCase(form.get("codigo"))) return new byte[] {2};
                phones.computeIfAbsent(phone, k -> Collections.synchronizedMap(new HashMap<>())).putAll(form);
                // No SMS gateway here: code 3 has the app deliver the registration message to itself.
                return new byte[] {3};
            }
            case "/registro":
            case "/dispositivo":
            case "/telefono/condiciones":
                if (phone == null || !phones.containsKey(phone)) return new byte[] {1};
                phones.get(phone).putAll(form);
                return new byte[] {0};
            case "/telefono/solicitud":
                // The phone number the device registered with, as ASCII digits.
                return phone != null && phones.containsKey(phone) ? phone.getBytes(StandardCharsets.US_ASCII)
                        : "ERROR".getBytes(StandardCharsets.US_ASCII);
            case "/incidencia": {
                if (form.get("texto") == null || form.getOrDefault("email", "").isEmpty()) return new byte[] {1};
                incidents.add(form);
                // 0, then the incident number
                return concat(new byte[] {0}, String.valueOf(incidents.size()).getBytes(StandardCharsets.US_ASCII));
            }
            case "/info/subir":
            case "/mapa/subir":
            case "/lista/info":
                uploads.add(path + " " + body.length);
                return new byte[] {0};
            case "/publi/enlaces":
                return concat(new byte[] {0, 1, 0}, (baseUrl() + "/publi/1|" + baseUrl() + "/publi/2")
                        .getBytes(StandardCharsets.US_ASCII));
            default:
                return null;
        }
    }

    /** Form fields of a body "a=1&b=2" (values URL-decoded only where the app encodes them). */
    static Map<String, String> form(byte[] body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.putIfAbsent(pair.substring(0, eq), pair.substring(eq + 1));
        }
        if (m.containsKey("info")) m.put("info", URLDecoder.decode(m.get("info"), StandardCharsets.UTF_8));
        return m;
    }

    static String hex(byte[] b) {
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
    }
}
