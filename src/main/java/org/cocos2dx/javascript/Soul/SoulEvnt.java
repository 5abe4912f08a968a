/*
 * Static bridge from game code to Firebase Analytics, Adjust and the g_2 tracker. JSON strings
 * from the caller are parsed into flat string maps and forwarded, while event names pass straight
 * through. Ad revenue is summed per day in Cocos local storage until it passes a threshold, then
 * logged to Firebase as one total. Every Firebase call takes its context from SDKWrapper's current
 * activity, so that activity must be set.
 */
package org.cocos2dx.javascript.Soul;

import M.g_2;

import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.cocos.lib.CocosLocalStorage;
import com.cocos.service.SDKWrapper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;
import java.util.HashMap;

public class SoulEvnt {


    /**
     * These HashMap variants reach the same g_2 calls as the JSON-taking trackUser methods further
     * down.
     */
    public static void YFTrackUserAdd(HashMap data) {
        g_2.M(data);
    }

    public static void YFTrackUserSet(HashMap data) {
        g_2.N(data);
    }

    public static void YFTrackUserSetOnce(HashMap data) {
        g_2.O(data);
    }

    /**
     * Adds pay to the stored sum for today and sends the sum to Firebase once it exceeds 0.01,
     * after which storage restarts from zero.
     */
    public static void ad_revenue(double pay) {
        double allValue;
        String local_value = CocosLocalStorage.getItem("SUC_AD_MICROS");
        String time = CocosLocalStorage.getItem("SUC_AD_PLAY_TIME");
        // %tj formats the day of the year as 001 to 366; when it differs from the stored day, the
        // old sum is dropped.
        String day = String.format("%tj", new Date());
        if (time != null && !time.equals(day)) {
            local_value = null;
        }
        CocosLocalStorage.setItem("SUC_AD_PLAY_TIME", day);
        // Example: stored 0.004 plus pay 0.007 gives 0.011, which passes 0.01, so it is logged and
        // the store is reset to 0; stored 0.004 plus 0.003 gives 0.007, which is only saved.
        if (local_value != null && !local_value.equals("")) {
            allValue = Double.parseDouble(local_value) + pay;
        } else {
            allValue = pay;
        }
        CocosLocalStorage.setItem("SUC_AD_MICROS", String.valueOf(allValue));
        if (allValue > 0.01) {
            Bundle bundle = new Bundle();
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, allValue);
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            FirebaseAnalytics.getInstance(SDKWrapper.shared().getActivity()).logEvent("Total_Ads_Revenue_001", bundle);
            // Each Firebase event therefore carries only the revenue gathered since the previous
            // one.
            CocosLocalStorage.setItem("SUC_AD_MICROS", "0");

        }
    }

    public static void init() {
    }


    public static void event_adjust(String eventName) {
        event_adjust(eventName, null);
    }

    public static void event_adjust(String eventName, String customData) {
        AdjustEvent adjustEvent = new AdjustEvent(eventName);
        // Each JSON member becomes a partner parameter; getAsJsonObject throws if the string is
        // not a JSON object, and getAsString expects primitive values.
        if (customData != null && !customData.isEmpty()) {

            JsonObject jsonObject = JsonParser.parseString(customData).getAsJsonObject();

            for (String key : jsonObject.keySet()) {

                String value = jsonObject.get(key).getAsString();
                adjustEvent.addPartnerParameter(key, value);
            }
        }

        Adjust.trackEvent(adjustEvent);

        Log.d("event_adjust_eventname", eventName);
        if (customData != null) {
            Log.d("event_adjust_customData", customData);
        }
    }

    public static void event_firebase(String eventName, String data) {
        Bundle bundle = new Bundle();
        // The whole data string travels under the single key param.
        bundle.putString("param", data);
        FirebaseAnalytics.getInstance(SDKWrapper.shared().getActivity()).logEvent(eventName, bundle);
    }

    public static void event_firebase_map(String eventName, Bundle data) {
        FirebaseAnalytics.getInstance(SDKWrapper.shared().getActivity()).logEvent(eventName, data);
    }

    public static void event_um(String eventName, String data) {
    }

    public static void event_revenue(String productId, double price, String currencyCode) {
        // Purchase revenue goes to Adjust only when the attribution has a campaign or an
        // fbInstallReferrer. Otherwise, or before the attribution has arrived, nothing is tracked.
        AdjustAttribution attribution = Adjust.getAttribution();
        int campaignLength = attribution == null || attribution.campaign == null ? 0 : attribution.campaign.length();
        int fbInstallReferrerLength = attribution == null || attribution.fbInstallReferrer == null ? 0 : attribution.fbInstallReferrer.length();
        if (campaignLength > 0 || fbInstallReferrerLength > 0) {
            // The product id is sent as the order id, next to the price and currency.
            AdjustEvent adjustEvent = new AdjustEvent("4pntqr");
            adjustEvent.setRevenue(price, currencyCode);
            adjustEvent.setOrderId(productId);
            Adjust.trackEvent(adjustEvent);
        }
    }

    public static void firebaseSetUserProperties(String key, String value) {
        Log.d("FireBase", "firebaseSetUserProperties: " + key + " " + value);
        FirebaseAnalytics.getInstance(SDKWrapper.shared().getActivity()).setUserProperty(key, value);
    }

    public static void flushEventData() {
        g_2.s();
    }

    /**
     * The JSON is parsed once, and the same key/value pairs go both to g_2.I as a map and to
     * Firebase as a string-only Bundle under the same event name.
     */
    public static void onEventObject(String eventName, String json) {
        HashMap data = new HashMap();

        JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();

        Bundle bundles = new Bundle();
        for (String key : jsonObject.keySet()) {

            String value = jsonObject.get(key).getAsString();
            data.put(key, value);
            bundles.putString(key, value);
        }
        g_2.I(eventName, data);
        event_firebase_map(eventName, bundles);
    }

    /**
     * trackUserAdd, trackUserSet and trackUserSetOnce share one flattening: each member's value is
     * read with getAsString into a HashMap, which is handed to the matching g_2 call.
     */
    public static void trackUserAdd(String json) {
        HashMap data = new HashMap();

        JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();

        for (String key : jsonObject.keySet()) {

            String value = jsonObject.get(key).getAsString();
            data.put(key, value);
        }

        g_2.M(data);
    }

    public static void trackUserSet(String json) {
        HashMap data = new HashMap();

        JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();

        for (String key : jsonObject.keySet()) {

            String value = jsonObject.get(key).getAsString();
            data.put(key, value);
        }

        g_2.N(data);
    }

    public static void trackUserSetOnce(String json) {
        HashMap data = new HashMap();

        JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();

        for (String key : jsonObject.keySet()) {

            String value = jsonObject.get(key).getAsString();
            data.put(key, value);
        }
        g_2.O(data);
    }


}
