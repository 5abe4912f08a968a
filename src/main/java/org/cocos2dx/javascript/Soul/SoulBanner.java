/*
 * Shows an AppLovin MAX banner pinned to the bottom of the activity's content view and keeps it
 * loaded. initAd builds and attaches the view, starts auto-refresh and calls loadAd, which
 * requests an ad on a worker thread. The listener callbacks then either reapply the visibility
 * last asked for or schedule a retry with growing delay. showAd and hideAd record the wanted state
 * in mVisble and switch the view's visibility on the UI thread. Paid impressions go out as an SDK
 * event and into the daily revenue sum kept by SoulEvnt.
 */
package org.cocos2dx.javascript.Soul;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.cocos.service.SDKWrapper;

import java.util.concurrent.TimeUnit;

public class SoulBanner implements MaxAdViewAdListener, MaxAdRevenueListener {
    String adId;
    /**
     * Counts failed loads in a row; it sets the retry delay and is reset to zero by a successful
     * load.
     */
    private int retryAttempt = 0;
    double revenue = 0;
    private MaxAdView adView;
    /**
     * Visibility last asked for by showAd or hideAd; it starts false, so a freshly loaded banner
     * is hidden until showAd is called.
     */
    private boolean mVisble = false;
    private Activity mContent = null;

    /**
     * True from a successful load until the next loadAd call; isShow reports this, not whether the
     * view is actually visible.
     */
    private boolean isLoaded = false;

    public void hideAd() {
        Log.d("BannerAd", "hideAd:" + adId);
        mVisble = false;
        if (adView != null && adView.getVisibility() != View.INVISIBLE) {
            mContent.runOnUiThread(() -> {
                adView.setVisibility(View.INVISIBLE);
            });
        }
    }

    public void initAd(String adId, Activity activity) {

        adView = new MaxAdView(adId, activity);
        adView.setListener(this);
        adView.setRevenueListener(this);
        this.adId = adId;

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is the adaptive banner height for this activity, converted from dp to pixels,
        // and the width fills the parent.
        int height = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.BOTTOM;
        adView.setLayoutParams(layoutParams);

        // Color.alpha(0) returns 0, and colour 0 is fully transparent, so no background shows
        // around the ad.
        adView.setBackgroundColor(Color.alpha(0));
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        // The layout params are FrameLayout ones, so the bottom gravity applies when the content
        // root lays children out as a FrameLayout.
        rootView.addView(adView);

        adView.startAutoRefresh();

        loadAd();

        mContent = activity;

        Log.d("BannerAd", "initAd:" + adId);
    }

    public boolean isShow() {
        return isLoaded;
    }

    public void loadAd() {
        // Cleared before the request so that isShow reports false until onAdLoaded fires again.
        isLoaded = false;
        new Thread() {
            public void run() {
                if (adView != null) {
                    adView.loadAd();
                }
            }
        }.start();
    }

    @Override
    public void onAdExpanded(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        retryAttempt = 0;
        revenue = ad.getRevenue();
        isLoaded = true;
        // Each load reapplies the visibility last requested, so a banner that refreshes while
        // hidden stays hidden.
        if (mVisble) {
            showAd();
        } else {
            hideAd();
        }
        Log.e("BannerAd", "onAdLoaded:" + adId);
    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        Log.d("BannerAd ", " onAdLoadFailed");
        retryAttempt++;
        // The delay doubles per failure and is capped at 2^6 seconds: attempt 1 waits 2 s, attempt
        // 3 waits 8 s, and attempt 6 or later waits 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // new Handler() binds to the looper of the thread running this callback, so the retry runs
        // on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {

    }


    @Override
    public void onAdHidden(@NonNull MaxAd ad) {
    }

    @Override
    public void onAdRevenuePaid(@NonNull MaxAd ad) {
        // Banners are never hidden: each paid impression is reported and added to the daily total.
        revenue = 0;
        String payLog = String.format("%s#%s#%s", ad.getAdUnitId(), ad.getNetworkName().replaceAll("\"", ""), ad.getRevenue());
        SDKWrapper.shared().event("SOUL_SDK_REWARD_PAID", payLog);
        SoulEvnt.ad_revenue(ad.getRevenue());
    }

    @Override
    public void onAdClicked(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {

    }


    public void showAd() {
        Log.d("BannerAd", "showAd:" + adId);
        mVisble = true;
        // mVisble is set before the check, so a load that finishes later still shows the banner
        // even when no post is made here.
        if (adView != null && adView.getVisibility() != View.VISIBLE) {
            mContent.runOnUiThread(() -> {
                adView.setVisibility(View.VISIBLE);
            });
        }
    }
}
