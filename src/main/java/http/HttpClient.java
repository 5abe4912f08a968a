/*
 * post wraps the url and body in an HttpRequest and starts a new thread for each call. That thread
 * runs execute and then calls exactly one callback method. execute does a blocking POST with
 * 15-second connect and read timeouts. It turns status codes of 400 and above into an IOException
 * and otherwise returns the whole body as bytes.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts JSON on a background thread of its own.
 */
public class HttpClient {
    private static final int TIMEOUT_MS = 15000;

    public static void post(String url, String body, HttpCallback callback) {
        HttpRequest request = new HttpRequest(url, body);
        // There is no pool or queue: every request gets its own thread, and post returns at once.
        new Thread(() -> {
            HttpResponse response;
            try {
                response = execute(request);
            } catch (IOException e) {
                callback.onFailure(request, e);
                // The return keeps onResponse from running after a failure.
                return;
            }
            callback.onResponse(response);
        }, "HttpClient").start();
    }

    private static HttpResponse execute(HttpRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.body.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Statuses of 400 and up never reach the body read; they become the IOException that
            // onFailure receives.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " from " + request.url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                return new HttpResponse(bytes.toByteArray());
            }
        } finally {
            // Runs on every exit, including the thrown error status, so the connection is always
            // released.
            conn.disconnect();
        }
    }
}
