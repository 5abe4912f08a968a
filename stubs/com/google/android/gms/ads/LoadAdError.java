package com.google.android.gms.ads;

/** Stands in for the mobile ads SDK's load error. */
public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
