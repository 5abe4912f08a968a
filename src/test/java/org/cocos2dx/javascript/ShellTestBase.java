/*
 * Gives each Robolectric test a freshly started app. Setup runs in a fixed order: first it resets
 * the SDK state kept for the whole process, the Soul singletons and the billing caches through
 * reflection, and installs the store package; only then does it build AppActivity and drain the
 * main looper. Subclasses read results back from ShadowLog, chiefly the script events logged under
 * the JsbBridgeWrapper tag, and use await while work runs off the main thread.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.applovin.mediation.MaxAd;
import com.cocos.lib.CocosLocalStorage;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.idle.mall.empire.shopping.sim.tycoon.AppActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.Soul.SoulAd;
import org.cocos2dx.javascript.Soul.SoulAuth;
import org.cocos2dx.javascript.Soul.SoulGameCenter;
import org.cocos2dx.javascript.Soul.SoulPay;
import org.cocos2dx.javascript.Soul.SoulPayVerify;
import org.cocos2dx.javascript.Soul.SoulPayYFVerify;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.billing.verify.BillingManager;
import app.billing.verify.PurchaseVerifier;
import stubserver.StubServer;

/**
 * Starts the app as the host does (GlobalApplication from the manifest, then AppActivity), after
 * putting the process-wide singletons and stand-ins back to a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTestBase {
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        StubServer.start();
        CocosLocalStorage.clear();
        Adjust.resetForTest();
        FirebaseRemoteConfig.resetForTest();
        UserMessagingPlatform.resetForTest();
        MaxAd.setTestRevenue(0);
        BillingClient.reset();
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        // These singletons sit in static mInstace fields that outlive a single test, so each one
        // is nulled before the new activity is built.
        for (Class<?> type : new Class<?>[] {SoulAd.class, SoulAuth.class, SoulGameCenter.class, SoulPay.class,
                SoulPayVerify.class, SoulPayYFVerify.class, RemoteConfig.class}) {
            setStatic(type, "mInstace", null);
        }
        setStatic(SoulSdk.class, "_lastErr", "");
        // BillingManager keeps its singleton, so only its client and cached details are cleared,
        // and useV5 and the verifier's retryScheduled flag go back to their starting values.
        BillingManager manager = BillingManager.getInstance();
        field(BillingManager.class, "billingClient").set(manager, null);
        ((Map<?, ?>) field(BillingManager.class, "productDetailsMap").get(manager)).clear();
        ((Map<?, ?>) field(BillingManager.class, "skuDetailsMap").get(manager)).clear();
        BillingManager.useV5 = false;
        field(PurchaseVerifier.class, "retryScheduled").set(PurchaseVerifier.getInstance(), false);
        // With com.android.vending installed the app sees a store; SoulSdkPayTest removes it to
        // reach the unconnected path.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        // setup() runs create, start and resume, and idle then runs the tasks those steps posted
        // to the main looper.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones;
     * setAccessible lets private fields be read and written.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * The null receiver works only because the named fields are static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    /**
     * Runs the main-looper tasks that are due now; delayed tasks wait until a test moves the clock
     * with idleFor.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while background work goes on. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 1000 times with 10 ms sleeps, about ten seconds. When time runs out it
        // returns without failing, so callers assert the condition again afterwards.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The events that reached the script, as "name data". */
    protected static List<String> scriptEvents() {
        // Every message under this tag starts with the 22-character prefix, and substring drops it
        // so that only "name data" is left.
        return logs("JsbBridgeWrapper").stream().map(msg -> msg.substring("dispatchEventToScript ".length()))
                .collect(Collectors.toList());
    }
}
