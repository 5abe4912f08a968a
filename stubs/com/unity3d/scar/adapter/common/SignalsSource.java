package com.unity3d.scar.adapter.common;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;

import java.util.Map;

/** Stands in for the host ads SDK's type of an adapter's signals collector. */
public interface SignalsSource {
    void getSignals(Context context, Map<String, AdFormat> placements, SignalsCallback callback);
}
