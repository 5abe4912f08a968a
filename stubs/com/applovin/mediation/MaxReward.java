// Stands in for the ads SDK's reward of a rewarded ad (only the type is used).
package com.applovin.mediation;

/**
 * Carries no label or amount, unlike the real reward.
 */
public class MaxReward {
}
