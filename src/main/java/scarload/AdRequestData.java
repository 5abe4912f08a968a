/*
 * Immutable carrier of one load request's three values. The ad key tags errors sent to the error
 * handler, and the unit id and ad string feed the request.
 */
package scarload;

/** What the host asks to load: the placement's ad key, the ad unit id and the ad string (may be empty). */
public class AdRequestData {
    private final String adKey;
    private final String adUnitId;
    private final String adString;

    public AdRequestData(String adKey, String adUnitId, String adString) {
        this.adKey = adKey;
        this.adUnitId = adUnitId;
        this.adString = adString;
    }

    public String getAdKey() {
        return adKey;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdString() {
        return adString;
    }
}
