/*
 * Adapts query-info generation results to an AdQueryCallback, passing failures through unchanged
 * and tagging each success with the ad unit id given at construction.
 */
package ads.query;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import scarlisteners.AdQueryCallback;

public class QueryInfoCallback extends QueryInfoGenerationCallback {
    private String adUnitId;
    private AdQueryCallback callback;

    public QueryInfoCallback(String adUnitId, AdQueryCallback callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public void onFailure(String errorMessage) {
        callback.onFailure(errorMessage);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        // Both the query string and the whole QueryInfo are forwarded.
        callback.onQueryInfo(adUnitId, queryInfo.getQuery(), queryInfo);
    }
}
