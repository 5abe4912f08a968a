/*
 * Builds AdMob requests that carry the request agent and AdMob network extras from the held
 * AdConfig, optionally adding an ad string.
 */
package admob.request;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import scarconfig.AdConfig;

public class AdRequestFactory {
    private AdConfig config;

    public AdRequestFactory(AdConfig adConfig) {
        this.config = adConfig;
    }

    public AdRequest buildRequest() {
        return createBuilder().build();
    }

    public AdRequest buildRequestWithAdString(String adString) {
        // An empty ad string yields the plain request, and a null one throws NullPointerException
        // at isEmpty.
        if (adString.isEmpty()) {
            return buildRequest();
        }
        return createBuilder().setAdString(adString).build();
    }

    public AdRequest.Builder createBuilder() {
        return new AdRequest.Builder().setRequestAgent(this.config.getRequestAgent()).addNetworkExtrasBundle(AdMobAdapter.class, this.config.getExtrasBundle());
    }
}
