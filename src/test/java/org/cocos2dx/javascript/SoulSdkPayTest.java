/*
 * Drives the purchase path through SoulSdk. goods() loads a catalog, and pay starts a purchase.
 * The billing client's next flow decides whether the purchase ends paid, pending or, when no flow
 * is set, cancelled. Outcomes are read from the script events and from the bodies StubServer
 * received. The tests check that a payment is verified with the server, credited once and consumed
 * so it can be bought again, and that an owned but unverified purchase is recovered later.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.cocos.lib.CocosLocalStorage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.billing.verify.BillingManager;
import crypto.CryptoUtil;
import stubserver.StubServer;

public class SoulSdkPayTest extends ShellTestBase {
    private static final String GEM = "gem_100";
    /**
     * Only the start of the success event, so the rest of its JSON can vary while count matches by
     * prefix.
     */
    private static final String SUCCESS = "SOUl_SDK_PAY_EVT_RE {\"handle\":\"success\",\"productId\":\"gem_100\"";

    private static void goods() {
        // Prices are in micros, so 990000 is 0.99 USD, shown as "$0.99".
        BillingClient.addProduct(GEM, BillingClient.ProductType.INAPP, 990000, "USD", "$0.99");
        BillingClient.addProduct("gem_500", BillingClient.ProductType.INAPP, 4990000, "USD", "$4.99");
        // The game's catalog arrives as a JSON array; idle lets the store query post its results
        // before any price is read.
        SoulSdk.getGoodsInfo("[{\"product\":\"gem_100\",\"price\":0.99},{\"product\":\"gem_500\",\"price\":4.99}]");
        idle();
    }

    private static List<String> payEvents() {
        // Keeps only pay events, so ad and attribution events sent at startup don't disturb the
        // list comparisons.
        return scriptEvents().stream().filter(event -> event.contains("_PAY_")).collect(Collectors.toList());
    }

    private static long count(String prefix) {
        return scriptEvents().stream().filter(event -> event.startsWith(prefix)).count();
    }

    @Test
    public void catalogGivesPricesOnlyForWhatTheStoreHolds() {
        goods();
        // These checks return 1 for true and 0 for false.
        assertEquals(1, SoulSdk.isCanPay());
        assertEquals(1, SoulSdk.isConnection());
        assertEquals("$0.99", SoulSdk.getPrice(GEM));
        assertEquals("$4.99", SoulSdk.getPrice("gem_500"));

        SoulSdk.getGoodsInfo("[{\"product\":\"ruby\",\"price\":1.0}]");
        idle();
        // ruby is in the game's catalog but not in the store, so it has no price and reads as ???.
        assertEquals("???", SoulSdk.getPrice("ruby"));
    }

    @Test
    public void catalogThatTheStoreLacksCannotPay() {
        SoulSdk.getGoodsInfo("[{\"product\":\"ruby\",\"price\":1.0}]");
        idle();
        // When none of the requested products is in the store, both checks read 0 even though the
        // store package is installed.
        assertEquals(0, SoulSdk.isCanPay());
        assertEquals(0, SoulSdk.isConnection());
    }

    @Test
    public void paidPurchaseIsVerifiedCreditedOnceAndConsumed() throws Exception {
        goods();
        SoulSdk.pay("ruby");
        idle();
        // An unknown product sends no pay event at all.
        assertTrue(payEvents().isEmpty());
        SoulSdk.pay(GEM);
        idle();
        // No flow was set, so the purchase ends cancelled: first an item CANCEL event, then a quit
        // result.
        assertEquals(List.of("SOUl_SDK_PAY_ITEM_CANCEL gem_100", "SOUl_SDK_PAY_EVT_RE {\"handle\":\"quit\",\"productId\":\"gem_100\"}"), payEvents());

        // Bought before the attribution has arrived.
        Adjust.resetForTest();
        BillingClient.setNextFlow(BillingClient.Flow.PAY);
        SoulSdk.pay(GEM);
        // Crediting and verification finish off the main thread, so both events are awaited before
        // anything is counted.
        await(() -> count("SOUl_SDK_PAY_ITEM_SUC gem_100") == 1 && count("SOUL_SDK_PAY_VERIFY gem_100") == 1);
        idle();
        assertEquals(1, count(SUCCESS));
        // The sign field of the delivery-status body decrypts to JSON whose orderId must match the
        // one sent to the script.
        String orderId = new JSONObject(CryptoUtil.decrypt(new JSONObject(StubServer.lastBody(StubServer.DELIVERY_STATUS))
                .getString("sign"))).getString("orderId");
        // The verify event joins product, order id and 0 with {&&}.
        assertTrue(scriptEvents().contains("SOUL_SDK_PAY_VERIFY gem_100{&&}" + orderId + "{&&}0"));

        // Consumed, so it can be bought again.
        BillingClient.setNextFlow(BillingClient.Flow.PAY);
        SoulSdk.pay(GEM);
        // A second success can only come if the first purchase was consumed.
        await(() -> count(SUCCESS) == 2);
        assertEquals(2, count("SOUl_SDK_PAY_ITEM_SUC gem_100"));
    }

    @Test
    public void invalidPurchaseFailsStaysOwnedAndIsCreditedByQueryMakeOrder() throws Exception {
        goods();
        // route returns the route it replaces, so finally restores the normal verifier even if pay
        // or await throws; the replacement reports purchaseState 1 and an empty orderId.
        StubServer.Route verify = StubServer.route(StubServer.PAY_VERIFY, body -> "{\"resdata\":{\"purchaseState\":1,"
                + "\"consumptionState\":0,\"purchaseType\":0,\"orderId\":\"\"}}");
        try {
            BillingClient.setNextFlow(BillingClient.Flow.PAY);
            SoulSdk.pay(GEM);
            await(() -> count("SOUl_SDK_PAY_EVT_RE {\"handle\":\"failed\"") == 1);
        } finally {
            StubServer.route(StubServer.PAY_VERIFY, verify);
        }
        // A failed verification credits nothing, which leaves the purchase owned.
        assertEquals(0, count("SOUl_SDK_PAY_ITEM_SUC"));

        // With the normal verify route back, queryMakeOrder finds the owned purchase and credits
        // it once.
        SoulSdk.queryMakeOrder();
        idle();
        assertEquals(1, count(SUCCESS));

        BillingClient.setNextFlow(BillingClient.Flow.PEND);
        SoulSdk.pay(GEM);
        idle();
        // A PEND flow ends in the pending event instead of a success.
        assertEquals(1, count("SOUl_SDK_PAY_ITEM_PENDING gem_100"));
    }

    @Test
    public void purchaseWithoutLoadedDetailsIsVerifiedByTheBillingServerAfterThreeSeconds() throws Exception {
        goods();
        BillingClient.setNextFlow(BillingClient.Flow.PAY);
        SoulSdk.pay(GEM);
        // Runs only the first queued task, so the flow has started but not yet finished.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The flow is under way: its details go missing before it ends.
        Field details = BillingManager.class.getDeclaredField("productDetailsMap");
        details.setAccessible(true);
        ((Map<?, ?>) details.get(BillingManager.getInstance())).clear();
        idle();
        // Without details, verification does not happen at once, so no verify result has arrived
        // yet.
        assertEquals(0, count("SOUl_SDK_PAY_EVT_VERIFY_RE"));
        // Moving the clock three seconds fires the delayed check by the billing server; its state
        // 1 result leads to the single success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> count("SOUl_SDK_PAY_EVT_VERIFY_RE {\"state\":1") == 1);
        assertEquals(1, count(SUCCESS));
    }

    @Test
    public void historyQueriesRunOnlyWhileConnected() throws Exception {
        // The billing callbacks leave their traces only on System.out, so it is captured here and
        // restored in finally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            goods();
            SoulSdk.queryHistoryOrder();
            SoulSdk.resumeHistoryOrder();
            idle();
            // split with limit -1 keeps the trailing empty piece, so length minus one counts
            // occurrences: "xAyA" gives 3 pieces, so 2 matches, one for each history call.
            assertEquals(2, printed.toString().split("onPurchaseHistoryResponse", -1).length - 1);

            // A second startApp resets the app, and removing the store package afterwards leaves
            // the new billing setup with no store.
            startApp();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.android.vending");
            printed.reset();
            goods();
            SoulSdk.queryMakeOrder();
            SoulSdk.queryHistoryOrder();
            SoulSdk.resumeHistoryOrder();
            idle();
            // While unconnected, none of the three queries reaches its callback.
            assertFalse(printed.toString().contains("onQueryPurchasesAsyncCallback"));
            assertFalse(printed.toString().contains("onPurchaseHistoryResponse"));
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void postExceptionSendsTheReportOnceForTheSameError() {
        // The stored level goes into the report along with the message, the stack and the package
        // name.
        CocosLocalStorage.setItem("level", "7");
        SoulSdk.postException("crash", "boom", "at x");
        String report = StubServer.lastBody(StubServer.EXCEPTION);
        assertTrue(report.contains("{\"message\":\"boom\",\"stack\":\"at x\"}"));
        assertTrue(report.contains("\"level\":\"7\""));
        assertTrue(report.contains(activity.getPackageName()));

        CocosLocalStorage.setItem("level", "8");
        SoulSdk.postException("crash", "boom", "at x");
        // The same message and stack again send nothing new, even though level changed; a new
        // message is sent and picks up level 8.
        assertEquals(report, StubServer.lastBody(StubServer.EXCEPTION));
        SoulSdk.postException("crash", "bang", "at y");
        assertTrue(StubServer.lastBody(StubServer.EXCEPTION).contains("\"level\":\"8\""));
    }
}
