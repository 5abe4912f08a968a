// Stands in for the attribution SDK's report of a failed event; never made here, since every
// event is taken.
package com.adjust.sdk;

/**
 * Has none of Adjust's fields, such as message or willRetry.
 */
public class AdjustEventFailure {
    private AdjustEventFailure() {
    }
}
