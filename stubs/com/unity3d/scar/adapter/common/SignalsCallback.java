package com.unity3d.scar.adapter.common;

import java.util.Map;

/**
 * Stands in for the host ads SDK's signals callback: called once, when every placement asked for
 * has answered, with the queries and the failure messages, each by placement.
 */
public interface SignalsCallback {
    void onSignals(Map<String, String> queries, Map<String, String> failures);
}
