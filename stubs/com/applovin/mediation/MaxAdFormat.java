// Stands in for the ads SDK's ad formats (banner, interstitial and rewarded).
package com.applovin.mediation;

import android.content.Context;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTERSTITIAL");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The banner's height in dp: the plain phone banner height, 50. */
    public Size getAdaptiveSize(Context context) {
        // Ignores the context, while the real SDK sizes the banner from the device's screen.
        return new Size(50);
    }

    public static final class Size {
        private final int height;

        Size(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
