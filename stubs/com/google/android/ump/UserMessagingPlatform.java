// Stands in for the consent SDK's entry point: consent is not required unless a test says so
// (setTestConsentRequired); when it is, the form is taken as answered and consent is obtained.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;
    static volatile boolean consentRequired;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /** Answers with no error (null), posted; a required consent is obtained first. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        Log.d("UserMessagingPlatform", "loadAndShowConsentFormIfRequired");
        ConsentInformation information = getConsentInformation(activity);
        // No form is loaded or shown in the activity here, while the consent SDK shows one and
        // waits for the user to answer it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (information.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                Log.d("UserMessagingPlatform", "consent form shown and answered");
                information.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
            }
            listener.onConsentFormDismissed(null);
        });
    }

    /** For tests: whether the next consent info updates find consent required. */
    public static void setTestConsentRequired(boolean required) {
        consentRequired = required;
    }

    /** For tests: consent not required, and a new consent information with status UNKNOWN. */
    public static synchronized void resetForTest() {
        consentRequired = false;
        consentInformation = null;
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
