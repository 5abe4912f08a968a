package com.unity3d.scar.adapter.common;

/** Stands in for the host ads SDK's error handler: told of each ad that failed to load. */
public interface d_2 {
    void handleError(String adKey, String message);
}
