/*
 * Holds the adapter version string and derives from it the request agent and the extras bundle
 * attached to ad requests.
 */
package scarconfig;

import android.os.Bundle;

/** The adapter's config, made from its version string; every ad request carries what it gives. */
public class AdConfig {
    /** The key of the version string in the extras bundle. */
    public static final String VERSION_KEY = "adapter_version";

    private final String version;

    public AdConfig(String version) {
        this.version = version;
    }

    public String getRequestAgent() {
        // Version "3.2" gives the agent "signal-adapter-3.2".
        return "signal-adapter-" + version;
    }

    public Bundle getExtrasBundle() {
        // Every call returns a new bundle whose only entry is the version under VERSION_KEY.
        Bundle bundle = new Bundle();
        bundle.putString(VERSION_KEY, version);
        return bundle;
    }
}
