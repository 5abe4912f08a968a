// Stands in for the ads SDK's interstitial: loads (an empty ad unit id fails) and shows a loaded
// ad; every answer is posted to the main looper, since loadAd may come from any thread.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile MaxAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;
    private volatile MaxAd loaded;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    MaxInterstitialAd(String adUnitId, MaxAdFormat format) {
        Log.d(getClass().getSimpleName(), "new " + adUnitId);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        Log.d("MaxInterstitialAd", "loadAd " + adUnitId);
        main.post(() -> {
            MaxAdListener l = listener;
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (l != null) {
                    l.onAdLoadFailed(adUnitId, new MaxError("no ad unit id"));
                }
                return;
            }
            // Every non-empty id loads at once, with no network or no-fill failure, unlike the
            // real SDK.
            loaded = new MaxAd(adUnitId, format);
            if (l != null) {
                l.onAdLoaded(loaded);
            }
        });
    }

    /** Shows only a loaded ad, which is then used up. */
    public void showAd(Activity activity) {
        MaxAd ad = loaded;
        if (ad == null) {
            Log.w("MaxInterstitialAd", "showAd " + adUnitId + ": no ad loaded");
            return;
        }
        Log.d("MaxInterstitialAd", "showAd " + ad);
        loaded = null;
        // The activity is unused and nothing is drawn on screen; only the listeners hear of the
        // display.
        main.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
        // No user here to close the ad: it closes at once, after the display.
        main.post(() -> {
            if (listener != null) {
                watched(listener, ad);
                listener.onAdHidden(ad);
            }
        });
    }

    /** The ad was watched to its end, just before it closes. */
    void watched(MaxAdListener listener, MaxAd ad) {
    }
}
