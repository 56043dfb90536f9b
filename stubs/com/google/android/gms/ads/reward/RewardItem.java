package com.google.android.gms.ads.reward;

/**
 * Stand-in for Play services' RewardItem: the token a rewarded video hands to onRewarded; the
 * caller only keeps it.
 */
public class RewardItem {
}
