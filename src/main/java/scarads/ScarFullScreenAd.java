/*
 * Interstitial ads with no loading logic of their own. The SDK's static InterstitialAd.load is the
 * Loader, so ScarAd does all the request building and reporting.
 */
package scarads;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.h_2;

import admob.request.AdRequestFactory;

import scarload.AdRequestData;

/** An interstitial ad. */
public class ScarFullScreenAd extends ScarAd<InterstitialAd> {
    public ScarFullScreenAd(Context context, AdRequestFactory requestFactory, AdRequestData requestData, d_2 errorHandler, h_2 listener) {
        // The method reference matches Loader's parameters (context, unit id, request, callback)
        // one for one.
        super(context, requestFactory, requestData, errorHandler, listener, InterstitialAd::load);
    }
}
