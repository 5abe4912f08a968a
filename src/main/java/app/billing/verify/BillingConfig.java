/*
 * Keeps the library's settings in static fields that the setters write and the library reads.
 * Until a setter runs, the mode is 0 and both flags are false.
 */
package app.billing.verify;

/**
 * The library's settings, global to the process.
 */
public class BillingConfig {
    /**
     * Mode bit 4 (value 16): consume one-time products as soon as they are bought. SoulPay's mode
     * 15 leaves it off, so its purchases are consumed once the pay server has verified them.
     */
    private static final int MODE_AUTO_CONSUME = 16;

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

    /**
     * Tests bit 4 alone. Mode 16 or 31 gives true; mode 0 or 15 gives false, because 15 is binary
     * 01111 and leaves bit 4 clear.
     */
    public static boolean isAutoConsumeEnabled() {
        return (mode & MODE_AUTO_CONSUME) != 0;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
