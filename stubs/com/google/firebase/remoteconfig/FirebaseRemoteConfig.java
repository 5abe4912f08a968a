// Stands in for the remote config SDK: defaults from an XML resource; the server's values are
// none unless a test sets them (setTestServerValues), and fetchAndActivate makes them active.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final Map<String, String> serverValues = new LinkedHashMap<>();
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new LinkedHashMap<>();
    private final Map<String, String> active = new LinkedHashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        // Unlike the SDK, no initialized FirebaseApp is needed to get the instance here; only
        // setDefaultsAsync reads it, when its work runs.
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** For tests: the values that the config server gives from now on (replacing earlier ones). */
    public static synchronized void setTestServerValues(Map<String, String> values) {
        serverValues.clear();
        serverValues.putAll(values);
    }

    /** For tests: no server values, and a new instance with no defaults and nothing active. */
    public static synchronized void resetForTest() {
        serverValues.clear();
        instance = null;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.d("FirebaseRemoteConfig", "setConfigSettingsAsync " + settings);
        // The settings are only logged here, so fetchAndActivate is never held back by the minimum
        // fetch interval, as the SDK's is.
        return Task.later(() -> null);
    }

    /** Reads the defaults map (entries of key and value) through FirebaseApp's context. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Log.d("FirebaseRemoteConfig", "setDefaultsAsync " + resourceId);
        return Task.later(() -> {
            Map<String, String> read = new LinkedHashMap<>();
            try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext()
                    .getResources().getXml(resourceId)) {
                String key = null;
                String value = "";
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    String tag = parser.getName();
                    if (event == XmlPullParser.START_TAG && tag.equals("key")) {
                        key = parser.nextText();
                    } else if (event == XmlPullParser.START_TAG && tag.equals("value")) {
                        value = parser.nextText();
                    } else if (event == XmlPullParser.END_TAG && tag.equals("entry")) {
                        read.put(key, value);
                        value = "";
                    }
                }
            }
            synchronized (this) {
                defaults.clear();
                defaults.putAll(read);
            }
            return null;
        });
    }

    /** Completes with true when the server's values differ from the active ones. */
    public Task<Boolean> fetchAndActivate() {
        Log.d("FirebaseRemoteConfig", "fetchAndActivate");
        return Task.later(() -> {
            Map<String, String> fetched;
            synchronized (FirebaseRemoteConfig.class) {
                fetched = new LinkedHashMap<>(serverValues);
            }
            synchronized (this) {
                boolean changed = !active.equals(fetched);
                active.clear();
                active.putAll(fetched);
                Log.d("FirebaseRemoteConfig", "activated " + active);
                return changed;
            }
        });
    }

    /** Every key in the defaults or the active values; the active value wins. */
    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        defaults.forEach((k, v) -> all.put(k, new FirebaseRemoteConfigValue(v)));
        active.forEach((k, v) -> all.put(k, new FirebaseRemoteConfigValue(v)));
        return all;
    }

    /** The active value, else the default, else "". */
    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }
}
