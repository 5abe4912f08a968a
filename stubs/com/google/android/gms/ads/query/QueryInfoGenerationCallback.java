package com.google.android.gms.ads.query;

/** Stands in for the mobile ads SDK's callback of a query generation. */
public abstract class QueryInfoGenerationCallback {
    public abstract void onSuccess(QueryInfo queryInfo);

    public abstract void onFailure(String message);
}
