/*
 * Logging wrappers for the billing library. Each call checks BillingConfig.isLogEnabled at the
 * moment of the call, so switching logging on or off takes effect for the next message.
 */
package util;

import android.util.Log;

import app.billing.verify.BillingConfig;

/**
 * The library's log: quiet unless BillingConfig's logging is enabled.
 */
public class Log2 {
    public static void info(String tag, String msg) {
        if (BillingConfig.isLogEnabled()) {
            // Sent at info level.
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (BillingConfig.isLogEnabled()) {
            // Errors are also dropped when logging is off.
            Log.e(tag, msg);
        }
    }

    public static void print(String tag, String msg) {
        if (BillingConfig.isLogEnabled()) {
            // print writes at debug level.
            Log.d(tag, msg);
        }
    }
}
