// Stands in for the engine's SDK service wrapper: holds the game activity and sends events to the
// script through JsbBridgeWrapper.
package com.cocos.service;

import android.app.Activity;
import android.util.Log;

import com.cocos.lib.JsbBridgeWrapper;

public class SDKWrapper {
    private static final SDKWrapper instance = new SDKWrapper();
    private volatile Activity activity;

    public static SDKWrapper shared() {
        return instance;
    }

    public void init(Activity activity) {
        Log.d("SDKWrapper", "init " + activity);
        this.activity = activity;
    }

    /** The activity given to init, or null before it. */
    public Activity getActivity() {
        return activity;
    }

    /** Delivered to the script at once, on the calling thread. */
    public void event(String name, String value) {
        Log.d("SDKWrapper", "event " + name + " " + value);
        JsbBridgeWrapper.getInstance().dispatchEventToScript(name, value);
    }
}
