/*
 * Starts Adjust attribution and DataAgent when the app process is created, then classifies the
 * install's campaign once both have reported in. Adjust's attribution callback and
 * YFInitCallback's success each set one completion flag on the static instance and call
 * initSdkAllComplete, so whichever arrives second does the work. That method merges Adjust
 * attribution with any Facebook install-referrer JSON, derives a user ad type, and publishes it to
 * Firebase user properties, Cocos local storage and SDKWrapper events.
 */
package org.cocos2dx.javascript;

import yfsdk.DataAgent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.cocos.lib.CocosLocalStorage;
import com.cocos.service.SDKWrapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import gameKillerApp.BaseApplication;

import org.cocos2dx.javascript.Soul.SoulEvnt;

public class GlobalApplication extends BaseApplication {
    /**
     * Set in onCreate; the static Adjust callbacks and YFInitCallback reach instance state only
     * through it, so they depend on onCreate having run.
     */
    static GlobalApplication mIns;
    boolean YFDataComplete = false;
    boolean AdjustComplete = false;
    /**
     * Assigned together with AdjustComplete, so initSdkAllComplete only reads it once it is
     * non-null.
     */
    AdjustAttribution mAttribution = null;

    public GlobalApplication() {
        super(0);
    }

    /**
     * Forwards only activity resume and pause to Adjust; every other lifecycle event is ignored.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lorg/cocos2dx/javascript/GlobalApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        mIns = this;
        AdjustConfig adjustConfig = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production");
        Adjust.onCreate(adjustConfig);
        adjustConfig.setLogLevel(LogLevel.WARN);
        Log.d("ADJUST", "初始化ADJUST");
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        adjustConfig.setOnEventTrackingSucceededListener(adjustEventSuccess -> onEventTrackingSucceeded(adjustEventSuccess));
        adjustConfig.setOnAttributionChangedListener(adjustAttribution -> onAttributionChanged(adjustAttribution));
        adjustConfig.setOnEventTrackingFailedListener(adjustEventFailure -> onEventTrackingFailed(adjustEventFailure));
        DataAgent.setDebugMode(false);
        // DataAgent reports to YFInitCallback, which supplies the other half of the flag pair
        // checked in initSdkAllComplete.
        DataAgent.init(this, new YFInitCallback(this));
    }

    private static void onEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {
        Log.d("ADJUST", "Event success callback called!");
        Log.d("ADJUST", "Event success data: " + adjustEventSuccess.toString());
    }

    private static void onAttributionChanged(AdjustAttribution adjustAttribution) {
        // A stored UserAdType other than ALL means the user is already classified, so later
        // attributions are ignored; a missing key or ALL lets classification run again.
        if (SoulSdk.LocalStorageHasKey("UserAdType") && !CocosLocalStorage.getItem("UserAdType").equals("ALL")) {
            return;
        }
        if (adjustAttribution != null) {
            mIns.mAttribution = adjustAttribution;
            mIns.AdjustComplete = true;
            mIns.initSdkAllComplete();
            return;
        }
        // With no attribution, SDKWrapper is told the type is ALL and neither completion flag
        // changes.
        SDKWrapper.shared().event("SOUL_SDK_USER_AD_TYPE", "ALL");
    }

    private static void onEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
        Log.e("ADJUST", "Event failure callback called!");
        Log.e("ADJUST", "Event failure data: " + adjustEventFailure.toString());
    }

    void initSdkAllComplete() {
        // Does nothing until both flags are true, and runs again for each later attribution that
        // passes the stored-type check.
        if (this.AdjustComplete && this.YFDataComplete) {
            AdjustAttribution adjustAttribution = this.mAttribution;
            String campaign = adjustAttribution.campaign;
            String adgroup = adjustAttribution.adgroup;
            String creative = adjustAttribution.creative;
            String network = adjustAttribution.network;
            String fbInstallReferrer = adjustAttribution.fbInstallReferrer;
            // A non-empty Facebook install referrer is parsed as a JSON object, and each field it
            // carries overrides the Adjust value one level down: campaign group name becomes
            // campaign, campaign name becomes adgroup, adgroup name becomes creative, and
            // publisher platform becomes network.
            if (fbInstallReferrer != null && fbInstallReferrer.length() > 0) {
                JsonObject referrer = JsonParser.parseString(fbInstallReferrer).getAsJsonObject();
                if (referrer.has("fb_install_referrer_campaign_group_name")) {
                    campaign = referrer.get("fb_install_referrer_campaign_group_name").getAsString();
                }
                if (referrer.has("fb_install_referrer_campaign_name")) {
                    adgroup = referrer.get("fb_install_referrer_campaign_name").getAsString();
                }
                if (referrer.has("fb_install_referrer_adgroup_name")) {
                    creative = referrer.get("fb_install_referrer_adgroup_name").getAsString();
                }
                if (referrer.has("fb_install_referrer_publisher_platform")) {
                    network = referrer.get("fb_install_referrer_publisher_platform").getAsString();
                }
            }
            // Case-sensitive checks run in the order IAA, IAP, VO, PPE, and the first match wins,
            // with VO mapping to VAP; for example "X_IAA_IAP" gives IAA, "X_VO" gives VAP, and an
            // empty campaign gives ALL.
            String userAdType = campaign.contains("IAA") ? "IAA" : campaign.contains("IAP") ? "IAP" : campaign.contains("VO") ? "VAP" : campaign.contains("PPE") ? "PPE" : "ALL";
            // Empty campaign, adgroup and creative are reported as unknow, while network is sent
            // as is.
            SoulEvnt.firebaseSetUserProperties("campaign", campaign.length() == 0 ? "unknow" : campaign);
            SoulEvnt.firebaseSetUserProperties("adgroup", adgroup.length() == 0 ? "unknow" : adgroup);
            SoulEvnt.firebaseSetUserProperties("creative", creative.length() == 0 ? "unknow" : creative);
            SoulEvnt.firebaseSetUserProperties("network", network);
            SoulEvnt.firebaseSetUserProperties("UserAdType", userAdType);
            SoulEvnt.firebaseSetUserProperties("Usercurrent", userAdType);
            Log.d("UserAdType: ", "UserAdType _ " + userAdType);
            Log.d("Global_delete: ", this.mAttribution.toString());
            // This stored value is what makes onAttributionChanged skip later updates unless it is
            // ALL.
            CocosLocalStorage.setItem("UserAdType", userAdType);
            SDKWrapper.shared().event("SOUL_SDK_ADJUST_ATTRIBUTION", this.mAttribution.toString());
            SDKWrapper.shared().event("SOUL_SDK_USER_AD_TYPE", userAdType);
        }
    }
}
