package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;

/** Stands in for the mobile ads SDK's interstitial ad: only its load. */
public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        // The request is ignored, and any non-empty id loads.
        AdLoadCallback.deliver(adUnitId, new InterstitialAd(), callback);
    }
}
