// Stands in for the attribution SDK's entry point: no attribution server here, so the install is
// organic unless a test sets an attribution; getAttribution is null until the attribution has
// arrived (been delivered); ids are made once per process; tracking succeeds.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Adjust {
    /**
     * Random, fixed when the class loads and never null. In Adjust, getAdid gives null until its
     * server has sent the adid.
     */
    private static final String adid = UUID.randomUUID().toString().replace("-", "");
    private static final String googleAdId = UUID.randomUUID().toString();
    private static volatile AdjustConfig config;
    private static volatile AdjustAttribution attribution = AdjustAttribution.organic();
    private static volatile AdjustAttribution arrived;

    public static void onCreate(AdjustConfig adjustConfig) {
        Log.d("Adjust", "onCreate " + adjustConfig);
        config = adjustConfig;
        deliverAttribution();
    }

    /**
     * onResume and onPause only log here, while Adjust starts and pauses its session tracking in
     * them.
     */
    public static void onResume() {
        Log.d("Adjust", "onResume");
    }

    public static void onPause() {
        Log.d("Adjust", "onPause");
    }

    public static AdjustAttribution getAttribution() {
        return arrived;
    }

    public static String getAdid() {
        Log.d("Adjust", "getAdid " + adid);
        return adid;
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead listener) {
        Log.d("Adjust", "getGoogleAdId");
        post(() -> listener.onGoogleAdIdRead(googleAdId));
    }

    /** Every event is taken: success goes to the config's listener, posted. */
    public static void trackEvent(AdjustEvent event) {
        Log.d("Adjust", "trackEvent " + event);
        AdjustConfig current = config;
        if (current == null) {
            Log.w("Adjust", "trackEvent before onCreate: dropped");
            return;
        }
        post(() -> {
            AdjustConfig.OnEventTrackingSucceededListener listener = current.eventSucceededListener;
            if (listener != null) {
                listener.onFinishedEventTrackingSucceeded(new AdjustEventSuccess(event.eventToken));
            }
        });
    }

    /**
     * For tests: the attribution that the server would give. Once onCreate has run, it is
     * delivered to the config's listener as a changed attribution, posted.
     */
    public static void setTestAttribution(AdjustAttribution testAttribution) {
        Log.d("Adjust", "setTestAttribution " + testAttribution);
        attribution = testAttribution;
        deliverAttribution();
    }

    /**
     * For tests: back to an organic attribution that has not arrived yet (the config and the ids
     * stay; an attribution set or a later onCreate delivers it).
     */
    public static void resetForTest() {
        attribution = AdjustAttribution.organic();
        arrived = null;
    }

    // The listener is read when the answer arrives: the caller may set it after onCreate.
    private static void deliverAttribution() {
        post(() -> {
            AdjustConfig current = config;
            AdjustAttribution now = attribution;
            if (current != null) {
                arrived = now;
            }
            if (current != null && current.attributionChangedListener != null) {
                Log.d("Adjust", "attribution " + now);
                current.attributionChangedListener.onAttributionChanged(now);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
