/*
 * Static entry points that the game script calls to reach ads, payments, analytics, sign-in, game
 * center, sharing, Google consent (UMP) and Android device queries, mostly by forwarding to the
 * Soul helper singletons. Calls that touch UI or activity state are posted with runOnUiThread, so
 * they return before the work runs; notifyTS goes the other way and posts events back to script on
 * the game thread. initGoogleUmp must run before restUmp, umpCode or googleUmp, because they all
 * use the consentInformation it stores. The class also shares _lastErr, which lets postException
 * drop a repeat of the error it just sent, and the ConsentKey entry in Cocos local storage, which
 * ends the consent flow once it has succeeded.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.widget.FrameLayout;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosLocalStorage;
import com.cocos.lib.JsbBridgeWrapper;
import com.cocos.service.SDKWrapper;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.idle.mall.empire.shopping.sim.tycoon.AppActivity;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.javascript.Soul.SoulAd;
import org.cocos2dx.javascript.Soul.SoulArea;
import org.cocos2dx.javascript.Soul.SoulAuth;
import org.cocos2dx.javascript.Soul.SoulEvnt;
import org.cocos2dx.javascript.Soul.SoulGameCenter;
import org.cocos2dx.javascript.Soul.SoulHttp;
import org.cocos2dx.javascript.Soul.SoulPay;
import org.cocos2dx.javascript.Soul.SoulShare;
import org.cocos2dx.javascript.Soul.SoulWebView;

public class SoulSdk {  
    /**
     * Only stored and read back by the two accessors below; nothing else in this class checks it.
     */
    private static boolean isRuningGame = false;
    public static void setIsRuningGame(boolean isRung) {
        isRuningGame = isRung;
    }
    public static boolean getIsRuningGame() {
        return isRuningGame;
    }

    public static String GetPlatform() {
        return "qxplay";
    }

    /**
     * A key counts as present whenever getItem returns non-null, so a stored empty string still
     * counts as present.
     */
    public static boolean LocalStorageHasKey(String key) {
        return CocosLocalStorage.getItem(key) != null ;
    }

    /**
     * Set to "1" once the consent form flow completes with no error; while it exists, googleUmp
     * skips the consent request on later launches.
     */
    private static String ConsentKey = "Game_google_ump";
    /**
     * Error message of the last postException call that got past the duplicate check, used to drop
     * an immediate repeat of the same error.
     */
    private static String _lastErr = "";

    /**
     * SoulArea and SoulEvnt are set up first, then Firebase is initialized against the current
     * activity before RemoteConfig.init runs; initGame only forwards here.
     */
    public static void initSdk() {
        SoulArea.getInstance();
        SoulEvnt.init();

        FirebaseApp.initializeApp(SDKWrapper.shared().getActivity());
        RemoteConfig.getInstance().init();
    }

    public static void initGameCenter(FrameLayout rootView) {
        SoulGameCenter.getInstance().init(rootView);
    }

    public static void showBanner() {
        SoulAd.getInstance().showBanner();
    }

    public static void hideBanner() {
        SoulAd.getInstance().hideBanner();
    }

    /**
     * Clears the UMP SDK's stored consent and requests fresh info at once, so the form can show
     * again; unlike googleUmp it ignores ConsentKey and leaves that entry in place.
     */
    public static void restUmp(){
        consentInformation.reset();
        requestConsentInfo();
    }

    /**
     * Returns 0 only for NOT_REQUIRED; every other status, including UNKNOWN before any info
     * update has finished, gives 1.
     */
    public static int umpCode(){
        if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED){
            return 0;
        }else{
            return 1;
        }
    }

    private static ConsentInformation consentInformation;
    /**
     * Must run before any other UMP method here, since they dereference consentInformation without
     * a null check.
     */
    public static void initGoogleUmp() {
        consentInformation = UserMessagingPlatform.getConsentInformation(SDKWrapper.shared().getActivity());
    }

    /**
     * Requests consent only while ConsentKey is absent, so after one successful form flow later
     * launches skip UMP entirely.
     */
    public static void googleUmp(){
        if(!LocalStorageHasKey(ConsentKey)){
            requestConsentInfo();
        }
    }

    private static void requestConsentInfo(){
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        // Both callbacks run asynchronously, so this method returns before consent is known; on
        // failure only a log is written and ConsentKey stays unset, so the next googleUmp call
        // tries again.
        consentInformation.requestConsentInfoUpdate(SDKWrapper.shared().getActivity(),
                params,
                () -> {
                    //授权状态信息刷新成功回调
                    Log.w("UMP",  String.valueOf(consentInformation.getConsentStatus()));

                    // The form is shown only if the refreshed status needs it; any completion with
                    // a null error stores ConsentKey.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(SDKWrapper.shared().getActivity(), (FormError loadAndShowError) -> {
                            if (loadAndShowError != null) {
                                Log.w("UMP 授权失败", String.format("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
                            }
                            else{
                                CocosLocalStorage.setItem(ConsentKey,"1");
                            }
                    });
                },
                (FormError requestConsentError) -> {
                    //授权状态信息刷新失败回调
                    Log.w("UMP 授权失败", String.format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
                });
    }

    /**
     * Each order query runs only while SoulPay reports a connection; with none, the call is
     * dropped, not queued. This one passes true and queryHistoryOrder passes false.
     */
    public static void resumeHistoryOrder(){
        if(SoulPay.getInstance().isConnection()){
            SoulPay.getInstance().queryHistoryOder(true);
        }
    }

    public static void queryMakeOrder(){
        if(SoulPay.getInstance().isConnection()){
            SoulPay.getInstance().queryMakeOder();
        }
    }

    public static void queryHistoryOrder(){
        if(SoulPay.getInstance().isConnection()){
            SoulPay.getInstance().queryHistoryOder(false);
        }
    }

    public static void initGame(){
        initSdk();
    }
    
    public static void initAds(String googleId,String bannerId,String interId) {
        Log.e("SoulSdk","initAds");
        SoulAd.getInstance().init();
        SoulAd.getInstance().initAds(googleId , bannerId ,interId);
    }

    /**
     * Returns the boolean as an int: 1 when payment is possible, otherwise 0.
     */
    public static int isCanPay(){
        if(SoulPay.getInstance().isCanPay()){
            return 1;
        }else{
            return 0;
        }
    }

    /**
     * Returns 1 only when payment is possible and connected; isConnection is not asked when
     * isCanPay is false.
     */
    public static int isConnection(){
        if(SoulPay.getInstance().isCanPay()){
            if(SoulPay.getInstance().isConnection()){
                return 1;
            }
            return 0;
        }else{
            return 0;
        }
    }

    /**
     * Posts the purchase to the UI thread and returns at once; no result comes back through this
     * method.
     */
    public static void pay(String itemId){
        SDKWrapper.shared().getActivity().runOnUiThread(() -> SoulPay.getInstance().payItem(itemId));
    }

    public static String getPrice(String itemId){
        return SoulPay.getInstance().getPrice(itemId);
    }

    public static void loadInters(String interID) {
        Log.e("SoulSdk","loadInters");
        // Loading is posted to the UI thread, while loadReward and playReward below run on the
        // caller's thread.
        SDKWrapper.shared().getActivity().runOnUiThread(() -> SoulAd.getInstance().loadInters(interID));
    }

    //是否有插屏缓存
    public static int isCanInters() {
        return SoulAd.getInstance().isCanInters();
    }

    public static void playInters(String adPlace) {
        Log.e("SoulSdk","playInters");
        SDKWrapper.shared().getActivity().runOnUiThread(() -> SoulAd.getInstance().showInterstitial(adPlace));
    }

    public static void  loadReward(String adPlace) {
        Log.e("SoulSdk","loadReward");
        SoulAd.getInstance().loadReward(adPlace);
    }

    public static int  isRewarded(){
        return SoulAd.getInstance().isRewarded();
    }

    public static void  playReward(String adPlace) {
        Log.e("SoulSdk","playReward");
        SoulAd.getInstance().playReward(adPlace);
    }

    /**
     * Same value as isRewarded, read from the same SoulAd call.
     */
    public static int  rewardLoaded(){
        return SoulAd.getInstance().isRewarded();
    }

    public static void on_event_firebase(String event , String dataObject) {
        SoulEvnt.event_firebase(event, dataObject);
    }

    public static void on_event_adjust(String event , String dataObject) {
        SoulEvnt.event_adjust( event, dataObject);
    }

    public static void on_event_um(String event , String dataObject) {
        SoulEvnt.event_um(event, dataObject);
    }

    public static void on_event_object(String event , String dataObject) {
        SoulEvnt.onEventObject(event, dataObject);
    }

    public static void flushEventData () {
        SoulEvnt.flushEventData();
    }

    public static void auth(String type) {
        SoulAuth.Instance().authStart(type);
    }

    public static void signOutGameCenter(){
        SDKWrapper.shared().getActivity().runOnUiThread(() -> SoulGameCenter.getInstance().signOut());
    }

    public static void authLogout() {
        SoulAuth.Instance().signOut();
    }

    public static void signInGameCenter(){
        SDKWrapper.shared().getActivity().runOnUiThread(() -> SoulGameCenter.getInstance().startSignInIntent());
    }

    public static void trackUserSetOnce(String dataJson) {
        SoulEvnt.trackUserSetOnce(dataJson);
    }

    public static void trackUserSet(String dataJson) {
        SoulEvnt.trackUserSet(dataJson);
    }

    public static void trackUserAdd(String dataJson) {
        SoulEvnt.trackUserAdd(dataJson);
    }

    public static void openDebug(){
        SDKWrapper.shared().getActivity().runOnUiThread(() -> SoulAd.getInstance().debug());
    }

    /**
     * Returns "" when versionName is null or empty, or when the package lookup throws before
     * anything was assigned.
     */
    public static String getVersion() {
        String versionStr = "";
        try {
            PackageManager packageManager = SDKWrapper.shared().getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(SDKWrapper.shared().getActivity().getPackageName(), 0);
            versionStr = packageInfo.versionName;

            if (versionStr == null || versionStr.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionStr;
    }

    public static int getVersionCode() {
        // Falls back to 1 if the package lookup throws.
        int versionCode = 1;
        try {
            PackageManager packageManager = SDKWrapper.shared().getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(SDKWrapper.shared().getActivity().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionCode;
    }

    public static int getAreaHeight() {
        // Integer division rounds down, e.g. an area height of 97 gives 48.
        return SoulArea.getInstance().getAreaHeight() / 2;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(SDKWrapper.shared().getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) SDKWrapper.shared().getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // totalMem is in bytes; dividing by 1048576 (1024 × 1024) gives MiB, e.g. 4294967296 bytes
        // gives 4096.
        return mi.totalMem / 1048576L;
    }

    public static String getSimCountryIso() {
        return "en";
    }

    public static String getCountry() {
        // Gives the default locale's region code, or "" when the locale has no region.
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    public static String getLocationTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        // Returns the zone ID string of the device's default zone, e.g. "Europe/Paris".
        return timeZone.getID();
    }
    public static void showPrivacy(String url){
        // The URL is handed to PrivacyActivity as the intent's data URI and launched through
        // startActivityWithTracking.
        SDKWrapper.shared().getActivity().runOnUiThread(() -> {
            Intent intent = new Intent(SDKWrapper.shared().getActivity(), PrivacyActivity.class);
            intent.setData(Uri.parse(url));
            startActivityWithTracking(SDKWrapper.shared().getActivity(), intent);
        });
    }

    public static void toWebGame(String name){
        SDKWrapper.shared().getActivity().runOnUiThread(() -> {
            Intent intent = new Intent(SDKWrapper.shared().getActivity(), SoulWebView.class);
            // SoulWebView receives the game name only through the "web_game_name" extra.
            intent.putExtra("web_game_name",name);
            startActivityWithTracking(SDKWrapper.shared().getActivity(), intent);
        });
    }

    public static String elapsedRealtime() {
        // Milliseconds since boot, counting deep sleep, as a decimal string; unlike wall-clock
        // time it can't jump when the user changes the clock.
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    public static void showEmail(String email){
        SDKWrapper.shared().getActivity().runOnUiThread(() -> {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // Prefixing "mailto:" with ACTION_SENDTO limits the chooser to apps that handle email.
            intent.setData(Uri.parse("mailto:" + email));
            startActivityWithTracking(SDKWrapper.shared().getActivity(), Intent.createChooser(intent, "Select email application."));
        });
    }

    public static void cancelWork(String tag) {
    }

    public static void sendNotification(String title, String body) {
        Log.e("Notification",title);
    }

    /**
     * Hex-encodes the SHA-1 digest in uppercase with two characters per byte, 40 in all; e.g. byte
     * 0x0A gives "A", padded to "0A", and byte -1 masks to 0xFF, giving "FF". Returns "" if SHA1
     * is unavailable.
     */
    private static String encryptionSha1(byte[] data) {
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("SHA1");
            byte[] digits = mdTemp.digest(data);
            StringBuilder hexString = new StringBuilder();
            for (byte digit : digits) {
                // Masking with 0xFF turns negative bytes into 0–255 before formatting, so -1 isn't
                // printed as "ffffffff".
                String shaHex = Integer.toHexString(digit & 0xFF);
                shaHex = shaHex.toUpperCase(Locale.US);
                if (shaHex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(shaHex);
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same encoding as encryptionSha1 but lowercase, 32 characters for MD5; e.g. byte 0x05 gives
     * "05". If MD5 is unavailable the buffer is still empty, so "" comes back.
     */
    public static String encryptionMD5(byte[] data) {
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(data);
            byte[] array = md5.digest();

            for (int i = 0; i < array.length; i++) {
                if (Integer.toHexString(0xFF & array[i]).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & array[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & array[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hexString.toString();
    }

    /**
     * Fingerprints only the first signing certificate, in uppercase SHA-1 hex; returns "" if the
     * package can't be found.
     */
    public static String getSha1() {
        Context context = SDKWrapper.shared().getActivity();

        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            android.content.pm.Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            return encryptionSha1(cert);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same certificate lookup as getSha1, but the digest is lowercase MD5 hex.
     */
    public static String getMd5() {
        Context context = SDKWrapper.shared().getActivity();

        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            android.content.pm.Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            return encryptionMD5(cert);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static void vibrate() {
        Vibrator vibrator = (Vibrator) SDKWrapper.shared().getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // One 50 ms pulse.
        vibrator.vibrate(50);
    }

    public static void openGooglePlay(Context ctx) {
        Log.e("SoulSdk","openGooglePlay");
        ReviewManager manager = ReviewManagerFactory.create(ctx);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // This listener runs whether the request succeeded or failed. On success the result event
        // is sent as soon as the review flow is launched, without waiting for it to close; a
        // failure's event comes from the failure listener below.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                // ctx is cast to Activity because the review flow must launch from one; userJudge
                // passes the current activity.
                Task<Void> flow = manager.launchReviewFlow((Activity) ctx, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    Log.e("SoulSdk","评价完成");
                });
                // Sent right after launch, while the review UI may still be open; the completion
                // log above fires later.
                SDKWrapper.shared().event("SOUl_SDK_REVIRE_RESULT", "");
            } else {
                // There was some problem, continue regardless of the result.
                Log.e("SoulSdk",task.getException().getMessage());
            }
        });
        // On a failed request the complete listener only logs, so this listener is where the
        // result event goes back to script.
        request.addOnFailureListener(e -> {
            Log.e("SoulSdk",e.getMessage());
            SDKWrapper.shared().event("SOUl_SDK_REVIRE_RESULT", "");
        });
        // Logs only; the ReviewInfo is consumed in the complete listener.
        request.addOnSuccessListener(reviewInfo -> Log.e("SoulSdk","addOnSuccessListener"));
    }

    public static void copyTextToClipboard(String value) {
        // Clipboard access is posted to the UI thread; the clip is plain text labelled "text", and
        // it replaces any current clip.
        SDKWrapper.shared().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) SDKWrapper.shared().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", value);
                cm.setPrimaryClip(clipData);
            }
        });
    }

    public static int packageState() {
            return 3;
    }

    public static void showPrivatePolicy(){
    }

    public static void submitScore(String leaderID,int score){
        // Leaderboard submission, goods lookup and the review flow below are all posted to the UI
        // thread, so the callers get no result back here.
        SDKWrapper.shared().getActivity().runOnUiThread(() -> SoulGameCenter.getInstance().submitScore(leaderID,score));
    }

    public static void getGoodsInfo(String args){
        SDKWrapper.shared().getActivity().runOnUiThread(() -> SoulPay.getInstance().getGoodsInfo(args));
    }

    public static void userJudge(){
        SDKWrapper.shared().getActivity().runOnUiThread(() -> openGooglePlay(SDKWrapper.shared().getActivity()));
    }

    public static void ShareText(String content) {
        SoulShare.ShareText(content);
    }

    public static void ShareImage(String path) throws FileNotFoundException {
        SoulShare.ShareImage(path);
    }

    public static void sharegame() throws IOException {
        SoulShare.sharegame();
    }

    public static void SoulBackPressed() {
        Log.w("退出游戏", "退出游戏");
        ((AppActivity) SDKWrapper.shared().getActivity()).SuperonBackPressed();
    }

    /**
     * Logs the event, then posts it to the game thread so script handlers run there; null data
     * uses the name-only dispatch overload.
     */
    public static void notifyTS(String evtName, String data) {
        Log.e("event", "evtName=" + evtName + ",data=" + data);
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    JsbBridgeWrapper.getInstance().dispatchEventToScript(evtName, data);
                } else {
                    JsbBridgeWrapper.getInstance().dispatchEventToScript(evtName);
                }
            }
        });
    }

    /**
     * Skips an error whose message equals the last one sent, so only back-to-back duplicates are
     * dropped; an A, B, A sequence posts all three.
     */
    public static void postException(String reason, String err, String exceptionTrace){
        if(_lastErr.equals(err)){
            return;
        }
        
        // The exception is sent as a JSON string field holding "message" and "stack", not as
        // nested form fields.
        JsonObject exception = new JsonObject();
        exception.addProperty("message",err);
        exception.addProperty("stack", exceptionTrace);
        String exceptionJSON = exception.toString();
        
        JsonObject user_data = new JsonObject();
        int len = CocosLocalStorage.getLength();
        // Snapshots every Cocos local-storage key and value at the time of the error into
        // user_data.
        for(int i = 0; i < len; i++) {
            String k = CocosLocalStorage.getKey(i);
            user_data.addProperty(k, CocosLocalStorage.getItem(k));
        }
        String user_dataJSON  = user_data.toString();
        
        Context context = SDKWrapper.shared().getActivity();
        String packageName = context.getPackageName();
        String url = "https://telemetry.example/api/client/exception";
        HashMap<String, Object> params = new HashMap<>();
        params.put("client_id", packageName);
        params.put("version", SoulSdk.getVersion());
        params.put("type", "Android");
        params.put("exception", exceptionJSON);
        params.put("user_data", user_dataJSON);
        
        
        // The upload's result or exception is only logged, and _lastErr is updated either way, so
        // a failed upload isn't retried for a repeat of the same message.
        try {
            String result = SoulHttp.postFormData(url, params);
            Log.e("SoulSdk", "err_result: "+result);
        } 
        catch (Exception e) {
            System.out.println("上传，发生异常"+e.getMessage());
        }
        _lastErr = err;
    }

    // Starts an activity after reporting the intent to SafeDK's brand-safety tracking
    public static void startActivityWithTracking(Activity activity, Intent intent) {
        // Logged before the null check, so even a null intent writes this line.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // The intent is reported to SafeDK's brand-safety check before launch; a null intent
        // returns before both this and startActivity.
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        activity.startActivity(intent);
    }
}
