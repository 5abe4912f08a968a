// Stands in for the data SDK's tracking calls: no data server here, so each call logs its
// arguments (keys sorted). As the shell uses them: I tracks an event, M adds to user properties,
// N sets them, O sets them once, s flushes.
package M;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class g_2 {
    public static void I(String event, Map<?, ?> properties) {
        Log.d("g_2", "I " + event + " " + sorted(properties));
    }

    public static void M(Map<?, ?> properties) {
        Log.d("g_2", "M " + sorted(properties));
    }

    public static void N(Map<?, ?> properties) {
        Log.d("g_2", "N " + sorted(properties));
    }

    public static void O(Map<?, ?> properties) {
        Log.d("g_2", "O " + sorted(properties));
    }

    public static void s() {
        Log.d("g_2", "s");
    }

    private static Map<String, Object> sorted(Map<?, ?> properties) {
        Map<String, Object> sorted = new TreeMap<>();
        properties.forEach((k, v) -> sorted.put(String.valueOf(k), v));
        return sorted;
    }
}
