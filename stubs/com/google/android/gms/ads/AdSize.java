package com.google.android.gms.ads;

/** Stands in for the mobile ads SDK's banner size (width and height). */
public class AdSize {
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
