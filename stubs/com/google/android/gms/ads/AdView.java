package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Stands in for the mobile ads SDK's banner view: laid out at its ad size; loads like the other ads. */
public class AdView extends View {
    private String adUnitId;
    private AdLoadCallback<AdView> listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        // Treats the size as pixels, though the real ad sizes are in dp.
        setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdLoadCallback<AdView> listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdLoadCallback.deliver(adUnitId, this, listener);
    }
}
