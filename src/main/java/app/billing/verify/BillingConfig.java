package app.billing.verify;

/**
 * The library's settings, global to the process.
 */
public class BillingConfig {
    /** Mode bit 0 (value 1): consume one-time products as soon as they are bought. */
    private static final int MODE_AUTO_CONSUME = 1;

    private static int mode;
    private static boolean logEnabled;
    // Whether purchase signatures are to be checked on the device; nothing in the library reads it yet.
    private static boolean verifyEnabled;

    public static void setMode(int mode) {
        BillingConfig.mode = mode;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setVerifyEnabled(boolean enabled) {
        verifyEnabled = enabled;
    }

    public static String getSdkVersion() {
        return "1.0.0";
    }

    public static boolean isAutoConsumeEnabled() {
        return (mode & MODE_AUTO_CONSUME) != 0;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
