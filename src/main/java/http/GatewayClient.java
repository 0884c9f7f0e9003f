/*
 * Process-wide HTTP client that POSTs a JSON body and passes the whole reply body, decoded as
 * UTF-8, to a CallbackAdapter. Before connecting, gatewayUrl can replace scheme, host and port
 * with a system property while keeping the path and query. A non-2xx status or any I/O failure
 * ends in onError with code 5548 and the exception text instead of onResponse.
 */
package http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import network.CallbackAdapter;

import org.json.JSONObject;

/** The payment library's HTTP client (one per process): posts JSON and hands the reply on. */
public final class GatewayClient {
    private static GatewayClient instance;

    /**
     * synchronized so two threads making the first call at the same time still end up with a
     * single instance.
     */
    public static synchronized GatewayClient getInstance(Context context) {
        if (instance == null) {
            instance = new GatewayClient();
        }
        return instance;
    }

    /**
     * Setting lorlavan.gateway (scheme://host:port) sends the gateway's requests and web form to another gateway host,
     * same path.
     */
    public static String gatewayUrl(String url) {
        String gateway = System.getProperty("lorlavan.gateway");
        try {
            return gateway == null ? url : gateway + new URL(url).getFile();
        } catch (IOException e) {
            return url;
        }
    }

    /** Blocking; runs on the dispatcher's background thread. */
    public void post(String url, JSONObject body, CallbackAdapter callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(gatewayUrl(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // String.valueOf turns a null body into the text null rather than throwing.
            out.write(String.valueOf(body).getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // Checked before reading the body: a 404 gives 404 / 100 = 4, so the callback gets
            // onError with "HTTP 404".
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream; the > 0 test also stops the loop on a zero-length
            // read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            callback.onResponse(reply.toString("UTF-8"));
        } catch (IOException e) {
            callback.onError("5548", e.toString());
        }
    }
}
