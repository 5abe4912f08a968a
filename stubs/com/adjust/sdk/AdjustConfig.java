// Stands in for the attribution SDK's configuration: the app token, environment, log level and
// the listeners that Adjust answers.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public class AdjustConfig {
    final String appToken;
    final String environment;
    volatile OnAttributionChangedListener attributionChangedListener;
    volatile OnEventTrackingSucceededListener eventSucceededListener;
    volatile OnEventTrackingFailedListener eventFailedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /**
     * Here the level is only logged and changes nothing. In Adjust it sets how much the SDK itself
     * logs.
     */
    public void setLogLevel(LogLevel logLevel) {
        Log.d("AdjustConfig", "setLogLevel " + logLevel);
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionChangedListener = listener;
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        eventSucceededListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
        eventFailedListener = listener;
    }

    @Override
    public String toString() {
        return appToken + " " + environment;
    }

    public interface OnAttributionChangedListener {
        void onAttributionChanged(AdjustAttribution attribution);
    }

    public interface OnEventTrackingSucceededListener {
        void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccess);
    }

    public interface OnEventTrackingFailedListener {
        void onFinishedEventTrackingFailed(AdjustEventFailure eventFailure);
    }
}
