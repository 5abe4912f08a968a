/*
 * Covers the rest of the SoulSdk bridge on the app that ShellTestBase starts: attribution into a
 * user ad type, remote config, consent, ads and revenue totals, event forwarding, sign-in, device
 * facts, pages and share intents, and back press. Each test calls SoulSdk as the script would,
 * runs the main looper, and reads results back from local storage, the script events, ShadowLog
 * tags, or the intents the activity started.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxAdView;
import com.cocos.lib.CocosLocalStorage;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.javascript.Soul.SoulWebView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVibrator;

public class SoulSdkTest extends ShellTestBase {
    /**
     * Only campaign and fbInstallReferrer vary between calls; network, creative and the empty
     * adgroup stay fixed.
     */
    private static AdjustAttribution attribution(String campaign, String fbInstallReferrer) {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "net";
        attribution.campaign = campaign;
        attribution.adgroup = "";
        attribution.creative = "cr";
        attribution.fbInstallReferrer = fbInstallReferrer;
        return attribution;
    }

    private static String userAdTypeFor(String campaign, String fbInstallReferrer) {
        // Storage is cleared first because a stored type other than ALL keeps any later
        // attribution out.
        CocosLocalStorage.clear();
        Adjust.setTestAttribution(attribution(campaign, fbInstallReferrer));
        idle();
        return CocosLocalStorage.getItem("UserAdType");
    }

    @Test
    public void userAdTypeComesFromTheAttributedCampaign() {
        // Before any attribution arrives, the app stores ALL and tells the script.
        assertEquals("ALL", CocosLocalStorage.getItem("UserAdType"));
        assertTrue(scriptEvents().contains("SOUL_SDK_USER_AD_TYPE ALL"));
        // US_IAA_IAP gives IAA although it also holds IAP, so IAA wins; US_IAP_VO gives IAP over
        // VO; x_VO alone gives VAP; a campaign with none of these stays ALL.
        assertEquals("IAA", userAdTypeFor("US_IAA_IAP", null));
        assertEquals("IAP", userAdTypeFor("US_IAP_VO", null));
        assertEquals("VAP", userAdTypeFor("x_VO", null));
        assertEquals("ALL", userAdTypeFor("brand", null));
        // The install referrer overrides the campaign: its campaign group name fb_PPE gives PPE,
        // and its publisher platform becomes the network user property.
        assertEquals("PPE", userAdTypeFor("brand", "{\"fb_install_referrer_campaign_group_name\":\"fb_PPE\","
                + "\"fb_install_referrer_publisher_platform\":\"instagram\"}"));
        List<String> analytics = logs("FirebaseAnalytics");
        assertTrue(analytics.contains("setUserProperty campaign fb_PPE"));
        // The attribution's adgroup is empty and the referrer names none, so analytics gets
        // unknow.
        assertTrue(analytics.contains("setUserProperty adgroup unknow"));
        assertTrue(analytics.contains("setUserProperty network instagram"));
        assertTrue(analytics.contains("setUserProperty Usercurrent PPE"));
        assertTrue(scriptEvents().contains("SOUL_SDK_USER_AD_TYPE PPE"));

        // A stored type other than ALL keeps a later attribution out.
        int events = scriptEvents().size();
        Adjust.setTestAttribution(attribution("US_IAA", null));
        idle();
        assertEquals("PPE", CocosLocalStorage.getItem("UserAdType"));
        // The blocked attribution sends no script event either.
        assertEquals(events, scriptEvents().size());
    }

    @Test
    public void remoteConfigGivesFetchedValuesAndEmptyForAbsentKeys() {
        // The server values are set before initGame, so the fetch started there returns them.
        FirebaseRemoteConfig.setTestServerValues(Collections.singletonMap("level_cap", "30"));
        SoulSdk.initGame();
        idle();
        assertEquals("30", RemoteConfig.getRemont("level_cap"));
        // Absent keys read as an empty string, not null.
        assertEquals("", RemoteConfig.getRemont("absent"));
    }

    @Test
    public void consentIsAskedUntilTheFormEndsThenOnlyOnRestart() {
        UserMessagingPlatform.setTestConsentRequired(true);
        SoulSdk.initGoogleUmp();
        // umpCode is 1 while consent is required; googleUmp then shows the form and stores
        // Game_google_ump as 1.
        assertEquals(1, SoulSdk.umpCode());
        SoulSdk.googleUmp();
        idle();
        assertEquals("1", CocosLocalStorage.getItem("Game_google_ump"));
        assertEquals(1, SoulSdk.umpCode());
        int asked = Collections.frequency(logs("UserMessagingPlatform"), "loadAndShowConsentFormIfRequired");

        SoulSdk.googleUmp();
        idle();
        // With that flag stored, a second googleUmp does not load the form again.
        assertEquals(asked, Collections.frequency(logs("UserMessagingPlatform"), "loadAndShowConsentFormIfRequired"));

        UserMessagingPlatform.setTestConsentRequired(false);
        // restUmp checks consent again, and since it is no longer required, umpCode drops to 0.
        SoulSdk.restUmp();
        idle();
        assertEquals(0, SoulSdk.umpCode());
    }

    @Test
    public void adsLoadShowAndTellTheScript() throws Exception {
        // Every ad that loads reports 0.006 USD of revenue.
        MaxAd.setTestRevenue(0.006);
        SoulSdk.initAds("reward-unit", "banner-unit", "inter-unit");
        await(() -> SoulSdk.isCanInters() == 1 && SoulSdk.isRewarded() == 1);
        assertTrue(scriptEvents().contains("SOUl_SDK_INTERS_LOAD_SUC inter-unit"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the last view added to the content view, and it is hidden once it has
        // loaded.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof MaxAdView);
        await(() -> banner.getVisibility() == View.INVISIBLE);
        // The banner's revenue reaches the script as unit#network#value.
        assertTrue(scriptEvents().contains("SOUL_SDK_REWARD_PAID banner-unit#AppLovin#0.006"));
        SoulSdk.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        SoulSdk.hideBanner();
        assertEquals(View.INVISIBLE, banner.getVisibility());

        SoulSdk.playInters("home");
        idle();
        assertTrue(scriptEvents().contains("SOUl_SDK_INTERS_CLOSE inter-unit"));
        // The impression is logged with the ad position the script passed to playInters.
        assertTrue(logs("FirebaseAnalytics").stream().anyMatch(log -> log.startsWith("logEvent ad_impression {ad_format=INTERSTITIAL, ad_platform=appLovin, ad_pos=home")));
        // The closed ad is replaced without the script asking.
        await(() -> SoulSdk.isCanInters() == 1);
        assertEquals(1, SoulSdk.isCanInters());

        assertEquals(1, SoulSdk.rewardLoaded());
        SoulSdk.playReward("shop");
        idle();
        assertTrue(scriptEvents().contains("SOUl_SDK_REWARD_SUC shop"));
        assertTrue(scriptEvents().contains("SOUl_SDK_REWARD_CLOSE shop"));
        // Once shown, the reward is no longer available until another one loads.
        assertEquals(0, SoulSdk.isRewarded());
        // 0.006 after the banner, 0.012 after the interstitial, then 0.006: one total, once past 0.01.
        assertEquals(Collections.singletonList("logEvent Total_Ads_Revenue_001 {currency=USD, value=0.012}"),
                logs("FirebaseAnalytics").stream().filter(log -> log.contains("Total_Ads")).collect(java.util.stream.Collectors.toList()));

        SoulSdk.openDebug();
        // openDebug opens the AppLovin mediation debugger.
        assertTrue(logs("AppLovinSdk").contains("showMediationDebugger"));
    }

    @Test
    public void failedInterstitialLoadIsRetriedLater() throws Exception {
        // An empty interstitial unit makes the first load fail.
        SoulSdk.initAds("reward-unit", "banner-unit", "");
        await(() -> scriptEvents().contains("SOUl_SDK_INTERS_LOAD_FAIL "));
        // The retry is delayed on the main looper, so the clock is moved two seconds to fire it;
        // the second loadAd uses the same empty unit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> Collections.frequency(logs("MaxInterstitialAd"), "loadAd ") == 2);
        assertEquals(2, Collections.frequency(logs("MaxInterstitialAd"), "loadAd "));
    }

    @Test
    public void eventsReachAnalyticsAttributionAndTheDataSdk() {
        SoulSdk.on_event_firebase("level_up", "3");
        SoulSdk.on_event_adjust("tok1", "{\"k\":\"v\"}");
        // A null partner JSON turns into empty partner params.
        SoulSdk.on_event_adjust("tok2", null);
        SoulSdk.on_event_object("buy", "{\"item\":\"gem\"}");
        SoulSdk.trackUserSet("{\"lv\":\"3\"}");
        SoulSdk.trackUserSetOnce("{\"first\":\"1\"}");
        SoulSdk.trackUserAdd("{\"coins\":\"5\"}");
        SoulSdk.flushEventData();
        // on_event_firebase puts its value under param, while on_event_object logs its JSON as the
        // bundle.
        assertTrue(logs("FirebaseAnalytics").containsAll(List.of("logEvent level_up {param=3}", "logEvent buy {item=gem}")));
        // Revenue and order id are logged as null because neither was passed.
        assertTrue(logs("Adjust").containsAll(List.of("trackEvent tok1 partner={k=v} revenue=null null orderId=null",
                "trackEvent tok2 partner={} revenue=null null orderId=null")));
        // Each data call appears under the g_2 tag with its JSON turned into a map, and the flush
        // appears last.
        assertTrue(logs("g_2").containsAll(List.of("I buy {item=gem}", "N {lv=3}", "O {first=1}", "M {coins=5}", "s")));
    }

    @Test
    public void gameCenterAndAuthSignInAndOut() {
        ShadowActivity shadow = shadowOf(activity);
        // The score made before sign-in is dropped, so only score 11 is logged.
        SoulSdk.submitScore("board", 10);
        SoulSdk.signInGameCenter();
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        // The sign-in intent is handed back as its own result, and that result carries the account
        // extra read below.
        shadow.receiveResult(signIn, Activity.RESULT_OK, signIn);
        idle();
        SoulSdk.submitScore("board", 11);
        List<String> scores = logs("LeaderboardsClient");
        assertEquals(1, scores.size());
        assertTrue(scores.get(0).startsWith("submitScore board 11 by "));

        SoulSdk.auth("google");
        idle();
        // While signed in, auth answers at once with state 1 and the id of that account.
        assertTrue(scriptEvents().contains("SOUL_SDK_AUTH_RE {\"type\":\"google\",\"state\":1,\"id\":\"" + signIn.getStringExtra("signin.account") + "\"}"));

        SoulSdk.signOutGameCenter();
        idle();
        SoulSdk.submitScore("board", 12);
        // After sign-out, score 12 is not submitted, so the log still holds one entry.
        assertEquals(1, logs("LeaderboardsClient").size());

        // Signed out, auth opens the sign-in screen; leaving it tells the script it failed.
        SoulSdk.auth("google");
        idle();
        Intent authIntent = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(authIntent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(scriptEvents().contains("SOUL_SDK_AUTH_RE {\"type\":\"google\",\"state\":0}"));
        SoulSdk.authLogout();
    }

    @Test
    public void deviceInfo() throws Exception {
        // Four bytes serve as the signing certificate; getSha1 is expected to give uppercase hex
        // of its SHA-1, and getMd5 lowercase hex of its MD5.
        byte[] cert = {1, 2, 3, 10};
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature(cert)};
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3 × 1048576 bytes, which getTotalMemory reports in MiB as 3.
        memory.totalMem = 3L * 1048576L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");

        assertEquals("1.0", SoulSdk.getVersion());
        assertEquals(1, SoulSdk.getVersionCode());
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // The area height is half the status bar height in pixels, using integer division.
        assertEquals(statusBar / 2, SoulSdk.getAreaHeight());
        assertEquals("a1b2", SoulSdk.getAndroidId());
        assertEquals(Build.VERSION.RELEASE, SoulSdk.getAndroidVersion());
        assertEquals(3L, SoulSdk.getTotalMemory());
        assertEquals(Locale.getDefault().getCountry(), SoulSdk.getCountry());
        assertEquals(TimeZone.getDefault().getID(), SoulSdk.getLocationTimeZone());
        assertTrue(Long.parseLong(SoulSdk.elapsedRealtime()) >= 0);
        assertEquals(hex(MessageDigest.getInstance("SHA1").digest(cert)).toUpperCase(Locale.US), SoulSdk.getSha1());
        assertEquals(hex(MessageDigest.getInstance("MD5").digest(cert)), SoulSdk.getMd5());
        assertFalse(SoulSdk.LocalStorageHasKey("absent"));
        // UserAdType exists because the app stored ALL at startup.
        assertTrue(SoulSdk.LocalStorageHasKey("UserAdType"));
        SoulSdk.setIsRuningGame(true);
        assertTrue(SoulSdk.getIsRuningGame());
    }

    /**
     * Each byte becomes two lowercase hex digits, and negative bytes wrap to 80 to ff, so {1, 2,
     * 3, 10} gives "0102030a".
     */
    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    @Test
    public void pagesAndIntents() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        SoulSdk.showPrivacy("https://example.org/privacy");
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // The started intent is fed to a real PrivacyActivity, whose first content child is a
        // WebView that loads the URL it was given.
        Activity page = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        assertEquals("https://example.org/privacy", shadowOf((android.webkit.WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());

        SoulSdk.toWebGame("puzzle");
        Intent game = shadow.getNextStartedActivity();
        Activity web = Robolectric.buildActivity(SoulWebView.class, game).setup().get();
        // toWebGame loads index.html from the asset folder named by its argument.
        assertEquals("file:///android_asset/puzzle/index.html", shadowOf((android.webkit.WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());

        SoulSdk.showEmail("help@example.org");
        // The email goes through a chooser, so the intent that was actually built sits in its
        // EXTRA_INTENT.
        Intent email = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:help@example.org"), email.getData());

        SoulSdk.ShareText("hello");
        assertEquals("hello", shared(shadow).getStringExtra(Intent.EXTRA_TEXT));
        File image = new File(activity.getFilesDir(), "shot.png");
        // ShareImage throws while the file is missing; once the file exists, it shares a file Uri.
        assertThrows(FileNotFoundException.class, () -> SoulSdk.ShareImage(image.getPath()));
        assertTrue(image.createNewFile());
        SoulSdk.ShareImage(image.getPath());
        assertEquals(Uri.fromFile(image), shared(shadow).getParcelableExtra(Intent.EXTRA_STREAM));
        SoulSdk.sharegame();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shared(shadow).getStringExtra(Intent.EXTRA_TEXT));

        SoulSdk.copyTextToClipboard("code42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        SoulSdk.vibrate();
        // vibrate runs for 50 ms.
        assertEquals(50, ((ShadowVibrator) shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))).getMilliseconds());

        SoulSdk.userJudge();
        idle();
        assertTrue(logs("ReviewManager").contains("launchReviewFlow " + activity));
        // The review flow is launched on this activity, and the script then gets a single result
        // event with empty data.
        assertEquals(1, Collections.frequency(scriptEvents(), "SOUl_SDK_REVIRE_RESULT "));
    }

    /**
     * Sharing goes through a chooser, so this unwraps the target intent from the next started
     * activity.
     */
    private static Intent shared(ShadowActivity shadow) {
        return shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void backPressGoesToTheScriptAndSoulBackPressedLeaves() {
        // A back press goes to the script and does not finish the activity; only SoulBackPressed
        // does.
        activity.onBackPressed();
        idle();
        assertTrue(scriptEvents().contains("SOUL_SDK_BACK_PRESSED"));
        assertFalse(activity.isFinishing());
        SoulSdk.SoulBackPressed();
        assertTrue(activity.isFinishing());
    }
}
