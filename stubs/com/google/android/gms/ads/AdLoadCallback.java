package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the mobile ads SDK's ad load callback. Its static deliver is the one load rule of
 * these stand-ins: the answer is posted to the main looper; an empty ad unit id fails with a load
 * error, any other loads.
 */
public abstract class AdLoadCallback<T> {
    public abstract void onAdLoaded(T ad);

    public abstract void onAdFailedToLoad(LoadAdError error);

    public static <T> void deliver(String adUnitId, T ad, AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only an empty id fails; every other id loads, never with a no-fill error.
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError("empty ad unit id"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }
}
