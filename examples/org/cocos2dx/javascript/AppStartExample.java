/*
 * Drives an app start under Robolectric. A stub server is started and the store app is made to
 * look installed; then AppActivity is created and resumed, and SoulSdk receives the script's first
 * calls in order. The main looper is advanced in simulated time so that posted and delayed work
 * runs. The Robolectric log is then split in two: JsbBridgeWrapper lines are events dispatched to
 * the script, and every other line is something the app logged. The last line prints the SDK's
 * payment, connection and ad readiness flags.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.idle.mall.empire.shopping.sim.tycoon.AppActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Starts the app as the host does (GlobalApplication from the manifest, then the launcher
 * AppActivity), makes the script's usual first calls, lets the main looper run, and prints what
 * the app did and which events reached the script.
 * Run with: mvn -B -ntp -q test -Dtest=AppStartExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartExample {
    @Test
    public void run() {
        // Started first, before the activity exists, so it is already running when app code
        // starts.
        StubServer.start();
        // The device has the store app installed.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Registers the package with Robolectric's package manager, so a lookup of the store app
        // by its package name succeeds.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);

        // setup() takes the activity through create, start and resume, which runs
        // AppActivity.onCreate and with it the SDK wrapper and game-center setup.
        Robolectric.buildActivity(AppActivity.class).setup();
        SoulSdk.initGame();
        SoulSdk.initGoogleUmp();
        SoulSdk.googleUmp();
        SoulSdk.initAds("rewarded-unit", "banner-unit", "interstitial-unit");
        // Two products, given as a JSON array of product id and price.
        SoulSdk.getGoodsInfo("[{\"product\":\"gem_100\",\"price\":0.99},{\"product\":\"gem_500\",\"price\":4.99}]");
        // Fifty steps of 100 ms advance the main looper by five simulated seconds, so delayed
        // callbacks fire in order. A single idle() would run only the work that is due now.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        System.out.println("== what the app did");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (!item.tag.equals("JsbBridgeWrapper")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        System.out.println("== events that reached the script");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JsbBridgeWrapper")) {
            // Drops the fixed prefix so only the event text remains; a message shorter than the
            // prefix would throw StringIndexOutOfBoundsException.
            System.out.println(item.msg.substring("dispatchEventToScript ".length()));
        }
        System.out.println("isCanPay=" + SoulSdk.isCanPay() + " isConnection=" + SoulSdk.isConnection()
                + " isCanInters=" + SoulSdk.isCanInters() + " isRewarded=" + SoulSdk.isRewarded());
    }
}
