package com.unity3d.scar.adapter.common;

import android.content.Context;
import android.widget.RelativeLayout;

import scarload.AdRequestData;

/** Stands in for the host ads SDK's adapter interface: load a showable, full-screen or banner ad. */
public interface f_2 {
    void d(Context context, AdRequestData requestData, i_2 listener);

    void f(Context context, AdRequestData requestData, h_2 listener);

    void g(Context context, RelativeLayout layout, AdRequestData requestData, int width, int height, g_2 listener);
}
