// Stands in for the ad-safety SDK's app start hook: logs only.
package com.safedk.android.internal;

import android.content.Context;
import android.util.Log;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
        Log.d("DexBridge", "appClassOnCreateBefore " + context.getClass().getName());
    }
}
