// Stands in for the ad-safety SDK's logger: logs only.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("Logger", message);
    }
}
