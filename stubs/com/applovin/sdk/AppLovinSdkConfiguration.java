// Stands in for the ads SDK's configuration given once it is initialized (only the type is used).
package com.applovin.sdk;

/**
 * Has no members, unlike the real configuration.
 */
public class AppLovinSdkConfiguration {
}
