// Stands in for the ads SDK's loaded ad. Its revenue is 0 unless a test set one (setTestRevenue).
package com.applovin.mediation;

public final class MaxAd {
    private static volatile double testRevenue;
    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue;

    /** For the ad stand-ins: an ad just loaded, with the revenue set at this moment. */
    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
        // Read once here, so a later setTestRevenue never changes it; the real SDK reports
        // estimated revenue.
        this.revenue = testRevenue;
    }

    /** For tests: the revenue of the ads loaded from now on (0 sets it back). */
    public static void setTestRevenue(double revenue) {
        testRevenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    /** No mediated network here: the ads SDK serves the ad itself. */
    public String getNetworkName() {
        return "AppLovin";
    }

    public double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return format.getLabel() + " " + adUnitId + " revenue=" + revenue;
    }
}
