/*
 * Holds one process-wide value shared between PurchaseReporter's init and its requests.
 */
package config;

public class AppConfig {
    /** The app's package name, reported with each order (set by PurchaseReporter.init). */
    public static String packageName;
}
