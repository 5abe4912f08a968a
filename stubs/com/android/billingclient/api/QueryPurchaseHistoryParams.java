// Stand-in for the store client's QueryPurchaseHistoryParams (its own builder).
package com.android.billingclient.api;

public final class QueryPurchaseHistoryParams {
    String productType;

    public static QueryPurchaseHistoryParams newBuilder() {
        return new QueryPurchaseHistoryParams();
    }

    public QueryPurchaseHistoryParams setProductType(String productType) {
        this.productType = productType;
        return this;
    }

    public QueryPurchaseHistoryParams build() {
        // This never throws, while the real build rejects an unset product type.
        return this;
    }
}
