// Stand-in for the Mobile Ads entry point: getRewardedVideoAdInstance(context) gives the rewarded
// video ad object.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /**
     * New each call, unlike Mobile Ads' single shared instance.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
