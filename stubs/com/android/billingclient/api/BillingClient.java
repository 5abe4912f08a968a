// Stand-in for the store client's BillingClient, and for the store behind it. The store holds
// only what a test's own call puts there: no products, and every billing flow ends USER_CANCELED
// unless the test makes the next one pay or pend. A paid purchase stays owned until consumed and
// stays paid after. Listeners are called on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class SkuType {
        public static final String INAPP = ProductType.INAPP;
        public static final String SUBS = ProductType.SUBS;
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "productDetails";
    }

    /** What the next billing flow does. */
    public enum Flow { CANCEL, PAY, PEND }

    private static final Map<String, SkuDetails> products = new LinkedHashMap<String, SkuDetails>();
    /** Paid purchases by token, as their JSON. */
    private static final Map<String, JSONObject> paid = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    private static final Set<String> consumed = Collections.synchronizedSet(new HashSet<String>());
    private static Flow nextFlow = Flow.CANCEL;
    private static boolean productDetailsSupported = true;
    private static int orders;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    // The store, for tests.

    public static void addProduct(String id, String type, long priceMicros, String currency, String formattedPrice) {
        products.put(id, new SkuDetails(id, type, priceMicros, currency, formattedPrice));
    }

    public static void setNextFlow(Flow flow) {
        nextFlow = flow;
    }

    public static void setProductDetailsSupported(boolean supported) {
        productDetailsSupported = supported;
    }

    public static boolean isPaid(String purchaseToken) {
        return purchaseToken != null && paid.containsKey(purchaseToken);
    }

    /** The order id of a paid purchase, or null. */
    public static String orderIdOf(String purchaseToken) {
        JSONObject purchase = purchaseToken == null ? null : paid.get(purchaseToken);
        return purchase == null ? null : purchase.optString("orderId");
    }

    public static boolean isConsumed(String purchaseToken) {
        return consumed.contains(purchaseToken);
    }

    public static void reset() {
        products.clear();
        paid.clear();
        consumed.clear();
        nextFlow = Flow.CANCEL;
        productDetailsSupported = true;
    }

    // The client.

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Builds even with no listener and without pending purchases enabled, where Play Billing's
         * builder throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always becomes ready with OK on a later main-looper turn and never calls
     * onBillingServiceDisconnected. Play Billing binds to the Play Store service, which can fail
     * to connect or drop.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    /**
     * Only product details can be reported as supported. Play Billing also answers for features
     * such as subscriptions, which always get FEATURE_NOT_SUPPORTED here.
     */
    public BillingResult isFeatureSupported(String feature) {
        boolean supported = FeatureType.PRODUCT_DETAILS.equals(feature) && productDetailsSupported;
        return result(supported ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> found = new ArrayList<SkuDetails>();
        for (String id : params.skus) {
            SkuDetails product = product(id, params.type);
            if (product != null) {
                found.add(product);
            }
        }
        main.post(() -> l.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<ProductDetails>();
        for (QueryProductDetailsParams.Product p : params.products) {
            SkuDetails product = product(p.productId, p.productType);
            if (product != null) {
                found.add(new ProductDetails(product));
            }
        }
        main.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    /**
     * Shows no purchase screen and ignores the activity, where Play Billing shows its purchase
     * dialog over that activity.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Flow flow = nextFlow;
        nextFlow = Flow.CANCEL;
        int code = BillingResponseCode.OK;
        List<Purchase> bought = null;
        if (!owned(params.productId, null).isEmpty()) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
        } else if (flow == Flow.CANCEL) {
            code = BillingResponseCode.USER_CANCELED;
        } else {
            JSONObject purchase = newPurchase(params.productId, flow == Flow.PAY ? 1 : 2);
            // A pending purchase is reported once but never stored, so no later query returns it
            // and it never completes. Play Billing's queryPurchasesAsync also returns pending
            // purchases.
            if (flow == Flow.PAY) {
                paid.put(purchase.optString("purchaseToken"), purchase);
            }
            bought = Collections.singletonList(purchase(purchase));
        }
        BillingResult outcome = result(code);
        List<Purchase> purchases = bought;
        main.post(() -> listener.onPurchasesUpdated(outcome, purchases));
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        JSONObject purchase = paid.get(params.purchaseToken);
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        if (purchase != null) {
            try {
                purchase.put("acknowledged", true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            code = BillingResponseCode.OK;
        }
        BillingResult outcome = result(code);
        main.post(() -> l.onAcknowledgePurchaseResponse(outcome));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        String token = params.purchaseToken;
        boolean owned = paid.containsKey(token) && consumed.add(token);
        BillingResult outcome = result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        main.post(() -> l.onConsumeResponse(outcome, token));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        queryPurchasesAsync(params.productType, l);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener l) {
        List<Purchase> found = new ArrayList<Purchase>();
        for (JSONObject purchase : owned(null, productType)) {
            found.add(purchase(purchase));
        }
        main.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        queryPurchaseHistoryAsync(params.productType, l);
    }

    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener l) {
        List<PurchaseHistoryRecord> found = new ArrayList<PurchaseHistoryRecord>();
        for (JSONObject purchase : new ArrayList<JSONObject>(paid.values())) {
            if (product(productId(purchase), productType) != null) {
                String json = purchase.toString();
                found.add(new PurchaseHistoryRecord(json, sign(json)));
            }
        }
        main.post(() -> l.onPurchaseHistoryResponse(result(BillingResponseCode.OK), found));
    }

    private static SkuDetails product(String id, String type) {
        SkuDetails product = products.get(id);
        return product != null && product.getType().equals(type) ? product : null;
    }

    /** Paid, unconsumed purchases of the given product id or type (null: any). */
    private static List<JSONObject> owned(String productId, String productType) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject purchase : new ArrayList<JSONObject>(paid.values())) {
            String id = productId(purchase);
            boolean ofType = productType == null || product(id, productType) != null;
            if (!consumed.contains(purchase.optString("purchaseToken"))
                    && (productId == null || productId.equals(id)) && ofType) {
                found.add(purchase);
            }
        }
        return found;
    }

    private static String productId(JSONObject purchase) {
        return purchase.optJSONArray("productIds").optString(0);
    }

    private JSONObject newPurchase(String productId, int state) {
        try {
            return new JSONObject().put("orderId", "ORDER." + (++orders)).put("packageName", context.getPackageName())
                    .put("productIds", new JSONArray().put(productId)).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", state).put("purchaseToken", UUID.randomUUID().toString())
                    .put("acknowledged", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase purchase(JSONObject jo) {
        try {
            String json = jo.toString();
            return new Purchase(json, sign(json));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The store's signature of a purchase: here a SHA-256 digest of its JSON, in Base64. */
    private static String sign(String json) {
        try {
            // Checking this digest against the app's public licensing key fails, since a Play
            // signature is an RSA signature that key verifies.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "response code " + code);
    }
}
