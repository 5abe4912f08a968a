/*
 * A singleton that turns an order into JSON, encrypts it with CryptoUtil, posts it through
 * HttpClient, and hands the outcome to a single ResultListener. init should run first, because
 * JSONObject.put with a null value removes the key, so without init the order carries no
 * packageName. The listener is read only when a result is delivered, so setListener may come after
 * a request. Every path ends in report: a request that cannot be built, a failed call, or an
 * answer that was read. report takes an OrderInfo snapshot of the order and delivers it through
 * TaskScheduler rather than inside the HTTP callback.
 */
package app.billing.verify;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

import billing.OrderInfo;
import config.AppConfig;
import crypto.CryptoUtil;
import http.HttpCallback;
import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;
import util.Log2;
import util.TaskScheduler;

/**
 * Reports orders to the billing server, which verifies them.
 * Protocol: POST {"sign": CryptoUtil.encrypt(order JSON)}; the answer is CryptoUtil.encrypt of
 * {"code": 200, "verifyState": ..., "purchaseType": ...} (code other than 200: "msg").
 */
public class PurchaseReporter {
    private static final PurchaseReporter instance = new PurchaseReporter();
    private static final String TAG = "SDK_Acme_Reporter";
    private static final String VERIFY_URL = "https://billing.example/iap/purchase/verify";
    /** onVerifyError's type when the call failed or its answer could not be read. */
    public static final int ERROR_CALL = -1;

    /**
     * Only one listener at a time: a later setListener replaces it, and a result delivered while
     * it is null is logged and dropped.
     */
    private ResultListener listener;

    private PurchaseReporter() {
    }

    public static PurchaseReporter getInstance() {
        return instance;
    }

    public void init(Context context) {
        AppConfig.packageName = context.getPackageName();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Verifies an order with the billing server; the listener hears the result on the main looper:
     * onVerifyFinish with the server's verifyState, or onVerifyError with the server's code (or
     * ERROR_CALL).
     */
    public void verifyPurchase(int purchaseCode, String type, String productId, String price, long priceAmountMicros,
                               String currencyCode, String orderId, String purchaseToken, long purchaseTime,
                               String receipt, String errTrace, Map paramsMap) {
        // Declared outside the try so the catch can still report whatever fields were added before
        // the failure.
        JSONObject order = new JSONObject();
        String body;
        try {
            order.put("market", 1);
            order.put("packageName", AppConfig.packageName);
            order.put("purchaseCode", purchaseCode);
            order.put("type", type);
            order.put("productId", productId);
            order.put("price", price);
            order.put("priceAmountMicros", priceAmountMicros);
            order.put("currencyCode", currencyCode);
            // Any null string in these puts leaves its key out, because JSONObject.put with null
            // removes the key; OrderInfo then reads that field as an empty string.
            order.put("orderId", orderId);
            order.put("purchaseToken", purchaseToken);
            order.put("purchaseTime", purchaseTime);
            order.put("receipt", receipt);
            order.put("errTrace", errTrace);
            if (paramsMap != null) {
                // Added as a nested object, so the map's entries travel under params rather than
                // at the top level of the order.
                order.put("params", new JSONObject(paramsMap));
            }
            // If encrypt throws GeneralSecurityException, the catch below turns it into an
            // ERROR_CALL report, and nothing is sent.
            body = new JSONObject().put("sign", CryptoUtil.encrypt(order.toString())).toString();
        } catch (Exception e) {
            Log2.error(TAG, "[verifyPurchase] cannot make the request: " + e);
            report(order, false, ERROR_CALL);
            return;
        }
        HttpClient.post(VERIFY_URL, body, new HttpCallback() {
            @Override
            public void onFailure(HttpRequest request, IOException e) {
                Log2.error(TAG, "[verifyPurchase] onFailure ==>" + e.getMessage());
                report(order, false, ERROR_CALL);
            }

            @Override
            public void onResponse(HttpResponse response) {
                // Starts as ERROR_CALL so that an exception thrown before the code is read leaves
                // this value.
                int code = ERROR_CALL;
                try {
                    JSONObject answer = new JSONObject(CryptoUtil.decrypt(new String(response.body, StandardCharsets.UTF_8)));
                    Log2.info(TAG, "[verifyPurchase] onResponse ==>" + answer);
                    // An answer without a code counts as ERROR_CALL; any other code apart from 200
                    // goes to onVerifyError unchanged.
                    code = answer.optInt("code", ERROR_CALL);
                    if (code == 200) {
                        // getInt throws when verifyState is missing, and the catch then makes the
                        // result ERROR_CALL even though the server answered 200.
                        order.put("verifyState", answer.getInt("verifyState"));
                        order.put("purchaseType", answer.optInt("purchaseType", -1));
                    }
                } catch (Exception e) {
                    Log2.error(TAG, "[verifyPurchase] unreadable answer: " + e);
                    code = ERROR_CALL;
                }
                // Example: code 200 with verifyState 0 and no purchaseType stores purchaseType -1
                // and reaches onVerifyFinish; code 500 reaches onVerifyError(500, ...) with no
                // verifyState in the order.
                report(order, code == 200, code);
            }
        });
    }

    private void report(JSONObject order, boolean verified, int errorType) {
        // Built here, before posting, so the Runnable carries a fixed snapshot of the order.
        OrderInfo orderInfo = new OrderInfo(order);
        // Posted with zero delay, so the listener runs wherever TaskScheduler runs its tasks. The
        // listener field is read when the task runs, not when it is posted.
        TaskScheduler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    Log2.error(TAG, "no ResultListener set");
                } else if (verified) {
                    listener.onVerifyFinish(orderInfo);
                } else {
                    listener.onVerifyError(errorType, orderInfo);
                }
            }
        }, 0);
    }

    /**
     * On error, verifyType is either ERROR_CALL or the server's own non-200 code.
     */
    public interface ResultListener {
        void onVerifyFinish(OrderInfo orderInfo);

        void onVerifyError(int verifyType, OrderInfo orderInfo);
    }
}
