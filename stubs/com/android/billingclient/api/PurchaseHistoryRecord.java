// Stand-in for the store client's PurchaseHistoryRecord: a past purchase's JSON and signature.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;

    PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    /**
     * Stores the JSON unparsed, while the real class parses it and throws JSONException on bad
     * JSON.
     */
    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
