// Stands in for the remote config SDK's value of one key; toString gives it as text.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
