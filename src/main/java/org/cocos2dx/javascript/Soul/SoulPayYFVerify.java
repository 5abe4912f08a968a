/*
 * Sends finished purchases to SoulPayVerify for server verification, then acts on its answer.
 * addValue takes the price and currency from the product's one-time offer and passes them, with
 * the purchase token and product id, to SoulPayVerify on a single worker thread. SoulPayVerify
 * reports back through VerifyEventListener, which getInstance registers, and both results are
 * moved to the main thread. On success the token is recorded, SoulPay is told to deliver, and the
 * token is consumed through BillingManager. On failure the script side receives a "failed" event
 * with the product id.
 */
package org.cocos2dx.javascript.Soul;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.javascript.SoulSdk;
import org.json.JSONException;
import org.json.JSONObject;

import app.billing.verify.BillingManager;

/**
 * 本地验单：订单交给 SoulPayVerify 向服务器验证，验证通过后发货并消耗
 */
public class SoulPayYFVerify implements VerifyEventListener {
    /**
     * Created on the first getInstance call, which also registers it with SoulPayVerify; verify
     * results reach this class only after that call.
     */
    private static SoulPayYFVerify mInstace;

    /** SoulPayVerify calls the server while it runs, so it runs off the main thread. */
    private final ExecutorService mVerifyThread = Executors.newSingleThreadExecutor();

    /**
     * Verify results can arrive on any thread; delivery, consuming and script notification are all
     * posted here to run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Tokens that passed verification, each held once; the list only grows and is written only on
     * the main thread.
     */
    private final List<String> mVerifySuccess = new ArrayList<String>();

    public static SoulPayYFVerify getInstance() {
        if (mInstace == null) {
            mInstace = new SoulPayYFVerify();
            SoulPayVerify.getInstance().setEventVerify(mInstace);
        }
        return mInstace;
    }

    public void addValue(ProductDetails productDetails, Purchase purchase) {
        ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
        // Micros to units: 990000 micros gives 0.99.
        double price = offer.getPriceAmountMicros() / 1000000D;
        String currency = offer.getPriceCurrencyCode();
        // Tasks run one at a time, in the order purchases were added.
        mVerifyThread.execute(() -> SoulPayVerify.getInstance().addValue(purchase.getPurchaseToken(), productDetails.getProductId(), price, currency));
    }

    /**
     * The contains check keeps a token from being listed twice when a success is reported again.
     */
    public void setVerifySuccess(String token) {
        if (!mVerifySuccess.contains(token)) {
            mVerifySuccess.add(token);
        }
    }

    /**
     * 1 when this token was verified before, so the failure is not reported; else 0.
     */
    public Integer setVerifyFail(String token) {
        // Only a token that reached onVerifySuc before this call counts as verified.
        return mVerifySuccess.contains(token) ? 1 : 0;
    }

    @Override
    public void onVerifySuc(String token, String productId, String orderId, int purchaseType) {
        mMainHandler.post(() -> {
            // The token is recorded before delivery, so a failure reported for it afterwards maps
            // to 1.
            setVerifySuccess(token);
            SoulPay.getInstance().payOk(productId, orderId, purchaseType, token);
            // Consumed only after payOk has run for the same token.
            BillingManager.getInstance().consume(token);
        });
    }

    @Override
    public void onVerifyFail(String token, String productId) {
        mMainHandler.post(() -> {
            try {
                JSONObject json = new JSONObject();
                // The event body looks like {"handle":"failed","productId":"gem"}.
                json.put("handle", "failed");
                json.put("productId", productId);
                SoulSdk.notifyTS("SOUl_SDK_PAY_EVT_RE", json.toString());
            } catch (JSONException e) {
                // If the JSON cannot be built, the stack trace is printed and no event is sent.
                e.printStackTrace();
            }
        });
    }
}
