/*
 * Rewarded ads, loaded by the SDK's static RewardedAd.load through ScarAd's shared flow. Request
 * building and result reporting are left to ScarAd.
 */
package scarads;

import android.content.Context;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.i_2;

import admob.request.AdRequestFactory;

import scarload.AdRequestData;

/** A rewarded ad. */
public class ScarShowableAd extends ScarAd<RewardedAd> {
    public ScarShowableAd(Context context, AdRequestFactory requestFactory, AdRequestData requestData, d_2 errorHandler, i_2 listener) {
        // RewardedAd::load fits the Loader signature with the same four arguments as the
        // interstitial.
        super(context, requestFactory, requestData, errorHandler, listener, RewardedAd::load);
    }
}
