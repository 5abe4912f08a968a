/*
 * Calls ScarAdapter the way the host does and records everything reported back as strings in
 * events. One Recorder acts as every listener and as the error handler, so success, failure and
 * error events all land in a single ordered list. The tests cover signal collection across several
 * placements, the loading of rewarded and interstitial requests with and without a unit id, and
 * banner placement in a layout. Each test idles the main looper before asserting, because loads
 * and query answers are delivered there.
 */
package com.unity3d.scar.adapter.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scarads.ScarFullScreenAd;
import scarads.ScarShowableAd;
import scarload.AdRequestData;
import unity.scar.bridge.ScarAdapter;

/** Calls the adapter as the host does (this is the host's package, so it sees the stored ads). */
@RunWith(RobolectricTestRunner.class)
public class ScarAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final Recorder recorder = new Recorder();
    /**
     * The version "3.2" shows up in every query as the agent signal-adapter-3.2, which AdConfig
     * builds.
     */
    private final ScarAdapter adapter = new ScarAdapter(recorder, "3.2");

    /** Records what the adapter tells the host, and how many ads were stored at each load. */
    class Recorder implements g_2, h_2, i_2, d_2 {
        public void onAdLoaded() {
            // Records b's size at the moment each load is reported.
            events.add("loaded, stored " + adapter.b.size());
        }

        public void onAdFailedToLoad(String message) {
            events.add("failed: " + message);
        }

        public void handleError(String adKey, String message) {
            events.add("error " + adKey + ": " + message);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signalsGiveEachPlacementsQueryOrItsFailure() {
        // A LinkedHashMap keeps the placements in insertion order.
        Map<String, AdFormat> placements = new LinkedHashMap<>();
        placements.put("inter-1", AdFormat.INTERSTITIAL);
        placements.put("rewarded-1", AdFormat.REWARDED);
        // A placement with no format ends up as a failure with the message "no ad format".
        placements.put("unknown-1", null);
        List<Map<String, String>> answers = new ArrayList<>();
        // The callback should run once, adding one queries map and one failures map.
        adapter.getSignals(context, placements, (queries, failures) -> {
            answers.add(queries);
            answers.add(failures);
        });
        idle();
        // Each query is FORMAT:agent, and the unknown placement appears only among the failures.
        assertEquals(List.of(
                Map.of("inter-1", "INTERSTITIAL:signal-adapter-3.2", "rewarded-1", "REWARDED:signal-adapter-3.2"),
                Map.of("unknown-1", "no ad format")), answers);
    }

    @Test
    public void showableAndFullScreenAdsAreStoredOnlyAfterTheyLoad() {
        adapter.d(context, new AdRequestData("r", "unit-r", ""), recorder);
        adapter.f(context, new AdRequestData("f", "unit-f", "bid"), recorder);
        // Empty unit ids make the last two requests fail.
        adapter.d(context, new AdRequestData("r-bad", "", ""), recorder);
        adapter.f(context, new AdRequestData("f-bad", "", "bid"), recorder);
        assertTrue(adapter.b.isEmpty());
        idle();
        // A failure gives two events in ScarAd's order, first the listener's message and then the
        // error with the ad key; the two loads see 0 and then 1 in b.
        assertEquals(List.of("loaded, stored 0", "loaded, stored 1",
                "failed: empty ad unit id", "error r-bad: empty ad unit id",
                "failed: empty ad unit id", "error f-bad: empty ad unit id"), events);
        assertEquals(2, adapter.b.size());
        assertTrue(adapter.b.get("r") instanceof ScarShowableAd);
        assertTrue(adapter.b.get("f") instanceof ScarFullScreenAd);
    }

    @Test
    public void bannerIsAddedToTheLayoutAndLoadsButIsNotStored() {
        RelativeLayout layout = new RelativeLayout(context);
        // Width 320 and height 50 become the banner's AdSize.
        adapter.g(context, layout, new AdRequestData("b", "unit-b", ""), 320, 50, recorder);
        idle();
        View banner = layout.getChildAt(0);
        // The banner's view is the layout's first child, and its layout size matches the requested
        // 320 by 50.
        assertEquals(320, banner.getLayoutParams().width);
        assertEquals(50, banner.getLayoutParams().height);
        // A single load event, and b holds nothing at that point.
        assertEquals(List.of("loaded, stored 0"), events);
        assertTrue(adapter.b.isEmpty());
    }
}
