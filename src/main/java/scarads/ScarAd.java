/*
 * Shared load logic for the banner, interstitial and rewarded ad kinds. A subclass supplies a
 * Loader, and loadAd calls it with the context, the ad unit id and a request built from the ad
 * string, passing this ScarAd as the load callback. On success, the host listener is told first
 * and then the optional AdLoadListener. On failure, the error message goes to the host listener
 * and then, with the placement's ad key, to the error handler; the AdLoadListener is not called.
 */
package scarads;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.unity3d.scar.adapter.common.ScarAdListener;
import com.unity3d.scar.adapter.common.d_2;

import admob.request.AdRequestFactory;

import scarload.AdLoadListener;
import scarload.AdRequestData;

/**
 * What the ad kinds share: loads with the request's ad string, tells the listener, then the
 * AdLoadListener (if any); a failure goes to the listener and to the error handler.
 */
abstract class ScarAd<T> extends AdLoadCallback<T> {
    /** How an ad kind starts its load; this ScarAd is the callback. */
    interface Loader<T> {
        void load(Context context, String adUnitId, AdRequest request, AdLoadCallback<T> callback);
    }

    /**
     * This context, request data, factory, handlers and loader are fixed for the object's life;
     * only loadListener changes.
     */
    private final Context context;
    private final AdRequestData requestData;
    private final AdRequestFactory requestFactory;
    private final d_2 errorHandler;
    private final ScarAdListener listener;
    private final Loader<T> loader;
    /**
     * Replaced on every loadAd call, so only the listener from the latest load hears a success.
     */
    private AdLoadListener loadListener;

    ScarAd(Context context, AdRequestFactory requestFactory, AdRequestData requestData, d_2 errorHandler, ScarAdListener listener, Loader<T> loader) {
        this.context = context;
        this.requestFactory = requestFactory;
        this.requestData = requestData;
        this.errorHandler = errorHandler;
        this.listener = listener;
        this.loader = loader;
    }

    /** Loads the ad; loadListener may be null. */
    public void loadAd(AdLoadListener loadListener) {
        this.loadListener = loadListener;
        // The request comes from the factory each time, so every load uses the ad string currently
        // held in requestData.
        loader.load(context, requestData.getAdUnitId(), requestFactory.buildRequestWithAdString(requestData.getAdString()), this);
    }

    @Override
    public void onAdLoaded(T ad) {
        // The host listener always comes first; the optional listener is skipped when null.
        listener.onAdLoaded();
        if (loadListener != null) {
            loadListener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // A failure reports the same message twice: plain to the listener, then tagged with the ad
        // key for the error handler.
        listener.onAdFailedToLoad(error.getMessage());
        errorHandler.handleError(requestData.getAdKey(), error.getMessage());
    }
}
