// Stands in for the ad-safety SDK's click tracking: logs only.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.util.Log;

public class BrandSafetyUtils {
    public static void detectAdClick(Intent intent, String packageName) {
        Log.d("BrandSafetyUtils", "detectAdClick " + intent + " " + packageName);
    }
}
