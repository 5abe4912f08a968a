// Stand-in for the store client's QueryPurchasesParams (its own builder).
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    String productType;

    public static QueryPurchasesParams newBuilder() {
        return new QueryPurchasesParams();
    }

    public QueryPurchasesParams setProductType(String productType) {
        this.productType = productType;
        return this;
    }

    public QueryPurchasesParams build() {
        // This never throws, unlike the real build with an unset type.
        return this;
    }
}
