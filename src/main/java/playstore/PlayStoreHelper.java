/*
 * Checks on the device's store app and its billing client. isAvailable asks the package manager
 * for the store package. isV5Supported asks a billing client whether it supports product-details
 * queries.
 */
package playstore;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.billingclient.api.BillingClient;

public class PlayStoreHelper {
    private static final String STORE_PACKAGE = "com.android.vending";

    /** The store app is installed. */
    public static boolean isAvailable(Context context) {
        try {
            // Flag 0 asks for no extra package data. The call only tests whether the package
            // exists, and NameNotFoundException gives false.
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The store answers product details (the v5 queries); else only sku details. */
    public static boolean isV5Supported(BillingClient client) {
        // Only an OK response code counts as supported; any other code gives false.
        return client.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode()
                == BillingClient.BillingResponseCode.OK;
    }
}
