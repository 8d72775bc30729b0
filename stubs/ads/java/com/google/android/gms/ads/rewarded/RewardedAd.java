/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
 * served here. There is no ad network behind it: no ad ever fills.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * A rewarded video ad. load reports a no-fill failure on the main thread, as the SDK does, unless
 * a test has called setTestRewardForNextLoad(true): then that one load succeeds with an ad that
 * pays its reward as soon as it is shown.
 */
public class RewardedAd {

    private static boolean testRewardForNextLoad;

    private RewardedAd() {
    }

    /** For tests only: makes the next load return an ad that pays out. No app code calls this. */
    public static void setTestRewardForNextLoad(boolean reward) {
        testRewardForNextLoad = reward;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        boolean fill = testRewardForNextLoad;
        testRewardForNextLoad = false;
        LoadAdError error = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                callback.onAdLoaded(new RewardedAd());
            } else {
                Log.i("Ads", "Rewarded ad " + adUnitId + " failed to load: " + error);
                callback.onAdFailedToLoad(error);
            }
        });
    }

    /** Stands for the user watching the whole video: the reward is paid at once. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Log.i("Ads", "Rewarded ad shown (test reward), reward paid");
        listener.onUserEarnedReward(new RewardItem() {
        });
    }
}
