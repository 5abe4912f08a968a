// Stands in for the attribution SDK's event: a token with partner parameters, revenue and order id.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    final String eventToken;
    private final Map<String, String> partnerParameters = new LinkedHashMap<>();
    private Double revenue;
    private String currency;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    /**
     * Kept only for toString, whereas Adjust uses the order id to drop duplicate revenue events.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return eventToken + " partner=" + partnerParameters + " revenue=" + revenue + " " + currency
                + " orderId=" + orderId;
    }
}
