package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Play services' MobileAds entry point: initialising does nothing, and each request
 * for a rewarded video gives a new local RewardedVideoAd.
 */
public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Each call gives a new ad; the real method returns one shared instance.
        return new RewardedVideoAd();
    }
}
