package com.google.android.gms.ads;

/** Stands in for the mobile ads SDK's ad formats that a query can be generated for. */
public enum AdFormat {
    /**
     * Lacks the real enum's BANNER and other formats.
     */
    INTERSTITIAL, REWARDED
}
