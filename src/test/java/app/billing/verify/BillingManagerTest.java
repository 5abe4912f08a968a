/*
 * Runs the billing singleton through its public calls against a stub billing client and a stub
 * HTTP server. Every listener callback is recorded as a string in heard, and each test compares
 * that sequence with what it expects. reset gives each test a fresh client field, empty product
 * maps, no pending verify retry, an installed store app and one product. setUp registers this
 * class as every listener and idles the main looper until setup and the product query have
 * reported. Purchases go through buy, which chooses how the stub flow ends; verify and delivery
 * results come over HTTP and are awaited by polling.
 */
package app.billing.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import billing.OrderInfo;
import crypto.CryptoUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest implements BillingManager.SetupListener, BillingManager.QueryListener,
        BillingManager.ConsumeListener, BillingManager.ExtraListener, BillingManager.PurchaseListener,
        BillingManager.PurchaseHistoryCallback, BillingManager.QueryPurchasesCallback,
        PurchaseVerifier.PurchaseListener {
    private static final String GEM = "gem";
    private static final String STORE_APP = "com.android.vending";
    /**
     * gold is also set as an in-app sku in setUp but never added to the stub, so only gem is
     * listed.
     */
    private static final String GEM_LISTED = "querySuccess inapp [gem $0.99 990000 USD]";

    /**
     * Callbacks in arrival order; tests clear it after setUp so they assert only on their own
     * events.
     */
    private final List<String> heard = new ArrayList<String>();
    /**
     * Set by the completed and pending callbacks and returned by buy.
     */
    private Purchase lastPurchase;
    private Activity activity;

    @Before
    public void reset() throws Exception {
        StubServer.start();
        BillingClient.reset();
        BillingManager manager = BillingManager.getInstance();
        // The singleton survives between tests; its private billingClient field is nulled by
        // reflection so no client from an earlier test remains.
        Field client = BillingManager.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        client.set(manager, null);
        // The v5 flag and both product maps live on the singleton too, so they are reset for every
        // test.
        BillingManager.useV5 = false;
        manager.productDetailsMap.clear();
        manager.skuDetailsMap.clear();
        // No verify retry stays marked as scheduled from an earlier test.
        PurchaseVerifier.getInstance().retryScheduled = false;
        activity = Robolectric.buildActivity(Activity.class).get();
        PackageInfo store = new PackageInfo();
        store.packageName = STORE_APP;
        // Installs the same package name that PlayStoreHelper looks for, so setup finds a store
        // app; some tests remove it again.
        shadowOf(activity.getPackageManager()).installPackage(store);
        // The only product in the stub: gem at 990000 micros, that is 0.99 USD, shown as $0.99.
        BillingClient.addProduct(GEM, BillingClient.ProductType.INAPP, 990000, "USD", "$0.99");
    }

    /** As SoulPay.getGoodsInfo sets the library up (SoulPay's mode is 15; 16 turns auto-consume on). */
    private void setUp(int mode) {
        PurchaseVerifier.getInstance().setMode(mode).setListener(this).init(activity);
        BillingManager.getInstance().setVerifyEnabled(false).setLogEnabled(false).setPurchaseVerifier(null)
                .setInAppSkus(new String[] {GEM, "gold"}).setSubsSkus(null).setSetupListener(this)
                .setQueryListener(this).setExtraListener(this).setPurchaseListener(this).setConsumeListener(this)
                .setPurchaseHistoryCallback(this).setQueryPurchasesCallback(this).init(activity);
        // Runs the queued main-looper work, so setup and the product query have reported before
        // anything is asserted.
        idle();
    }

    @Test
    public void connectsAndListsTheStoreProducts() {
        setUp(15);
        // Setup success comes before the listing, and gem's product details can be looked up
        // afterwards.
        assertEquals(Arrays.asList("setupSuccess", GEM_LISTED), heard);
        assertNotNull(BillingManager.getInstance().getProductDetails(GEM));
    }

    @Test
    public void listsSkuDetailsWhenTheStoreLacksProductDetails() {
        // When product details are unsupported the same listing arrives, but it is held only as
        // sku details.
        BillingClient.setProductDetailsSupported(false);
        setUp(15);
        assertEquals(Arrays.asList("setupSuccess", GEM_LISTED), heard);
        assertNotNull(BillingManager.getInstance().getSkuDetails(GEM));
        assertNull(BillingManager.getInstance().getProductDetails(GEM));
    }

    @Test
    public void setupWithoutTheStoreAppReportsSetupError() {
        // With no store app, setup reports setupError and no product query follows.
        shadowOf(activity.getPackageManager()).removePackage(STORE_APP);
        setUp(15);
        assertEquals(Arrays.asList("setupError"), heard);
    }

    @Test
    public void paidPurchaseIsAcknowledgedAndConsumedAtOnce() {
        // Mode 16 consumes a completed purchase without any consume call from the test.
        setUp(16);
        heard.clear();
        String token = buy(BillingClient.Flow.PAY).getPurchaseToken();
        BillingManager.getInstance().queryPurchaseHistory();
        idle();
        // The history lists the token as acknowledged, and a repeatConsume for the same token
        // follows the history answer.
        assertEquals(Arrays.asList("completed " + token, "consumeSuccess " + token,
                "history [" + token + " acknowledged]", "repeatConsume " + token), heard);
    }

    @Test
    public void cancelledPendingAndUnknownPurchasesReachTheirCallbacks() {
        setUp(15);
        heard.clear();
        // A cancelled flow reaches onPurchaseCancelled and sets no lastPurchase.
        buy(BillingClient.Flow.CANCEL);
        String token = buy(BillingClient.Flow.PEND).getPurchaseToken();
        // ruby is not among the skus set in setUp, so this purchase ends in onError with the
        // library's message.
        BillingManager.getInstance().purchase(activity, "ruby");
        idle();
        assertEquals(Arrays.asList("cancelled", "pending " + token,
                "error This skuid was't seted when sdk init!"), heard);
    }

    @Test
    public void ownedPurchasesAndHistoryReachTheirCallbacksAndAConsumeHoldsOnce() {
        setUp(15);
        String token = buy(BillingClient.Flow.PAY).getPurchaseToken();
        heard.clear();
        BillingManager manager = BillingManager.getInstance();
        manager.queryInAppPurchases();
        manager.queryPurchaseHistory();
        manager.consume(token);
        // All three calls are queued before one idle, so their answers arrive in call order.
        idle();
        // Consuming the already consumed token gives repeatConsume, not a second success.
        manager.consume(token);
        idle();
        String owned = "[" + token + " acknowledged]";
        assertEquals(Arrays.asList("owned " + owned, "history " + owned, "consumeSuccess " + token,
                "repeatConsume " + token), heard);
    }

    @Test
    public void consumeWhileNotConnectedIsTriedOnceMoreAfterThreeSeconds() {
        // Without the store app, setup fails and the consume below finds no connection.
        shadowOf(activity.getPackageManager()).removePackage(STORE_APP);
        setUp(15);
        heard.clear();
        BillingManager.getInstance().consume("t1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        // Nothing is heard at 2.9 s.
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // At 3.0 s a single failure arrives for the same token, with code 204.
        assertEquals(Arrays.asList("consumeFail 204 t1"), heard);
    }

    @Test
    public void deliveryStatusIsPostedEncryptedAndTheAnswerRead() throws Exception {
        setUp(15);
        // Logging must be on, because statusAnswered detects the server's answer from a log line.
        BillingManager.getInstance().setLogEnabled(true);
        BillingManager.getInstance().updateDeliveryStatus("ORDER.7", 1);
        // Polls up to 500 times at 20 ms; unlike awaitVerify, this loop does not idle the main
        // looper.
        for (int i = 0; i < 500 && !statusAnswered(); i++) {
            Thread.sleep(20);
        }
        String sign = new JSONObject(StubServer.lastBody(StubServer.DELIVERY_STATUS)).getString("sign");
        // The posted body's sign field decrypts to JSON holding the order id, the status and the
        // package name.
        JSONObject sent = new JSONObject(CryptoUtil.decrypt(sign));
        assertEquals("ORDER.7 1 " + activity.getPackageName(),
                sent.get("orderId") + " " + sent.get("status") + " " + sent.get("packageName"));
        assertTrue(statusAnswered());
    }

    /** BillingManager logs this once it has decrypted and read the answer {"code":200}. */
    private static boolean statusAnswered() {
        return ShadowLog.getLogsForTag("SDK_Acme_Billing").stream().anyMatch(log -> log.msg.endsWith("send success!"));
    }

    @Test
    public void verifyReportsAPaidTokenValid() throws Exception {
        setUp(15);
        Purchase purchase = buy(BillingClient.Flow.PAY);
        PurchaseVerifier.getInstance().verifyPurchase(0, purchase);
        // The paid purchase verifies with state 0, plus the product id, the order id and the
        // stub's three price fields.
        assertEquals("verifyFinish 0 gem " + purchase.getOrderId() + " $0.99 990000 USD", awaitVerify());
    }

    @Test
    public void verifyReportsAnUnpaidTokenInvalidAndAFailedCallAsError() throws Exception {
        setUp(15);
        Purchase pending = buy(BillingClient.Flow.PEND);
        PurchaseVerifier.getInstance().verifyPurchase(0, pending);
        // A pending purchase is reported with state 1 and the same fields.
        assertEquals("verifyFinish 1 gem " + pending.getOrderId() + " $0.99 990000 USD", awaitVerify());
        // Replaces the verify route with one that throws; route returns the route it replaced, and
        // the finally block restores it for later calls.
        StubServer.Route verify = StubServer.route(StubServer.VERIFY, body -> {
            throw new IOException("down");
        });
        try {
            PurchaseVerifier.getInstance().verifyPurchase(0, pending);
            // The failed call arrives as verifyError with type -1 and the purchase token.
            assertEquals("verifyError -1 " + pending.getPurchaseToken(), awaitVerify());
        } finally {
            StubServer.route(StubServer.VERIFY, verify);
        }
    }

    @Test
    public void verifyBeforeProductDetailsAreLoadedIsRetriedOnceAfterThreeSeconds() throws Exception {
        setUp(15);
        Purchase purchase = buy(BillingClient.Flow.PAY);
        // Without loaded product details, the verify has no product data to read.
        BillingManager.getInstance().productDetailsMap.clear();
        heard.clear();
        PurchaseVerifier.getInstance().verifyPurchase(0, purchase);
        idle();
        // After idling, the only event is a new product listing; no verify result has come yet.
        assertEquals(Arrays.asList(GEM_LISTED), heard);
        // Three seconds later the single retry runs and finishes as it would for a product whose
        // details were loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("verifyFinish 0 gem " + purchase.getOrderId() + " $0.99 990000 USD", awaitVerify());
    }

    private Purchase buy(BillingClient.Flow flow) {
        // The stub ends the next purchase flow this way: paid, pending or cancelled.
        BillingClient.setNextFlow(flow);
        BillingManager.getInstance().purchase(activity, GEM);
        idle();
        // After a cancelled flow neither purchase callback runs, so this returns whatever
        // lastPurchase held before.
        return lastPurchase;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (10 s at most) for the next verify result, which comes over HTTP. */
    private String awaitVerify() throws InterruptedException {
        // Only entries added after this call are checked.
        int start = heard.size();
        for (int i = 0; i < 500 && heard.subList(start, heard.size()).stream().noneMatch(e -> e.startsWith("verify")); i++) {
            Thread.sleep(20);
            // Idling on each round delivers results that were posted to the main looper.
            idle();
        }
        // Returns the latest entry; after a timeout that is simply whatever came last.
        return heard.get(heard.size() - 1);
    }

    private static String tokens(List<Purchase> purchases) {
        // One acknowledged purchase t gives "[t acknowledged]"; an empty list gives "[]".
        return purchases.stream().map(p -> p.getPurchaseToken() + (p.isAcknowledged() ? " acknowledged" : ""))
                .collect(Collectors.joining(", ", "[", "]"));
    }

    @Override
    public void onSetupSuccess() {
        heard.add("setupSuccess");
    }

    @Override
    public void onSetupError() {
        heard.add("setupError");
    }

    @Override
    public void onSetupFail(int errorCode) {
        heard.add("setupFail " + errorCode);
    }

    @Override
    public void onQuerySuccess(String productType, List<ProductInfo> products) {
        // Each product is recorded as id, display price, micros and currency, for example "gem
        // $0.99 990000 USD".
        heard.add("querySuccess " + productType + " " + products.stream()
                .map(p -> p.productId + " " + p.price + " " + p.priceAmountMicros + " " + p.currencyCode)
                .collect(Collectors.joining(", ", "[", "]")));
    }

    @Override
    public void onQueryFail(int errorCode, String productType, List<ProductInfo> products) {
        // Only the error code is recorded; the product list is ignored.
        heard.add("queryFail " + errorCode);
    }

    @Override
    public void onQueryError() {
        heard.add("queryError");
    }

    @Override
    public void onPurchaseCompleted(int responseCode, Purchase purchase) {
        lastPurchase = purchase;
        heard.add("completed " + purchase.getPurchaseToken());
    }

    @Override
    public void onPurchasePending(int responseCode, Purchase purchase) {
        lastPurchase = purchase;
        heard.add("pending " + purchase.getPurchaseToken());
    }

    @Override
    public void onPurchaseFailed(int responseCode) {
        heard.add("failed " + responseCode);
    }

    @Override
    public void onPurchaseCancelled() {
        heard.add("cancelled");
    }

    @Override
    public void onError(String msg) {
        heard.add("error " + msg);
    }

    @Override
    public void onConsumeSuccess(String purchaseToken) {
        heard.add("consumeSuccess " + purchaseToken);
    }

    @Override
    public void onRepeatConsume(String purchaseToken) {
        heard.add("repeatConsume " + purchaseToken);
    }

    @Override
    public void onConsumeFail(int errorCode, String purchaseToken) {
        heard.add("consumeFail " + errorCode + " " + purchaseToken);
    }

    @Override
    public void onPurchaseHistoryResponse(String productType, int responseCode, List<Purchase> purchases) {
        heard.add("history " + tokens(purchases));
    }

    @Override
    public void onQueryPurchasesAsyncCallback(String productType, List<Purchase> purchases) {
        heard.add("owned " + tokens(purchases));
    }

    @Override
    public void onVerifyFinish(OrderInfo o) {
        // Recorded as state, product id, order id, formatted price, micros and currency, the form
        // the verify assertions build.
        heard.add("verifyFinish " + o.getVerifyState() + " " + o.getProductId() + " " + o.getOrderId() + " "
                + o.getFormattedPrice() + " " + o.getPriceAmountMicros() + " " + o.getCurrencyCode());
    }

    @Override
    public void onVerifyError(int verifyType, OrderInfo o) {
        heard.add("verifyError " + verifyType + " " + o.getPurchaseToken());
    }
}
