/*
 * Collects signal queries for a batch of placements and reports them together. Each placement gets
 * its own QueryInfo.generate call, with a fresh request from the factory and a gatherer wrapped in
 * QueryInfoCallback. Every gatherer writes into the same two maps, queries and failures. The last
 * gatherer to answer, when the two maps together hold as many entries as there are placements,
 * calls the SignalsCallback once with both maps.
 */
package scarsignals;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.SignalsCallback;
import com.unity3d.scar.adapter.common.SignalsSource;

import java.util.HashMap;
import java.util.Map;

import admob.request.AdRequestFactory;

import ads.query.QueryInfoCallback;

import scarlisteners.AdQueryCallback;

/**
 * Generates a query for each placement (an ad unit id and its format) with a request from the
 * factory, and hands all queries and failures, by placement, to the callback once every placement
 * has answered.
 */
public class SignalsCollector implements SignalsSource {
    private final AdRequestFactory requestFactory;

    public SignalsCollector(AdRequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    @Override
    public void getSignals(Context context, Map<String, AdFormat> placements, SignalsCallback callback) {
        // The number of answers to wait for, fixed before any query starts.
        int total = placements.size();
        Map<String, String> queries = new HashMap<>();
        Map<String, String> failures = new HashMap<>();
        // With no placements no gatherer will ever answer, so the empty result is sent at once;
        // the loop below then does nothing.
        if (total == 0) {
            callback.onSignals(queries, failures);
        }
        for (Map.Entry<String, AdFormat> placement : placements.entrySet()) {
            String adUnitId = placement.getKey();
            // One gatherer per placement; the failure path keys its entry by this placement's
            // adUnitId.
            AdQueryCallback gather = new AdQueryCallback() {
                @Override
                public void onQueryInfo(String unit, String query, QueryInfo queryInfo) {
                    // A success is keyed by the unit id passed back through QueryInfoCallback.
                    queries.put(unit, query);
                    answered();
                }

                @Override
                public void onFailure(String message) {
                    failures.put(adUnitId, message);
                    answered();
                }

                private void answered() {
                    // For 3 placements, with 2 queries and 1 failure, the sum reaches 3 on the
                    // third answer and the callback fires then.
                    if (queries.size() + failures.size() == total) {
                        callback.onSignals(queries, failures);
                    }
                }
            };
            // Every placement gets its own request from the factory.
            QueryInfo.generate(context, placement.getValue(), requestFactory.buildRequest(), new QueryInfoCallback(adUnitId, gather));
        }
    }
}
