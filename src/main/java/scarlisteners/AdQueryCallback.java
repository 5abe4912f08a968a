/*
 * Callback for one query generation: a success carries the ad unit id, the query string and the
 * QueryInfo.
 */
package scarlisteners;

import com.google.android.gms.ads.query.QueryInfo;

/** Receives the query generated for one ad unit, or the failure message. */
public interface AdQueryCallback {
    void onQueryInfo(String adUnitId, String query, QueryInfo queryInfo);

    void onFailure(String message);
}
