// Stands in for the ads SDK's error: why a load failed.
package com.applovin.mediation;

public final class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
