// Stand-in for the store client's ConsumeParams (its own builder).
package com.android.billingclient.api;

public final class ConsumeParams {
    String purchaseToken;

    /**
     * Returns itself, not Play Billing's separate Builder.
     */
    public static ConsumeParams newBuilder() {
        return new ConsumeParams();
    }

    public ConsumeParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public ConsumeParams build() {
        return this;
    }
}
