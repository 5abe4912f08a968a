package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Stands in for the mobile ads SDK's ad request: request agent, ad string and extras bundles by adapter class. */
public class AdRequest {
    private final String requestAgent;
    private final String adString;
    private final Map<Class<?>, Bundle> extras;

    private AdRequest(Builder builder) {
        requestAgent = builder.requestAgent;
        adString = builder.adString;
        extras = new HashMap<>(builder.extras);
    }

    public String getRequestAgent() {
        return requestAgent;
    }

    /** The ad string, or null when none was set. */
    public String getAdString() {
        return adString;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    public static class Builder {
        private String requestAgent;
        private String adString;
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder setRequestAgent(String agent) {
            requestAgent = agent;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle bundle) {
            extras.put(adapterClass, bundle);
            return this;
        }

        public Builder setAdString(String string) {
            adString = string;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
