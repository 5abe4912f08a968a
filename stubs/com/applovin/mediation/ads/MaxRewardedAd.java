// Stands in for the ads SDK's rewarded ad: loads and shows as the interstitial does, and rewards
// the user when the ad has been watched, just before it closes.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxInterstitialAd {
    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // Always a new object, while the real getInstance returns one shared instance per ad unit
        // id.
        return new MaxRewardedAd(adUnitId);
    }

    @Override
    void watched(MaxAdListener listener, MaxAd ad) {
        if (listener instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward());
        }
    }
}
