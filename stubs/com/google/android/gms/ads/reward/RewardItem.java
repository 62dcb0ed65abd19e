// Stand-in for the Mobile Ads reward item: what a rewarded video grants.
package com.google.android.gms.ads.reward;

/**
 * Empty here; Mobile Ads gives getType and getAmount.
 */
public interface RewardItem {
}
