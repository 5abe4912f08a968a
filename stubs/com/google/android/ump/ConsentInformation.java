// Stands in for the consent SDK's consent state: an update makes it NOT_REQUIRED, or REQUIRED when
// a test said so (until obtained); answers are posted to the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentInformation {
    private volatile ConsentStatus status = ConsentStatus.UNKNOWN;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        Log.d("ConsentInformation", "requestConsentInfoUpdate " + params);
        // The parameters are only logged, and the failure listener is never called here, while the
        // consent SDK calls it when an update fails.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!UserMessagingPlatform.consentRequired) {
                status = ConsentStatus.NOT_REQUIRED;
            } else if (status != ConsentStatus.OBTAINED) {
                status = ConsentStatus.REQUIRED;
            }
            Log.d("ConsentInformation", "status " + status);
            success.onConsentInfoUpdateSuccess();
        });
    }

    public ConsentStatus getConsentStatus() {
        return status;
    }

    void setConsentStatus(ConsentStatus status) {
        this.status = status;
    }

    public void reset() {
        Log.d("ConsentInformation", "reset");
        status = ConsentStatus.UNKNOWN;
    }

    public enum ConsentStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED, OBTAINED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
