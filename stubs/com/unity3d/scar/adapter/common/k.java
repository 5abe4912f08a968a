package com.unity3d.scar.adapter.common;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the host ads SDK's adapter base: it holds the signals source (a), the loaded ads
 * by ad key (b) and the error handler (d), and lets the host ask for signals.
 */
public abstract class k {
    protected SignalsSource a;
    protected final Map<String, Object> b = new HashMap<>();
    protected final d_2 d;

    public k(d_2 handler) {
        this.d = handler;
    }

    /** Asks for the signals of the given placements (ad unit id to ad format). */
    public void getSignals(Context context, Map<String, AdFormat> placements, SignalsCallback callback) {
        a.getSignals(context, placements, callback);
    }
}
