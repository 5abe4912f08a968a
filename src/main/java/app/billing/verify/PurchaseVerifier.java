/*
 * Turns a completed Play Billing purchase into a pricing report by finding the product's cached
 * details in BillingManager and passing its type, price and order fields to PurchaseReporter.
 * verifyPurchaseV5 checks BillingManager.useV5 and hands off to verifyPurchaseV4 when it is false,
 * so callers may always enter through the V5 path. When no details are cached yet, it starts
 * inventory queries and tries again once after three seconds, using the shared retryScheduled
 * flag. init must run before any verification so the reporter has its Context.
 */
package app.billing.verify;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;
import java.util.Map;

import util.Log2;
import util.TaskScheduler;

public class PurchaseVerifier {
    /**
     * Created eagerly when the class loads; the constructor is private, so every caller shares
     * this object and its retryScheduled flag.
     */
    private static final PurchaseVerifier instance = new PurchaseVerifier();

    private PurchaseReporter reporter = PurchaseReporter.getInstance();

    /**
     * One flag for the whole singleton, not one per order: while a retry is pending, another order
     * that also lacks details schedules no retry of its own.
     */
    boolean retryScheduled = false;//表示是否重试

    private void log(String msg) {
        Log2.print("SDK_YiFans_VerifyPurchase", msg);
    }

    private PurchaseVerifier() {
    }

    public static PurchaseVerifier getInstance() {
        return instance;
    }

    /**
     * Each setter returns the singleton so calls can be chained, e.g.
     * getInstance().init(ctx).setListener(l).
     */
    public PurchaseVerifier init(Context context) {
        reporter.init(context);
        return instance;
    }

    public PurchaseVerifier setMode(int mode) {
        BillingConfig.setMode(mode);
        return instance;
    }

    public PurchaseVerifier setListener(PurchaseListener listener) {
        reporter.setListener(listener);
        return instance;
    }

    /**
     * Same as verifyPurchaseV5 with no error trace and no extra parameters.
     */
    public void verifyPurchase(int purchaseCode, Purchase purchase) {
        verifyPurchaseV5(purchaseCode, purchase, null, null);
    }

    public void verifyPurchaseV5(int purchaseCode, Purchase purchase, String errTrace, Map paramsMap) {
        if (!BillingManager.useV5) {
            verifyPurchaseV4(purchaseCode, purchase, errTrace, paramsMap);
            return;
        }

        log("[verifyPurchase v5] 开始内购验证 purchaseCode:" + purchaseCode + " " + purchase);

        // Stops at the first product id that has cached details; later ids in the purchase are not
        // looked at.
        ProductDetails productDetail = null;
        for (String sku : purchase.getProducts()) {
            productDetail = BillingManager.getInstance().getProductDetails(sku);
            if (productDetail != null) break;
        }

        //判断skuDetailMap是否为null，如果为null，则需要主动去拉取一下商品列表，3秒后自动尝试再次验证
        //如果已经不是null了（确认已经注册和拉取过商品列表了），就记录一个错误，后续不再尝试补发
        if (productDetail == null) {
            // An empty or null map means the product list has not been fetched yet, so a miss here
            // is treated as temporary rather than final.
            if (BillingManager.getInstance().skuDetailsMap == null || BillingManager.getInstance().skuDetailsMap.isEmpty()) {

                // Inventory queries are started only if the client reports a connection; the retry
                // below is scheduled either way.
                if (BillingManager.getInstance().ensureConnected()) {
                    BillingManager.getInstance().queryInAppInventory();
                    BillingManager.getInstance().querySubsInventory();
                }

                log("[send] skuDetail is null, 3 seconds later will try verify of this order["+purchase.getPurchaseToken()+"] - sku["+purchase.getSkus().toString()+"] again");
                //可能还没有请求到商品列表，后续重试验证。
                if (!retryScheduled) {
                    retryScheduled = true;//相同订单只重试一次，否则会无限重试
                    TaskScheduler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verifyPurchaseV5(purchaseCode, purchase, errTrace, paramsMap);
                        }
                    },3000);//3秒后再试一次
                }
            } else {//skuDetailsMap 不为空, 记录错误，后续不再补发
                // The list is loaded but has no entry for this product, so the order is only
                // logged and never reported; clearing the flag lets the next order retry.
                retryScheduled = false;
                log("[verifyPurchase v5] can not find the skuDetail of this order["+purchase.getPurchaseToken()+"] - sku["+purchase.getSkus().toString()+"]");
            }
            return;
        } else {
            // Clearing the flag on success lets a later order schedule its own retry.
            retryScheduled = false;
        }

        String currency = null;
        long price_amount_micros = 0;
        String price_amount_currency_code = null;

        String type = productDetail.getProductType();
        String productId = productDetail.getProductId();
        // A product type that is neither SUBS nor INAPP leaves currency and the currency code null
        // and the price 0 in the report.
        if (BillingClient.ProductType.SUBS.equals(type)) {
            List<ProductDetails.SubscriptionOfferDetails> offers  = productDetail.getSubscriptionOfferDetails();
            log("[verifyPurchase v5] SUBS ProductDetails getSubscriptionOfferDetails size:"+offers.size());

            // Only the first offer and its first pricing phase are read, so an introductory phase
            // price is reported when it is listed first.
            ProductDetails.SubscriptionOfferDetails offerDetails = offers.get(0);//取第一个折扣
            log("[verifyPurchase v5] SUBS ProductDetails getPricingPhases().getPricingPhaseList() size:"+offerDetails.getPricingPhases().getPricingPhaseList().size());

            currency = offerDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();

            // Price in micros, millionths of the currency unit: 1990000 means 1.99.
            price_amount_micros = offerDetails.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();//折扣价格 - 单位
            price_amount_currency_code = offerDetails.getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();//折扣价格货币符号  USD
        }

        if (BillingClient.ProductType.INAPP.equals(type)) {

            currency = productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();
            price_amount_micros = productDetail.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
            price_amount_currency_code = productDetail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        }

        //状态码/商品类型/商品ID/价格符号/价格-单位/价格货币符号/购买订单ID/购买令牌/购买时间/购买签名
        String orderId = purchase.getOrderId();
        String purchaseToken = purchase.getPurchaseToken();
        long purchaseTime = purchase.getPurchaseTime();
        String receipt = purchase.getSignature();

        // Reporting, listener callbacks and any use of errTrace and paramsMap are left to
        // PurchaseReporter.
        reporter.verifyPurchase(purchaseCode, type, productId, currency, price_amount_micros, price_amount_currency_code
                , orderId, purchaseToken, purchaseTime, receipt
                , errTrace, paramsMap);
    }

    /**
     * Legacy path built on SkuDetails; its lookup, retry and flag handling match verifyPurchaseV5
     * step for step, and it also runs when verifyPurchaseV5 hands off because useV5 is false.
     */
    public void verifyPurchaseV4(int purchaseCode, Purchase purchase, String errTrace, Map paramsMap) {
        log("[verifyPurchase v4] 开始内购验证 purchaseCode:" + purchaseCode + " " + purchase);

        SkuDetails skuDetail = null;
        for (String sku : purchase.getSkus()) {
            skuDetail = BillingManager.getInstance().getSkuDetails(sku);
            if (skuDetail != null) break;
        }

        //判断skuDetailMap是否为null，如果为null，则需要主动去拉取一下商品列表，3秒后自动尝试再次验证
        //如果已经不是null了（确认已经注册和拉取过商品列表了），就记录一个错误，后续不再尝试补发
        if (skuDetail == null) {
            if (BillingManager.getInstance().skuDetailsMap == null || BillingManager.getInstance().skuDetailsMap.isEmpty()) {

                if (BillingManager.getInstance().ensureConnected()) {
                    BillingManager.getInstance().queryInAppInventory();
                    BillingManager.getInstance().querySubsInventory();
                }

                log("[verifyPurchase v4] skuDetail is null, 3 seconds later will try verify of this order["+purchase.getPurchaseToken()+"] - sku["+purchase.getSkus().toString()+"] again");
                //可能还没有请求到商品列表，后续重试验证。
                if (!retryScheduled) {
                    retryScheduled = true;//相同订单只重试一次，否则会无限重试
                    TaskScheduler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verifyPurchaseV4(purchaseCode, purchase, errTrace, paramsMap);
                        }
                    },3000);//3秒后再试一次
                }
            } else {//skuDetailsMap 不为空, 记录错误，后续不再补发
                retryScheduled = false;
                log("[verifyPurchase v4] can not find the skuDetail of this order["+purchase.getPurchaseToken()+"] - sku["+purchase.getSkus().toString()+"]");
            }
            return;
        } else {
            retryScheduled = false;
        }

        // SkuDetails holds one price, so unlike the V5 path no choice between offers or product
        // types is needed.
        String type = skuDetail.getType();
        String productId = skuDetail.getSku();
        String currency = skuDetail.getPrice();
        long price_amount_micros = skuDetail.getPriceAmountMicros();
        String price_amount_currency_code = skuDetail.getPriceCurrencyCode();

        //状态码/商品类型/商品ID/价格符号/价格-单位/价格货币符号/购买订单ID/购买令牌/购买时间/购买签名
        String orderId = purchase.getOrderId();
        String purchaseToken = purchase.getPurchaseToken();
        long purchaseTime = purchase.getPurchaseTime();
        String receipt = purchase.getSignature();

        reporter.verifyPurchase(purchaseCode, type, productId, currency, price_amount_micros, price_amount_currency_code
                , orderId, purchaseToken, purchaseTime, receipt
                , errTrace, paramsMap);
    }

    /**
     * Gives callers a listener type in this package; it adds nothing to
     * PurchaseReporter.ResultListener.
     */
    public interface PurchaseListener extends PurchaseReporter.ResultListener {
    }
}
