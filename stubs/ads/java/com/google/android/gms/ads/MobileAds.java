/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
 * served here. There is no ad network behind it: no ad ever fills.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in entry point: there is no ad network to start, so it only says so. */
public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i("Ads", "Mobile Ads stand-in: no ad network here, no ad will fill");
    }
}
