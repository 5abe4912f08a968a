/*
 * Checks that QueryInfoCallback passes results through to its AdQueryCallback. A successful
 * generation should deliver the unit id it was built with, the query and the QueryInfo, and a
 * failure should deliver just the message. Every delivered value is appended to one list, got, so
 * its order shows what arrived and in which order.
 */
package ads.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.query.QueryInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import admob.request.AdRequestFactory;
import scarconfig.AdConfig;
import scarlisteners.AdQueryCallback;

@RunWith(RobolectricTestRunner.class)
public class QueryInfoCallbackTest {
    @Test
    public void successHandsOnUnitQueryAndInfoAndFailurePassesTheMessage() {
        List<Object> got = new ArrayList<>();
        QueryInfoCallback callback = new QueryInfoCallback("unit-1", new AdQueryCallback() {
            public void onQueryInfo(String adUnitId, String query, QueryInfo queryInfo) {
                // A success adds three entries: unit id, query and QueryInfo.
                got.addAll(List.of(adUnitId, query, queryInfo));
            }

            public void onFailure(String message) {
                got.add(message);
            }
        });
        // A rewarded query built from a request with agent signal-adapter-3.2 and ad string "bid".
        QueryInfo.generate(RuntimeEnvironment.getApplication(), AdFormat.REWARDED,
                new AdRequestFactory(new AdConfig("3.2")).buildRequestWithAdString("bid"), callback);
        // Generation answers on the main looper; idling delivers the success before the failure is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        // The failure is called directly after the success, so its message lands at index 3.
        callback.onFailure("no fill");
        // The query string joins format, agent and ad string with colons.
        assertEquals(List.of("unit-1", "REWARDED:signal-adapter-3.2:bid"), got.subList(0, 2));
        // The query passed on matches the one the QueryInfo itself reports.
        assertEquals(got.get(1), ((QueryInfo) got.get(2)).getQuery());
        assertEquals("no fill", got.get(3));
    }
}
