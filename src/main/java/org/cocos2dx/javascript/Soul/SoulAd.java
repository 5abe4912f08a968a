/*
 * A singleton that owns the banner, interstitial and rewarded ads. init takes the activity from
 * SDKWrapper and must come before initAds, which uses it. All three ads are created only in the
 * ads SDK's initialization callback. Until then the fields are null: show and load calls do
 * nothing, and the readiness checks return 0. The rewarded callbacks report to the script through
 * SDKWrapper.event. _rewardPos carries the placement from playReward to the reward and close
 * events.
 */
package org.cocos2dx.javascript.Soul;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.cocos.service.SDKWrapper;

/**
 * 广告管理（AppLovin MAX）：横幅、插屏、激励视频
 */
public class SoulAd implements MaxRewardedAdListener {
    private static SoulAd mInstace;

    private Activity mActivity;

    private SoulBanner mBanner;

    private SoulInterstitialAd mInterstitialAd;

    private MaxRewardedAd mRewardedAd;

    /**
     * The placement of the rewarded ad most recently shown; the reward and close events send it
     * back to the script.
     */
    private String _rewardPos = "";

    public static SoulAd getInstance() {
        if (mInstace == null) {
            mInstace = new SoulAd();
        }
        return mInstace;
    }

    /**
     * Sets the activity that initAds and debug pass to the ads SDK.
     */
    public void init() {
        mActivity = SDKWrapper.shared().getActivity();
    }

    /**
     * The ads are made once the ads SDK is ready. googleId is the rewarded ad unit.
     */
    public void initAds(String googleId, String bannerId, String interId) {
        AppLovinSdk.getInstance(mActivity).initializeSdk(configuration -> {
            mBanner = new SoulBanner();
            mBanner.initAd(bannerId, mActivity);
            mInterstitialAd = new SoulInterstitialAd();
            mInterstitialAd.init(interId, mActivity);
            mRewardedAd = MaxRewardedAd.getInstance(googleId, mActivity);
            mRewardedAd.setListener(this);
            mRewardedAd.loadAd();
        });
    }

    public void showBanner() {
        if (mBanner != null) {
            mBanner.showAd();
        }
    }

    public void hideBanner() {
        if (mBanner != null) {
            mBanner.hideAd();
        }
    }

    public void loadInters(String interId) {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd();
        }
    }

    /**
     * Returns 1 or 0 instead of a boolean, so the script gets a number.
     */
    public int isCanInters() {
        return mInterstitialAd != null && mInterstitialAd.isReady() ? 1 : 0;
    }

    public void showInterstitial(String adPlace) {
        if (mInterstitialAd != null) {
            mInterstitialAd.showAd(adPlace);
        }
    }

    public void loadReward(String adPlace) {
        if (mRewardedAd != null) {
            mRewardedAd.loadAd();
        }
    }

    public int isRewarded() {
        return mRewardedAd != null && mRewardedAd.isReady() ? 1 : 0;
    }

    /**
     * Does nothing, and sends no event, unless a rewarded ad is ready. The placement is stored
     * before showAd, so the callbacks that follow report it. The ad is shown on the activity
     * SDKWrapper holds at this moment, which may differ from mActivity.
     */
    public void playReward(String adPlace) {
        if (isRewarded() == 1) {
            _rewardPos = adPlace;
            mRewardedAd.showAd(SDKWrapper.shared().getActivity());
        }
    }

    public void debug() {
        AppLovinSdk.getInstance(mActivity).showMediationDebugger();
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // The event carries the ad unit id, not a placement.
        SDKWrapper.shared().event("SOUl_SDK_REWARD_LOAD_SUC", maxAd.getAdUnitId());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.e("RewardedAd", "广告加载失败 " + error.getMessage());
        SDKWrapper.shared().event("SOUl_SDK_REWARD_LOAD_FAIL", adUnitId);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        SDKWrapper.shared().event("SOUl_SDK_REWARD_LOAD_FAIL", maxAd.getAdUnitId());
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward reward) {
        // Reports the placement stored by playReward, not anything taken from maxAd.
        SDKWrapper.shared().event("SOUl_SDK_REWARD_SUC", _rewardPos);
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        SDKWrapper.shared().event("SOUl_SDK_REWARD_CLOSE", _rewardPos);
        // Revenue is reported when the ad closes, using the value maxAd holds at that point.
        SoulEvnt.ad_revenue(maxAd.getRevenue());
    }
}
