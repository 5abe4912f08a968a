/*
 * Wraps the Play Billing client in one shared instance that loads product details, starts one-time
 * purchases, acknowledges and consumes them, and reports results to listeners set beforehand.
 * Callers set product ids and listeners through the chained setters, then call init, which builds
 * the client and connects. A successful setup sets the static useV5 flag, which picks the
 * product-details or sku-details API, then loads details for both product types into two maps and
 * later re-reads owned purchases. Purchases depend on those maps being filled. Every purchase that
 * arrives through updates, owned-purchase queries or history passes through handlePurchase, which
 * acknowledges it and may consume it, and client calls made while disconnected start a reconnect
 * and report an error or retry instead of waiting.
 */
package app.billing.verify;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import config.AppConfig;
import crypto.CryptoUtil;
import http.HttpCallback;
import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;
import util.Log2;
import util.TaskScheduler;
import playstore.PlayStoreHelper;

public class BillingManager {
    /**
     * Eager single instance with a private constructor; every setter returns this same object, so
     * all state below is shared across the process.
     */
    private final static BillingManager INSTANCE = new BillingManager();
    private static final String TAG = "SDK_Acme_Billing";
    /**
     * Picks the API family for every query and purchase. It stays false until a connection
     * finishes setup and PlayStoreHelper.isV5Supported is consulted, so calls made before that
     * take the sku-details path.
     */
    public static boolean useV5 = false;
    /**
     * Configured product ids. getSkuType and both inventory queries read these lists, and only
     * setInAppSkus or setSubsSkus replaces them, and only when given a non-empty array.
     */
    private List inAppSkus = new ArrayList();
    private List subsSkus = new ArrayList();
    private Context context;
    /**
     * Details cached by product id from query responses. purchaseWithProductDetails and
     * purchaseWithSkuDetails can only buy ids present here, and entries are added once and never
     * replaced or removed.
     */
    HashMap productDetailsMap = new HashMap();
    HashMap skuDetailsMap=new HashMap();
    private PurchaseListener purchaseListener;
    private ConsumeListener consumeListener;
    private QueryListener queryListener;
    private PurchaseHistoryCallback purchaseHistoryCallback;
    private QueryPurchasesCallback queryPurchasesCallback;
    private ExtraListener extraListener;
    private SetupListener setupListener;
    /**
     * Set through setPurchaseVerifier; it receives every completed purchase after the purchase
     * listener does.
     */
    private PurchaseVerifier autoVerifyListener;
    private BillingClient billingClient;
    private BillingClient.Builder clientBuilder;
    int retryCount = 0;

    private BillingManager() {
    }


    /**
     * Reads purchase history for one product type with the params-based call. A null client
     * reports nothing, and a client that is not ready starts a reconnect and also skips the
     * callback, so purchaseHistoryCallback fires only after a real response. Each record is
     * rebuilt as a Purchase from its JSON and signature and passed through handlePurchase, so
     * acknowledgement and consumption are attempted for history entries too.
     */
    private void queryPurchaseHistoryV5(String productType) {
        logInfo("[queryPurchaseHistoryAsync v5] " + productType);
        if (billingClient == null) {
            logInfo("SDK unavailable, BillingClient is null!");
            return;
        }
        if (!billingClient.isReady()) {
            ensureConnected();
        } else {
            billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(productType)
                    .build(), new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {

                    int code = billingResult.getResponseCode();
                    List purchases = null;
                    // A non-OK code or a null list leaves purchases null, and the callback still
                    // receives the code with that null list.
                    if (code == BillingClient.BillingResponseCode.OK && list != null) {
                        purchases = new ArrayList<Purchase>();

                        for (PurchaseHistoryRecord record : list) {
                            Purchase purchase;
                            // A record whose JSON fails to parse is left out of the list, and the
                            // remaining records are still processed.
                            try {
                                purchase = new Purchase(record.getOriginalJson(), record.getSignature());
                                handlePurchase(purchase);
                                purchases.add(purchase);
                                logInfo("[queryPurchaseHistoryAsync v5] OrderId: " + purchase.getOrderId()
                                        + "\nPackageName:" + purchase.getPackageName()
                                        + "\nPurchaseTime:" + purchase.getPurchaseTime()
                                        + "\nPurchaseToken:" + purchase.getPurchaseToken()
                                        + "\nSku:" + purchase.getSkus().toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (purchaseHistoryCallback != null) {
                        purchaseHistoryCallback.onPurchaseHistoryResponse(productType, code, purchases);
                    }
                }
            });
        }
    }

    /**
     * Same flow as queryPurchaseHistoryV5, but with the string-type overload used on the
     * sku-details path; keep the two in step when changing either.
     */
    private void queryPurchaseHistoryV4(String productType) {
        logInfo("[queryPurchaseHistoryAsync v4] " + productType);
        if (billingClient == null) {
            logInfo("SDK unavailable, BillingClient is null!");
            return;
        }
        if (!billingClient.isReady()) {
            ensureConnected();
        } else {
            billingClient.queryPurchaseHistoryAsync(productType, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {

                    int code = billingResult.getResponseCode();
                    List purchases = null;
                    if (code == BillingClient.BillingResponseCode.OK && list != null) {
                        purchases = new ArrayList<Purchase>();

                        for (PurchaseHistoryRecord record : list) {
                            Purchase purchase;
                            try {
                                purchase = new Purchase(record.getOriginalJson(), record.getSignature());
                                handlePurchase(purchase);
                                purchases.add(purchase);
                                logInfo("[queryPurchaseHistoryAsync v4] OrderId: " + purchase.getOrderId()
                                        + "\nPackageName:" + purchase.getPackageName()
                                        + "\nPurchaseTime:" + purchase.getPurchaseTime()
                                        + "\nPurchaseToken:" + purchase.getPurchaseToken()
                                        + "\nSku:" + purchase.getSkus().toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (purchaseHistoryCallback != null) {
                        purchaseHistoryCallback.onPurchaseHistoryResponse(productType, code, purchases);
                    }
                }
            });
        }
    }

    /**
     * Returns the one instance created at class load. It can be used before init, but every
     * billing call then finds the client null.
     */
    public static BillingManager getInstance() {
        return INSTANCE;
    }


    /**
     * Opens the Play purchase screen for one product. When not connected it starts a reconnect and
     * reports onError at once rather than queuing the purchase, so the caller must try again after
     * setup. The purchase result arrives later in PurchasesUpdatedHandler, not here.
     */
    private void launchPurchaseV5(Activity activity, ProductDetails productDetails, String obfuscatedAccountId, String obfuscatedProfileId) {

        if (!isReady()) {
            logError("[purchase v5] error: BillingClient is null or is not ready, try connect again!");
            ensureConnected();
            if (purchaseListener != null) {
                purchaseListener.onError("SDK unavailable, BillingClient is null or disconnected google play services!");
            }
            return;
        }
        logInfo("start [purchase v5] type: " + productDetails.getProductType() + "  sku: " + productDetails.getProductId());

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<BillingFlowParams.ProductDetailsParams>();
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder();
        builder.setProductDetails(productDetails);
        // Subscriptions need an offer token, and the first offer's token is used. Missing or empty
        // offer details throw inside the try and are ignored, so no token is set.
        if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) {
            try {
                String  offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                if ( !TextUtils.isEmpty(offerToken) ) {
                    logInfo("[purchase v5] 当前offerToken不为空 offerToken: " +offerToken );
                    builder.setOfferToken(offerToken);
                }else{
                    logInfo("[purchase v5] 当前offerToken为空 不设置");
                }
            } catch (Exception e) {
            }
        }
        productDetailsParamsList.add(builder.build() );


        BillingFlowParams billingFlowParams = null;

        // Unlike the v4 path, the account and profile ids are passed on here without the empty or
        // length checks.
        billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(obfuscatedAccountId)
                .setObfuscatedProfileId(obfuscatedProfileId)
                .build();
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }


    /**
     * Sku-details counterpart of launchPurchaseV5, with the same not-ready handling and with the
     * result also delivered to PurchasesUpdatedHandler.
     */
    private void launchPurchaseV4(Activity activity, SkuDetails skuDetails, String obfuscatedAccountId, String obfuscatedProfileId) {

        if (!isReady()) {
            logError("[purchase v4] error: BillingClient is null or is not ready, try connect again!");
            ensureConnected();
            if (purchaseListener != null) {
                purchaseListener.onError("SDK unavailable, BillingClient is null or disconnected google play services!");
            }
            return;
        }
        logInfo("start [purchase v4] type: " + skuDetails.getType() + "  sku: " + skuDetails.getSku());

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails);

        logInfo("start [purchase] obfuscatedAccountid: " + obfuscatedAccountId);
        // Each id is attached only when it is non-empty and at most 64 characters long; otherwise
        // it is left off and the flow still launches. Example: a 65-character account id is
        // dropped, while a 10-character profile id is kept.
        if (!TextUtils.isEmpty(obfuscatedAccountId) && obfuscatedAccountId.length() <= 64) {
            builder.setObfuscatedAccountId(obfuscatedAccountId);
        }
        logInfo("start [purchase] obfuscatedProfileId: " + obfuscatedProfileId);
        if (!TextUtils.isEmpty(obfuscatedProfileId) && obfuscatedProfileId.length() <= 64) {
            builder.setObfuscatedProfileId(obfuscatedProfileId);
        }
        BillingFlowParams billingFlowParams = builder.build();
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }


    /**
     * Common follow-up for any purchase seen by this class. It first acknowledges the purchase if
     * Play reports it as unacknowledged, then consumes it when one of its products is a configured
     * in-app id and auto-consume is on. Both requests are asynchronous, and the acknowledgement
     * result is only logged. Subscription ids are acknowledged but never consumed here.
     */
    private void handlePurchase(final Purchase purchase) {
        if (purchase == null) {
            logInfo("purchase is null");
            return;
        }
        logInfo(purchase.toString());

        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    logInfo(purchase.getProducts().toString() + "_[acknowledgePurchase]: " + billingResult.getResponseCode());
                }
            };
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
        } else {
            logInfo("purchase is Acknowledged ");
        }

        // One in-app product is enough, since the loop stops at the first match. Example: products
        // [coins, vip] with coins in inAppSkus and vip in subsSkus give true; products that are
        // only in subsSkus, or unknown ids for which getSkuType returns null, give false.
        boolean mustConsume = false;
        for (String sku : purchase.getProducts()) {
            String skuType = getSkuType(sku);
            if (BillingClient.SkuType.INAPP.equals(skuType)) {
                if (BillingConfig.isAutoConsumeEnabled()) {
                    mustConsume = true;
                    break;
                }
            }
        }
        if (mustConsume) {
            // consume starts with retry allowed, so a failed consumption gets one more attempt
            // three seconds later.
            consume(purchase.getPurchaseToken());
        }
    }

    /**
     * Consumes one token with at most two attempts in total: the first call passes retryConsume
     * true, and every scheduled retry passes false. Trace: the client is disconnected on the first
     * call, so a reconnect starts and a retry is posted; if the client is still disconnected three
     * seconds later, onConsumeFail(204, token) is reported and nothing further is tried.
     */
    private void consumePurchase(final String purchaseToken, boolean retryConsume) {
        if (!isReady()) {
            logError("[consumeAsync] error: BillingClient is null or is not ready, try connect again!");
            ensureConnected();
            if (retryConsume) {
                logError("[consumeAsync] error: BillingClient is null or is not ready, 3 seconds later will consume again!");
                scheduleConsumeRetry(purchaseToken);

            } else {
                //当前已重试过,不再重试
                if (consumeListener != null) {
                    consumeListener.onConsumeFail(204, purchaseToken);
                }
            }
            return;
        }

        logInfo("[consumeAsync] purchaseToken: " + purchaseToken);
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        // The handler carries the retry flag, so a failed response can either schedule the single
        // retry or report the final failure.
        billingClient.consumeAsync(consumeParams, new ConsumeResponseHandler(retryConsume));
    }

    /**
     * Posts one delayed consumePurchase with retry disabled, which is what caps the chain; passing
     * true here would repeat for as long as consumption keeps failing.
     */
    private void scheduleConsumeRetry(final String purchaseToken) {
        logInfo("[consumeRetry] 3 seconds later try consume purchase again!");
        //3秒后，重新尝试消耗一次
        TaskScheduler.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {
                consumePurchase(purchaseToken, false);
            }
        }, 3000);
    }

    private void logInfo(String msg) {
        Log2.info(TAG, msg);
    }

    private void logError(String msg) {
        Log2.error(TAG, msg);
    }

    /**
     * Reads the currently owned purchases of one type and runs handlePurchase on each, so
     * unacknowledged or unconsumed items are finished. notifyCallback is true only for the public
     * queryInAppPurchases; internal refreshes pass false so the caller's callback is not fired.
     * When disconnected it reconnects and, if notifying, reports a null list.
     */
    private void queryPurchasesV5(final String productType, final boolean notifyCallback) {
        logInfo("[queryPurchases v5] " + productType);
        if( !isReady() ){
            logError("[queryPurchases v5] error: BillingClient is null or is not ready, try connect again!");
            ensureConnected();
            if (queryPurchasesCallback != null && notifyCallback) {
                queryPurchasesCallback.onQueryPurchasesAsyncCallback(productType, null);
            }
            return;
        }

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {

            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                if (BillingClient.BillingResponseCode.OK == billingResult.getResponseCode()) {
                    if (list != null) {
                        logInfo("[queryPurchases v5] size= " + list.size());
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            Purchase purchase = (Purchase) it.next();
                            handlePurchase(purchase);
                        }
                    } else {
                        logInfo("[queryPurchases v5] size is " + (list == null ? null : list.size()));
                    }
                }
                // The callback gets the list whatever the response code, so a failed query still
                // delivers null or whatever list Play returned.
                if (queryPurchasesCallback != null && notifyCallback) {
                    queryPurchasesCallback.onQueryPurchasesAsyncCallback(productType, list);

                }

            }
        });
    }

    /**
     * Sku-details counterpart of queryPurchasesV5 with identical handling; only the client
     * overload differs.
     */
    private void queryPurchasesV4(final String productType, final boolean notifyCallback) {
        logInfo("[queryPurchases v4] " + productType);
        if(!isReady()){
            logError("[queryPurchases v4] error: BillingClient is null or is not ready, try connect again!");
            ensureConnected();
            if (queryPurchasesCallback != null && notifyCallback) {
                queryPurchasesCallback.onQueryPurchasesAsyncCallback(productType, null);
            }
            return;
        }

        billingClient.queryPurchasesAsync(productType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                if (BillingClient.BillingResponseCode.OK == billingResult.getResponseCode()) {

                    if (list != null) {
                        logInfo("[queryPurchases v4] size= " + list.size());
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            Purchase purchase = (Purchase) it.next();
                            handlePurchase(purchase);
                        }
                    } else {
                        logInfo("[queryPurchases v4] size is " + (list == null ? null : list.size()));
                    }
                }
                if (queryPurchasesCallback != null && notifyCallback) {
                    queryPurchasesCallback.onQueryPurchasesAsyncCallback(productType, list);
                }
            }
        });
    }

    /**
     * 按商品类型构造商品列表，通过queryProductDetailsAsync查询商品详情(v5)
     */
    private void queryInventoryV5(String productType) {
        // Unlike the purchase paths, a disconnected client here only reports onQueryError and does
        // not start a reconnect.
        try {
            if (!isReady()) {
                logError(productType + " [queryInventory v5] error: BillingClient is null or is not ready, try connect again!");

                if (queryListener != null) {
                    queryListener.onQueryError();
                }
                return;
            }

            // One Product entry is built per configured id of the requested type; a type other
            // than inapp or subs leaves the list empty. The response goes to
            // ProductDetailsResponseHandler, which fills productDetailsMap.
            List<QueryProductDetailsParams.Product> query_list = new ArrayList<QueryProductDetailsParams.Product>();

            if (productType.equals(BillingClient.ProductType.INAPP)) {

                for (String skuId : (List<String>) inAppSkus) {
                    logError("queryInventory v5 " + " 当前需要查询的商品id:" + skuId);
                    QueryProductDetailsParams.Product products =
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(skuId)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                    query_list.add(products);
                }

            } else if (productType.equals(BillingClient.ProductType.SUBS)) {


                for (String subId : (List<String>) subsSkus) {


                    logError("queryInventory v5" + " 当前需要查询的订阅id:" + subId);
                    QueryProductDetailsParams.Product products =
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(subId)
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build();
                    query_list.add(products);
                }
            }

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(query_list)
                            .build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseHandler(queryListener, productType));
        } catch (Exception e) {
            // Any exception while building or sending the query is only printed, so the listener
            // hears nothing in that case.
            e.printStackTrace();
        }

    }

    /**
     * 通过querySkuDetailsAsync查询商品详情(v4)
     */
    private void queryInventoryV4(String productType) {
        // Same not-ready rule as queryInventoryV5: it reports onQueryError and does not reconnect.
        try {
            if (!isReady()) {
                logError(productType + " [queryInventory v4] error: BillingClient is null or is not ready, try connect again!");
                if (queryListener != null) {
                    queryListener.onQueryError();
                }
                return;
            }
            // The whole id list goes out in one request; the response reaches
            // SkuDetailsResponseHandler, which fills skuDetailsMap.
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            if (productType.equals(BillingClient.SkuType.INAPP)) {
                params.setSkusList(inAppSkus)
                        .setType(BillingClient.SkuType.INAPP);
            } else if (productType.equals(BillingClient.SkuType.SUBS)) {
                params.setSkusList(subsSkus)
                        .setType(BillingClient.SkuType.SUBS);
            }
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseHandler(queryListener, productType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached details, or null for ids not yet loaded; the lookup finds an id only
     * after a v5 inventory response has included it.
     */
    public ProductDetails getProductDetails(String sku) {
        if (productDetailsMap == null) {
            return null;
        }
        try {
            return (ProductDetails) productDetailsMap.get(sku);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Same lookup against skuDetailsMap, which only the v4 inventory responses fill.
     */
    public SkuDetails getSkuDetails(String sku) {
        if (skuDetailsMap == null) {
            return null;
        }
        try {
            return (SkuDetails) skuDetailsMap.get(sku);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Classifies an id by the configured lists, not by Play data, and returns the sku-type
     * strings. In-app is checked first, so an id listed in both lists counts as in-app; an id in
     * neither returns null, which handlePurchase treats as not consumable.
     */
    public String getSkuType(String sku) {
        if (inAppSkus != null) {
            if (inAppSkus.contains(sku)) {
                return BillingClient.SkuType.INAPP;
            }
        }
        if (subsSkus != null) {
            if (subsSkus.contains(sku)) {
                return BillingClient.SkuType.SUBS;
            }
        }
        return null;
    }

    /**
     * Null-aware readiness check that the client calls use before touching billingClient.
     */
    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    /**
     * Buys an in-app product with no account or profile ids, using the details map that matches
     * the current useV5 value.
     */
    public void purchase(Activity activity, String sku) {

        if (useV5) {

            purchaseWithProductDetails(activity, sku, null, null);
        } else {

            purchaseWithSkuDetails(activity, sku, null, null);
        }
    }

    /**
     * Checks the id against productDetailsMap before launching. An empty map means inventory has
     * not loaded, so it reports an error and starts an in-app inventory query; the purchase is not
     * retried afterwards, so the caller must call again once onQuerySuccess arrives. Ids missing
     * from the map, or loaded as subscriptions, are rejected with onError.
     */
    public void purchaseWithProductDetails(Activity activity, String sku, String obfuscatedAccountId, String obfuscatedProfileId) {
        if (TextUtils.isEmpty(sku)) {
            if (purchaseListener != null) {
                purchaseListener.onError("skuid is null!");
            }
            return;
        }
        if (productDetailsMap == null || productDetailsMap.isEmpty()) {
            if (purchaseListener != null) {
                purchaseListener.onError("SDK init fail or SDK is initing!");
            }
            queryInAppInventory();
            return;
        }
        ProductDetails productDetails = (ProductDetails) productDetailsMap.get(sku);
        if (productDetails == null) {
            if (purchaseListener != null) {
                purchaseListener.onError("This skuid was't seted when sdk init!");
            }
            return;
        }
        if (!BillingClient.ProductType.INAPP.equals(productDetails.getProductType())) {
            if (purchaseListener != null) {
                purchaseListener.onError("This skuid's type is not 'inapp'!");
            }
            return;
        }

        launchPurchaseV5(activity, productDetails, obfuscatedAccountId, obfuscatedProfileId);
    }

    /**
     * Sku-details twin of purchaseWithProductDetails, using skuDetailsMap with the same checks and
     * messages.
     */
    public void purchaseWithSkuDetails(Activity activity, String sku, String obfuscatedAccountId, String obfuscatedProfileId) {
        if (TextUtils.isEmpty(sku)) {
            if (purchaseListener != null) {
                purchaseListener.onError("skuid is null!");
            }
            return;
        }
        if (skuDetailsMap == null || skuDetailsMap.isEmpty()) {
            if (purchaseListener != null) {
                purchaseListener.onError("SDK init fail or SDK is initing!");
            }
            queryInAppInventory();
            return;
        }
        SkuDetails skuDetails = (SkuDetails) skuDetailsMap.get(sku);
        if (skuDetails == null) {
            if (purchaseListener != null) {
                purchaseListener.onError("This skuid was't seted when sdk init!");
            }
            return;
        }
        if (!BillingClient.SkuType.INAPP.equals(skuDetails.getType())) {
            if (purchaseListener != null) {
                purchaseListener.onError("This skuid's type is not 'inapp'!");
            }
            return;
        }

        launchPurchaseV4(activity, skuDetails, obfuscatedAccountId, obfuscatedProfileId);
    }

    /**
     * Queries in-app history only; subscription history is never requested here. Results go to
     * purchaseHistoryCallback.
     */
    public void queryPurchaseHistory() {
        if (useV5) {
            queryPurchaseHistoryV5(BillingClient.ProductType.INAPP);
        } else {
            queryPurchaseHistoryV4(BillingClient.SkuType.INAPP);
        }
    }

    /**
     * With no in-app ids configured it only logs, so setInAppSkus must come before init for the
     * load at setup time to fetch anything.
     */
    public void queryInAppInventory() {
        if (inAppSkus != null && inAppSkus.size() > 0) {

            if (useV5) {
                queryInventoryV5(BillingClient.ProductType.INAPP);
            } else {
                queryInventoryV4(BillingClient.SkuType.INAPP);
            }
        } else {
            logError("Please set inAppSKUS config first!");
        }
    }

    /**
     * Same rule for subscription ids and setSubsSkus.
     */
    public void querySubsInventory() {
        if (subsSkus != null && subsSkus.size() > 0) {

            if (useV5) {
                queryInventoryV5(BillingClient.ProductType.SUBS);
            } else {
                queryInventoryV4(BillingClient.SkuType.SUBS);
            }
        } else {
            logError("Please set subsSKUS config first!");
        }
    }

    /**
     * The only caller that lets queryPurchasesCallback fire; the query at setup and the
     * already-owned recovery both run silently.
     */
    public void queryInAppPurchases() {
        if (useV5) {
            queryPurchasesV5(BillingClient.ProductType.INAPP, true);
        } else {
            queryPurchasesV4(BillingClient.SkuType.INAPP, true);
        }

    }

    public BillingManager setLogEnabled(boolean enable ){
        BillingConfig.setLogEnabled(enable);
        return INSTANCE;
    }

    /**
     * The verifier is called for each completed purchase in PurchasesUpdatedHandler; null skips
     * that step.
     */
    public BillingManager setPurchaseVerifier(PurchaseVerifier purchaseVerifier) {
        this.autoVerifyListener = purchaseVerifier;
        return INSTANCE;
    }



    public BillingManager setVerifyEnabled(boolean verifyEnabled) {
        BillingConfig.setVerifyEnabled(verifyEnabled);
        return INSTANCE;
    }

    /**
     * 商品消耗通知接口
     */

    public BillingManager setConsumeListener(ConsumeListener consumeListener) {
        this.consumeListener = consumeListener;
        return INSTANCE;
    }

    /**
     * 设置谷歌支付商品Id
     */
    public BillingManager setInAppSkus(String[] skus) {
        // A null or empty array keeps the previous list. Arrays.asList returns a fixed-size list
        // backed by the caller's array, so later writes to that array change the ids used here.
        if (skus != null && skus.length > 0) {
            inAppSkus = Arrays.asList(skus);
        }
        return INSTANCE;
    }

    public BillingManager setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
        return INSTANCE;
    }

    public BillingManager setQueryListener(QueryListener listener) {
        this.queryListener = listener;
        return INSTANCE;
    }

    public BillingManager setPurchaseHistoryCallback(PurchaseHistoryCallback callback) {
        this.purchaseHistoryCallback = callback;
        return INSTANCE;
    }

    public BillingManager setQueryPurchasesCallback(QueryPurchasesCallback callback) {
        this.queryPurchasesCallback = callback;
        return INSTANCE;
    }

    public BillingManager setExtraListener(ExtraListener extraListener) {
        this.extraListener = extraListener;
        return INSTANCE;
    }


    public BillingManager setSetupListener(SetupListener setupListener) {
        this.setupListener = setupListener;
        return INSTANCE;
    }


    public BillingManager setSubsSkus(String[] skus) {
        // Same keep-previous rule as setInAppSkus.
        if (skus != null && skus.length > 0) {
            this.subsSkus = Arrays.asList(skus);
        }
        return INSTANCE;
    }

    /**
     * 修改发货状态
     */
    public void updateDeliveryStatus(String orderId, int status) {
        // Reports an order's delivery status to the billing server. The plain JSON payload is
        // passed through CryptoUtil.encrypt and sent as the single sign field, and the reply body
        // is decoded as UTF-8 and passed through CryptoUtil.decrypt before parsing. Only code 200
        // counts as success; any other code or a network failure is logged, and this method does
        // not post again.
        try {
            JSONObject jo = new JSONObject();
            jo.put("market", 1);
            jo.put("orderId", orderId);
            jo.put("status", status);
            jo.put("packageName", AppConfig.packageName);
            String content = jo.toString();
            logInfo("--- updateStatus request: " + content);

            String sign = CryptoUtil.encrypt(content);
            JSONObject jo2 = new JSONObject();
            jo2.put("sign", sign);
            String url = "https://billing.example/iap/purchase/deliveryStatus";
            logInfo("onConsumeResponse 更新发货状态url：" + url);
            HttpClient.post(url, jo2.toString(), new HttpCallback() {
                @Override
                public void onFailure(HttpRequest request, IOException e) {
                    logInfo("[updateStatus] onFailure ==>" + e.getMessage());
                }

                @Override
                public void onResponse(HttpResponse response) {
                    try {
                        String body = new String(response.body, "utf-8");
                        body = CryptoUtil.decrypt(body);
                        logInfo("[updateStatus] onResponse ==>" + body);
                        JSONObject jo = new JSONObject(body);
                        int code = jo.optInt("code");
                        if (code == 200) {
                            logInfo("[updateStatus] onResponse send success!");
                        } else {
                            String msg = jo.optString("msg");
                            logInfo("[updateStatus] onResponse code==>" + code + " , msg==>" + msg + ", next will Resend.");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测是否连接成功,如连接失败则进行连接
     */
    public boolean ensureConnected() {
        // Returns true only when already connected. Otherwise it starts a connection and returns
        // false at once, with the outcome arriving later through the listener, so callers that get
        // false report an error or retry rather than wait. With no client, because init has not
        // run or Play was unavailable, it returns false and does nothing.
        if (null == billingClient) {
            logError("初始化失败:mBillingClient==null");
            return false;
        } else if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingServiceDisconnected() {
                    logError("初始化失败:onBillingServiceDisconnected");
                    // A dropped connection is reported as a setup error; nothing here reconnects,
                    // and the next client call that finds the client not ready does.
                    if (setupListener != null) {
                        setupListener.onSetupError();
                    }
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {

                    // The API family is chosen on every setup completion, including failed ones,
                    // before the response code is checked.
                    useV5 = PlayStoreHelper.isV5Supported(billingClient);
                    logError("[初始化成功] isFeatureSupported 检查是否支持v5版本:" + useV5);
                    retryCount = 0;

                    switch (billingResult.getResponseCode()) {
                        case BillingClient.BillingResponseCode.OK:

                            // Both inventory loads run on every successful connect, including
                            // reconnects, and add any ids missing from the details maps.
                            queryInAppInventory();
                            querySubsInventory();
                            //3秒后查询已购买的一次性商品
                            TaskScheduler.getInstance().postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    // Three seconds after setup, owned in-app purchases are
                                    // re-read without notifying the callback, so leftover
                                    // unacknowledged or unconsumed ones get handled.
                                    if (BillingManager.useV5) {
                                        queryPurchasesV5(BillingClient.ProductType.INAPP, false);
                                    } else {
                                        queryPurchasesV4(BillingClient.ProductType.INAPP, false);
                                    }
                                }
                            }, 3000);

                            // onSetupSuccess fires right after the queries are sent and before any
                            // inventory has arrived, so a purchase started from it may still get
                            // the empty-map error.
                            if (setupListener != null) {
                                setupListener.onSetupSuccess();
                            }
                            break;
                        default:
                            int responseCode = billingResult.getResponseCode();
                            logError("初始化失败:onError:code=" + responseCode);
                            if (setupListener != null) {
                                setupListener.onSetupFail(responseCode);
                            }
                            break;
                    }
                }
            });
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the client only once; a later call while billingClient exists only logs. The
     * application context is kept so no activity is held. Pending purchases are enabled for
     * one-time products and prepaid plans, which is how the pending state reaches
     * onPurchasePending. Set listeners and ids before this call, because setup queries inventory
     * right away and may call setupListener.
     */
    public BillingManager init(Context context) {
        logInfo("Acme Google Purchase SDK Version: " + BillingConfig.getSdkVersion());
        if (billingClient == null) {
            this.context = context.getApplicationContext();
            // When PlayStoreHelper.isAvailable reports false, no client is built, so every later
            // call sees a null client and fails at once.
            if (PlayStoreHelper.isAvailable(this.context)) {
                clientBuilder = BillingClient.newBuilder(this.context);
                PendingPurchasesParams.Builder builder = PendingPurchasesParams.newBuilder();
                builder.enableOneTimeProducts();
                builder.enablePrepaidPlans();
                billingClient = clientBuilder.setListener(new PurchasesUpdatedHandler()).enablePendingPurchases(builder.build()).build();


                ensureConnected();

            } else {
                logError("警告:GooglePlay服务处于不可用状态，请检查");
                if (setupListener != null) {
                    setupListener.onSetupError();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Public entry point for consumption; it starts with one retry allowed.
     */
    public void consume(final String purchaseToken) {
        consumePurchase(purchaseToken, true);
    }

    /**
     * onSetupSuccess and onSetupFail come from a finished setup with OK or another code;
     * onSetupError comes from Play being unavailable at init or from the service disconnecting.
     */
    public interface SetupListener {
        void onSetupSuccess();

        void onSetupError();

        void onSetupFail(int errorCode);
    }

    public interface ExtraListener {
    }

    /**
     * onError covers the local checks and a disconnected client before the flow opens; the other
     * methods report Play's purchase-update results.
     */
    public interface PurchaseListener {
        void onPurchaseCompleted(int responseCode, Purchase purchase);

        void onPurchasePending(int responseCode, Purchase purchase);

        void onPurchaseFailed(int responseCode);

        void onPurchaseCancelled();

        void onError(String msg);
    }

    /**
     * onRepeatConsume is sent for ITEM_NOT_OWNED and is treated as already consumed. onConsumeFail
     * gets Play's code after the retry is spent, or 204 when the client was still disconnected.
     */
    public interface ConsumeListener {
        void onConsumeSuccess(String purchaseToken);

        void onRepeatConsume(String purchaseToken);

        void onConsumeFail(int errorCode, String purchaseToken);


    }

    /**
     * onQueryError means the client was not ready; onQueryFail still receives whatever products
     * were parsed.
     */
    public interface QueryListener {
        void onQuerySuccess(String productType, List<ProductInfo> products);

        void onQueryFail(int errorCode, String productType, List<ProductInfo> products);

        void onQueryError();
    }

    public interface PurchaseHistoryCallback {
        void onPurchaseHistoryResponse(String productType, int responseCode, List<Purchase> purchases);
    }

    public interface QueryPurchasesCallback {
        void onQueryPurchasesAsyncCallback(String productType, List<Purchase> purchases);
    }

    /**
     * Receives the results of launched purchase flows from the client built in init.
     */
    private class PurchasesUpdatedHandler implements PurchasesUpdatedListener {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
            if (purchaseListener == null) {
                logError("警告:接收到购买回调，但购买商品接口为Null，请设置购买接口。eg:setOnPurchaseFinishedListener()");
            }
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                Iterator<Purchase> it = purchases.iterator();
                while (it.hasNext()) {
                    Purchase purchase = it.next();
                    // Purchases in state 1 are handled, reported as completed, then passed to the
                    // verifier. State 2 is only reported as pending and is not acknowledged. Any
                    // other state is skipped without a callback.
                    if (purchase.getPurchaseState() == 1) {
                        // handlePurchase runs before the listeners, so the acknowledgement and any
                        // consumption are already requested when onPurchaseCompleted is called.
                        handlePurchase(purchase);
                        if (purchaseListener != null) {
                            purchaseListener.onPurchaseCompleted(responseCode, purchase);
                        }
                        if (autoVerifyListener != null) {
                            logInfo("onPurchaseCompleted -> AutoVerifyPurchase");
                            autoVerifyListener.verifyPurchase(responseCode, purchase);
                        }

                    } else if (purchase.getPurchaseState() == 2) {
                        logInfo("[onPurchasePending] responseCode: " + responseCode);
                        if (purchaseListener != null) {
                            purchaseListener.onPurchasePending(responseCode, purchase);
                        }
                    }
                }

            } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseCancelled();
                }
            } else {
                logError("[onPurchaseFailed] responseCode: " + responseCode);

                // When Play says the item is already owned and auto-consume is on, owned in-app
                // purchases are re-read silently, and handlePurchase then consumes them so the
                // product can be bought again. The listener still gets onPurchaseFailed for this
                // attempt.
                if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
                        && BillingConfig.isAutoConsumeEnabled()) {

                    if (useV5) {
                        queryPurchasesV5(BillingClient.ProductType.INAPP, false);
                    } else {
                        queryPurchasesV4(BillingClient.ProductType.INAPP, false);
                    }
                }

                if (purchaseListener != null) {
                    purchaseListener.onPurchaseFailed(responseCode);
                }
            }
        }
    }

    /**
     * retryOnFail is the flag from consumePurchase, true only on the first attempt.
     */
    private class ConsumeResponseHandler implements ConsumeResponseListener {
        boolean retryOnFail = true;

        public ConsumeResponseHandler(boolean retry) {
            this.retryOnFail = retry;
        }

        @Override
        public void onConsumeResponse(final BillingResult billingResult, final String purchaseToken) {
            if (consumeListener == null) {
                logError("警告:接收到消耗商品回调，但消耗商品接口为Null，请设置消耗商品回调接口。eg:setOnConsumeFinishedListener()");
            }
            int responseCode = billingResult.getResponseCode();
            logInfo("[onConsumeResponse] responseCode: " + responseCode);

            if (responseCode == BillingClient.BillingResponseCode.OK) {
                if (consumeListener != null) {
                    consumeListener.onConsumeSuccess(purchaseToken);
                }

            } else {
                // A failure may come from a lost connection, so a reconnect is started before
                // choosing between retry and failure.
                if (!isReady()) {
                    ensureConnected();
                }

                // Trace: the first attempt returns ERROR with retryOnFail true, so a retry is
                // scheduled; the retry returns ERROR with retryOnFail false and reaches
                // onConsumeFail(code). ITEM_NOT_OWNED never retries.
                if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                    if (consumeListener != null) {
                        consumeListener.onRepeatConsume(purchaseToken);
                    }
                } else if (responseCode != BillingClient.BillingResponseCode.ITEM_NOT_OWNED && retryOnFail) {
                    //若不是已消耗&&还在重试次数内
                    scheduleConsumeRetry(purchaseToken);
                } else {
                    //确定消耗失败(不再重试)
                    if (consumeListener != null) {
                        consumeListener.onConsumeFail(responseCode, purchaseToken);
                    }
                }
            }
        }
    }

    /**
     * Fixes the listener and type at query time, so a later setQueryListener does not redirect a
     * response already in flight.
     */
    private class SkuDetailsResponseHandler implements SkuDetailsResponseListener {

        private QueryListener queryListener;
        private String productType;

        public SkuDetailsResponseHandler(QueryListener listener, String productType) {
            this.queryListener = listener;
            this.productType = productType;
        }

        @Override
        public void onSkuDetailsResponse(final BillingResult billingResult,
                                         final List<SkuDetails> skuDetailsList) {
            int responseCode = billingResult.getResponseCode();
            List<ProductInfo> products = new ArrayList<ProductInfo>();
            try {
                // The map is recreated if null and only gains ids it lacks, so the first details
                // loaded for an id stay for the life of the process.
                if (skuDetailsMap == null) {
                    skuDetailsMap = new HashMap();

                }
                if(skuDetailsList != null ){
                    for (SkuDetails skuDetails : skuDetailsList) {

                        if (!skuDetailsMap.containsKey(skuDetails.getSku())) {
                            skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                        }
                        ProductInfo p = new ProductInfo();
                        p.fromSkuDetails(skuDetails);
                        products.add(p);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no listener the map is still filled, so purchases keep working without a query
            // listener.
            if (queryListener == null) {
                logError("警告:接收到查询商品回调，但查询商品接口为Null，请设置购买接口。eg:setOnQueryFinishedListener()");
                return;
            }
            // Success needs both an OK code and a list. Otherwise onQueryFail gets the code and
            // whatever was parsed, which may be an empty list.
            if (responseCode == BillingClient.BillingResponseCode.OK
                    && skuDetailsList != null) {
                queryListener.onQuerySuccess(productType, products);

            } else {
                logInfo("[onQueryFail v4] responseCode: " + responseCode + "\n" + billingResult.getDebugMessage());
                queryListener.onQueryFail(responseCode, productType, products);
            }
        }
    }


    /**
     * Product-details counterpart of SkuDetailsResponseHandler that fills productDetailsMap, keyed
     * by product id, with the same first-wins and reporting rules.
     */
    private class ProductDetailsResponseHandler implements ProductDetailsResponseListener {

        private QueryListener queryListener;
        private String productType;

        public ProductDetailsResponseHandler(QueryListener listener, String productType) {
            this.queryListener = listener;
            this.productType = productType;
        }

        @Override
        public void onProductDetailsResponse(BillingResult billingResult,
                                             List<ProductDetails> productDetailsList) {
            int responseCode = billingResult.getResponseCode();
            List<ProductInfo> products = new ArrayList<ProductInfo>();
            try {
                if (productDetailsMap == null) {
                    productDetailsMap = new HashMap<>();
                }
                if(productDetailsList != null ){
                    for (ProductDetails productDetails : productDetailsList) {
                        if (!productDetailsMap.containsKey(productDetails.getProductId())) {
                            productDetailsMap.put(productDetails.getProductId(), productDetails);
                        }
                        ProductInfo p = new ProductInfo();
                        p.fromProductDetails(productDetails);
                        products.add(p);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (queryListener == null) {
                logError("警告:接收到查询商品回调，但查询商品接口为Null，请设置购买接口。eg:setOnQueryFinishedListener()");
                return;
            }
            if (responseCode == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                queryListener.onQuerySuccess(productType, products);

            } else {

                logInfo("[onQueryFail  v5] responseCode: " + responseCode + "\n" + billingResult.getDebugMessage());
                queryListener.onQueryFail(responseCode, productType, products);
            }
        }
    }
}
