// Stands in for the attribution SDK's report of a tracked event.
package com.adjust.sdk;

public class AdjustEventSuccess {
    /**
     * Private here, while Adjust exposes eventToken as a public field.
     */
    private final String eventToken;

    AdjustEventSuccess(String eventToken) {
        this.eventToken = eventToken;
    }

    @Override
    public String toString() {
        return "eventToken=" + eventToken;
    }
}
