// Stands in for the ads SDK's banner: a plain View that loads (an empty ad unit id fails) with the
// answer posted to the main looper; it shows as the View is shown. Each loaded banner is one paid
// impression, reported to the revenue listener just after the load.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends View {
    private final String adUnitId;
    private volatile MaxAdViewAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        Log.d("MaxAdView", "new " + adUnitId);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /** Logged only: no timed reloads here, the banner loads when asked. */
    public void startAutoRefresh() {
        Log.d("MaxAdView", "startAutoRefresh " + adUnitId);
    }

    public void loadAd() {
        Log.d("MaxAdView", "loadAd " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            MaxAdViewAdListener l = listener;
            // With no listener set, the load's outcome is lost, including the revenue report
            // below.
            if (l == null) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                l.onAdLoadFailed(adUnitId, new MaxError("no ad unit id"));
            } else {
                // Every non-empty id loads at once, with no network or no-fill failure, unlike the
                // real SDK.
                MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.BANNER);
                l.onAdLoaded(ad);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
            }
        });
    }
}
