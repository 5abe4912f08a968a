package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

/** Stands in for the host ads SDK's main-thread runner. */
public final class l_2 {
    private l_2() {
    }

    /** Runs the work on the main thread (posted to the main looper). */
    public static void a(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
