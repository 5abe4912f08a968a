package com.unity3d.scar.adapter.common;

/** Stands in for what the host ads SDK's ad listeners (g_2, h_2, i_2) share: load success and failure. */
public interface ScarAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(String message);
}
