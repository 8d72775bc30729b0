/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
 * served here. There is no ad network behind it: no ad ever fills.
 */
package com.google.android.gms.ads.rewarded;

/** The reward a user earned; the app reads nothing from it. */
public interface RewardItem {
}
