/*
 * An immutable view of the order JSON that PurchaseReporter builds and passes to its listener.
 * Every field is read once with org.json's opt getters, so a missing key never throws. Missing
 * strings become empty, priceAmountMicros becomes 0, and purchaseType and verifyState become -1.
 */
package billing;

import org.json.JSONObject;

/**
 * A verified order: what was reported to the billing server, and the state it gave.
 */
public class OrderInfo {
    private final String productId;
    private final String orderId;
    private final String purchaseToken;
    private final String formattedPrice;
    private final long priceAmountMicros;
    private final String currencyCode;
    private final int purchaseType;
    private final int verifyState;

    /**
     * Reads the order's JSON: productId, orderId, purchaseToken, price (formatted),
     * priceAmountMicros, currencyCode, and from the server purchaseType and verifyState.
     */
    public OrderInfo(JSONObject order) {
        productId = order.optString("productId");
        orderId = order.optString("orderId");
        purchaseToken = order.optString("purchaseToken");
        // The JSON key is price, which holds the store's formatted price text.
        formattedPrice = order.optString("price");
        priceAmountMicros = order.optLong("priceAmountMicros");
        currencyCode = order.optString("currencyCode");
        // Stays -1 when no server answer was read or the answer was not code 200, because
        // PurchaseReporter adds this key only on success.
        purchaseType = order.optInt("purchaseType", -1);
        verifyState = order.optInt("verifyState", -1);
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /** As the server gives it; -1 when it gave none. */
    public int getPurchaseType() {
        return purchaseType;
    }

    /** -1 not verified, 0 valid, 2 timed out, any other value invalid. */
    public int getVerifyState() {
        return verifyState;
    }
}
