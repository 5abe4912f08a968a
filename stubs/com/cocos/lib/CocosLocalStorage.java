// Stands in for the game engine's local storage: an in-memory key/value store in insertion order
// (it lives as long as the process).
package com.cocos.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class CocosLocalStorage {
    /**
     * Lost when the process ends, while the real storage persists on disk.
     */
    private static final Map<String, String> items = new LinkedHashMap<>();

    /** The value stored under key, or null when there is none. */
    public static synchronized String getItem(String key) {
        Log.d("CocosLocalStorage", "getItem " + key);
        return items.get(key);
    }

    /** A key that is set again keeps its place in the order. */
    public static synchronized void setItem(String key, String value) {
        Log.d("CocosLocalStorage", "setItem " + key + " " + value);
        items.put(key, value);
    }

    public static synchronized int getLength() {
        return items.size();
    }

    /** The key at index in insertion order, or null when index is out of range. */
    public static synchronized String getKey(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return new ArrayList<>(items.keySet()).get(index);
    }

    public static synchronized void clear() {
        Log.d("CocosLocalStorage", "clear");
        items.clear();
    }
}
