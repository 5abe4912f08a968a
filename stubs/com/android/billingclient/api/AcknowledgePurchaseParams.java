// Stand-in for the store client's AcknowledgePurchaseParams (its own builder).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    String purchaseToken;

    /**
     * Returns itself, not Play Billing's separate Builder.
     */
    public static AcknowledgePurchaseParams newBuilder() {
        return new AcknowledgePurchaseParams();
    }

    public AcknowledgePurchaseParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public AcknowledgePurchaseParams build() {
        return this;
    }
}
