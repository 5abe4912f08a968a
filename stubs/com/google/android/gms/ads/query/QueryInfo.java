package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

/**
 * Stands in for the mobile ads SDK's query info. generate answers on the main looper with the
 * query "FORMAT:request agent", plus ":ad string" when the request has one; a missing format fails.
 */
public class QueryInfo {
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (format == null) {
                callback.onFailure("no ad format");
                return;
            }
            String adString = request.getAdString();
            // A readable string built from the request, where the real SDK returns an opaque
            // signal.
            callback.onSuccess(new QueryInfo(format + ":" + request.getRequestAgent() + (adString == null ? "" : ":" + adString)));
        });
    }
}
