/*
 * Checks the request factory on an empty and a non-empty ad string. Both requests should carry the
 * agent and version extras from AdConfig, while the ad string is set only when it is non-empty.
 */
package admob.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scarconfig.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class AdRequestFactoryTest {
    @Test
    public void requestsCarryAgentAndExtrasAndOnlyANonEmptyAdString() {
        // Version "3.2" determines the agent and the extras checked below.
        AdRequestFactory factory = new AdRequestFactory(new AdConfig("3.2"));
        AdRequest plain = factory.buildRequestWithAdString("");
        AdRequest withString = factory.buildRequestWithAdString("bid");
        for (AdRequest request : new AdRequest[] {plain, withString}) {
            assertEquals("signal-adapter-3.2", request.getRequestAgent());
            // The version appears in the extras registered for AdMobAdapter, under AdConfig's key.
            assertEquals("3.2", request.getNetworkExtrasBundle(AdMobAdapter.class).getString(AdConfig.VERSION_KEY));
        }
        // An empty ad string leaves the request without one (null), while "bid" is kept.
        assertNull(plain.getAdString());
        assertEquals("bid", withString.getAdString());
    }
}
