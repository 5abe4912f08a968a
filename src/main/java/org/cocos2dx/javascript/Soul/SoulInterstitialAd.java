/*
 * Loads and shows an AppLovin MAX interstitial and reports each closed ad as revenue. init creates
 * the ad and starts the first load on a worker thread. A successful load resets the retry count, a
 * failed load schedules a retry with doubling delay, and a display failure reloads at once. showAd
 * shows only a ready ad and records its placement. onAdHidden then sends that placement and the
 * ad's revenue to Firebase, the SDK event channel and the daily sum in SoulEvnt before loading the
 * next ad.
 */
package org.cocos2dx.javascript.Soul;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.cocos.service.SDKWrapper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

/**
 * 插页式广告（AppLovin MAX）
 */
public class SoulInterstitialAd implements MaxAdListener, MaxAdRevenueListener {
    private MaxInterstitialAd interstitialAd;
    int retryAttempt;

    /**
     * Placement given to the last showAd call that actually showed an ad; it is reported with the
     * impression in onAdHidden.
     */
    private String _adPos = "";

    private String adId = "";

    /**
     * Revenue of the currently loaded ad, zeroed whenever a new load starts.
     */
    public Double revenue = 0.0;


    public void init(String adId, final Activity activity) {
        Log.d("Interstitial ", adId);

        this.adId = adId;
        //创建一个MaxInterstitialAd对象并初始化该对象。
        interstitialAd = new MaxInterstitialAd(adId, activity);

        //为创建的对象设置广告加载的回调监听器
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(this);

        loadAd();
    }

    /**
     * init must have run first, since the ad object is created there.
     */
    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void loadAd() {
        Log.d("Interstitial ", " 初始化广告");
        revenue = 0.0;

        new Thread() {
            public void run() {
                //通过调用 loadAd 加载广告。
                interstitialAd.loadAd();
            }
        }.start();
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {

        // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
        //重置重试次数。
        retryAttempt = 0;

        revenue = maxAd.getRevenue();

        SDKWrapper.shared().event("SOUl_SDK_INTERS_LOAD_SUC", adId);

        Log.d("Interstitial ", " 加载广告成功");
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        SDKWrapper.shared().event("SOUl_SDK_INTERS_LOAD_FAIL", adId);

        Log.e("Interstitial ", " 广告加载失败 " + error.getMessage());
        // Interstitial ad failed to load
        //加载失败时重试次数加一。
        retryAttempt++;
        // Retries as the banner does, after 2^min(6, n) seconds; onAdLoaded resets n.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        new Handler().postDelayed(this::loadAd, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
        // A display failure reports the same event name as a load failure and reloads without any
        // delay.
        SDKWrapper.shared().event("SOUl_SDK_INTERS_LOAD_FAIL", adId);

        Log.e("Interstitial ", "广告播放失败 " + error.getMessage());
        loadAd();
    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(final MaxAd maxAd) {
        SDKWrapper.shared().event("SOUl_SDK_INTERS_CLOSE", adId);

        Log.d("Interstitial ", " 广告关闭");
        // One bundle is logged under three Firebase event names, so each close counts once in each
        // of them.
        Bundle bundle = new Bundle();
        bundle.putString("ad_pos", _adPos);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundle.putString("ad_platform", "appLovin");
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, maxAd.getRevenue());
        bundle.putString("ad_source", maxAd.getNetworkName());
        bundle.putString("ad_unit_name", maxAd.getAdUnitId());
        bundle.putString("ad_format", maxAd.getFormat().getLabel());
        SoulEvnt.event_firebase_map("custom_ad_impression", bundle);
        SoulEvnt.event_firebase_map("Ad_Impression_Revenue", bundle);
        SoulEvnt.event_firebase_map("ad_impression", bundle);

        // The network name goes in unchanged here, whereas the banner strips double quotes from
        // it.
        String payLog = String.format("%s#%s#%s", maxAd.getAdUnitId(), maxAd.getNetworkName(), maxAd.getRevenue());
        SDKWrapper.shared().event("SOUL_SDK_REWARD_PAID", payLog);

        Bundle ad_revenue = new Bundle();
        // iap_ad carries only the revenue value.
        ad_revenue.putDouble("value", maxAd.getRevenue());
        SoulEvnt.event_firebase_map("iap_ad", ad_revenue);
        SoulEvnt.ad_revenue(maxAd.getRevenue());
        // The shown ad is used up: the next one loads at once.
        loadAd();
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {
    }

    @Override
    public void onAdRevenuePaid(final MaxAd maxAd) {
    }

    public void showAd(String adPos) {
        // When no ad is ready nothing is shown and the placement keeps its old value, but the log
        // line below still runs.
        if (interstitialAd.isReady()) {
            _adPos = adPos;
            //广告准备好时才展示。
            interstitialAd.showAd(SDKWrapper.shared().getActivity());
        }
        Log.d("Interstitial ", " 显示广告");
    }

}
