// Stands in for the game engine's helper: the game thread is the main looper here.
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        Log.d("CocosHelper", "runOnGameThread");
        // Runs on the main thread, not the engine's GL thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
