/*
 * Sends a map of parameters as a UTF-8 form-encoded POST and throws IOException when the
 * connection fails or the reply status is not 200; the reply body is never read.
 */
package net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

// Form-encoded HTTP(S) POST.
public final class HttpPoster {
    public static void post(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            // Keys and values are both percent-encoded and joined with '&' in the map's iteration
            // order, so {a: "x y", b: "1"} gives a=x+y&b=1.
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            // Streams the body with a Content-Length equal to the encoded byte count instead of
            // buffering it first.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            int status = conn.getResponseCode();
            if (status != 200) throw new IOException("Post failed with error code " + status);
        } finally {
            conn.disconnect();
        }
    }
}
