// Stands in for the engine's Java-to-script bridge: there is no script here, so an event sent to
// it is logged as delivered (tag "JsbBridgeWrapper", "dispatchEventToScript <name> [<data>]").
package com.cocos.lib;

import android.util.Log;

/**
 * No listeners can be added here, unlike the real bridge's addScriptEventListener.
 */
public class JsbBridgeWrapper {
    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();

    public static JsbBridgeWrapper getInstance() {
        return instance;
    }

    public void dispatchEventToScript(String eventName) {
        Log.i("JsbBridgeWrapper", "dispatchEventToScript " + eventName);
    }

    public void dispatchEventToScript(String eventName, String data) {
        Log.i("JsbBridgeWrapper", "dispatchEventToScript " + eventName + " " + data);
    }
}
