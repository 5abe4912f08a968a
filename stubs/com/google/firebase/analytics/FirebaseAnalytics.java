// Stands in for the analytics SDK: no analytics server here, so events and user properties are
// logged (tag "FirebaseAnalytics": "logEvent <name> {key=value, ...}" with the keys sorted,
// "setUserProperty <name> <value>").
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    /** The context is not needed here, and may be null. */
    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        Map<String, Object> sorted = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                sorted.put(key, params.get(key));
            }
        }
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + sorted);
    }

    public void setUserProperty(String name, String value) {
        Log.i("FirebaseAnalytics", "setUserProperty " + name + " " + value);
    }

    public static final class Param {
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
    }
}
