/*
 * Plays the host's part against ScarAdapter under Robolectric. It builds the adapter with an error
 * handler and a version string, requests signals for an interstitial and a rewarded placement,
 * then calls f with one AdRequestData and an h_2 listener. Every callback just prints. The main
 * looper is drained at the end so that callbacks posted there run before the test returns.
 */
package unity.scar.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.unity3d.scar.adapter.common.h_2;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scarload.AdRequestData;

/**
 * Does the host's part: creates the adapter, asks for signals, loads one full-screen ad, and
 * prints what came back.
 * Run with: mvn -B -ntp -q test -Dtest=ScarAdapterExample
 */
@RunWith(RobolectricTestRunner.class)
public class ScarAdapterExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // Errors for any ad key come to this handler, which prints them with their message.
        ScarAdapter adapter = new ScarAdapter((adKey, message) -> System.out.println("error handler: " + adKey + ": " + message), "1.0");

        // LinkedHashMap keeps insertion order, so the interstitial placement is handed over before
        // the rewarded one.
        Map<String, AdFormat> placements = new LinkedHashMap<>();
        placements.put("interstitial-unit", AdFormat.INTERSTITIAL);
        placements.put("rewarded-unit", AdFormat.REWARDED);
        // The callback receives the queries and the failures together; both are printed as they
        // are given.
        adapter.getSignals(context, placements, (queries, failures) ->
                System.out.println("signals: queries " + queries + ", failures " + failures));

        adapter.f(context, new AdRequestData("level-end", "interstitial-unit", "bid-from-server"), new h_2() {
            @Override
            public void onAdLoaded() {
                System.out.println("full-screen ad loaded");
            }

            @Override
            public void onAdFailedToLoad(String message) {
                System.out.println("full-screen ad failed: " + message);
            }
        });
        // Runs only the tasks that are already due; anything posted with a delay is not reached.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
