// Stand-in for the servers that the code names: the billing server (billing.example), and the pay
// (pay.example) and telemetry (telemetry.example) servers. One HTTPS server on 127.0.0.1:443,
// routed by path; the tests' JVM maps those host names here (stubs/hosts) and trusts the key store
// that the build makes, which is also this server's key store.
package stubserver;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import crypto.CryptoUtil;

public final class StubServer {
    /** Answers a request's body with the response body (status 200); a throw answers 500. */
    public interface Route {
        String answer(String body) throws Exception;
    }

    public static final String DELIVERY_STATUS = "/iap/purchase/deliveryStatus";
    public static final String VERIFY = "/iap/purchase/verify";
    public static final String PAY_VERIFY = "/v1/android/verify";
    public static final String EXCEPTION = "/api/client/exception";
    private static final String STARTED = "stubserver.started";
    private static final String LAST_BODY = "stubserver.last ";
    private static final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();

    private StubServer() {
    }

    /**
     * Starts the server once per JVM (the guard is a system property, since each Robolectric
     * sandbox has its own statics); its routes are those of the sandbox that started it.
     */
    public static void start() {
        Properties props = System.getProperties();
        synchronized (props) {
            if (props.containsKey(STARTED)) {
                return;
            }
            route(DELIVERY_STATUS, StubServer::deliveryStatus);
            route(VERIFY, StubServer::verify);
            route(PAY_VERIFY, StubServer::payVerify);
            route(EXCEPTION, body -> "{\"code\":200}");
            try {
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                server.setExecutor(Executors.newCachedThreadPool(task -> {
                    Thread t = new Thread(task, "StubServer");
                    t.setDaemon(true);
                    return t;
                }));
                server.createContext("/", StubServer::serve);
                // The dispatcher thread takes the daemon state of the thread that starts it.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            props.setProperty(STARTED, "true");
        }
    }

    /** Serves a path; gives what served it before, or null. */
    public static Route route(String path, Route route) {
        return routes.put(path, route);
    }

    /** The body of the last request to a path, or null; kept JVM-wide. */
    public static String lastBody(String path) {
        return System.getProperty(LAST_BODY + path);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "Conscrypt");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        System.setProperty(LAST_BODY + path, body);
        Route route = routes.get(path);
        int status = route != null ? 200 : 404;
        String answer = "no route for " + path;
        try {
            if (route != null) {
                answer = route.answer(body);
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The billing server's order: {"sign": encrypted JSON}. */
    private static JSONObject order(String body) throws Exception {
        return new JSONObject(CryptoUtil.decrypt(new JSONObject(body).getString("sign")));
    }

    private static String deliveryStatus(String body) throws Exception {
        JSONObject status = order(body);
        JSONObject answer = new JSONObject().put("code", 200);
        if (status.optString("orderId").isEmpty()) {
            answer.put("code", 400).put("msg", "no orderId");
        }
        return CryptoUtil.encrypt(answer.toString());
    }

    /** Valid (verifyState 0) only for a token that the store stand-in holds as paid; else 1. */
    private static String verify(String body) throws Exception {
        boolean paid = BillingClient.isPaid(order(body).optString("purchaseToken"));
        return CryptoUtil.encrypt(new JSONObject().put("code", 200).put("verifyState", paid ? 0 : 1).toString());
    }

    /**
     * The pay server's verify of a form with the purchase token: purchaseState 0 (purchased) only
     * for a token that the store stand-in holds as paid, else 1; consumptionState 1 once consumed.
     */
    private static String payVerify(String body) throws Exception {
        String token = null;
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field[0].equals("token") && field.length == 2) {
                token = URLDecoder.decode(field[1], "UTF-8");
            }
        }
        boolean paid = BillingClient.isPaid(token);
        JSONObject resdata = new JSONObject().put("purchaseState", paid ? 0 : 1)
                .put("consumptionState", BillingClient.isConsumed(token) ? 1 : 0).put("purchaseType", 0)
                .put("orderId", paid ? BillingClient.orderIdOf(token) : "");
        return new JSONObject().put("resdata", resdata).toString();
    }
}
