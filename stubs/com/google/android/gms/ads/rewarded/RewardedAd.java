package com.google.android.gms.ads.rewarded;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;

/** Stands in for the mobile ads SDK's rewarded ad: only its load. */
public class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest request, AdLoadCallback<RewardedAd> callback) {
        // The request plays no part here; only the id decides the outcome.
        AdLoadCallback.deliver(adUnitId, new RewardedAd(), callback);
    }
}
