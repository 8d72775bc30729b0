/*
 * Runs the Home, About and Themes screens under Robolectric with ads that never fill, and checks
 * how ad slots and the rewarded accent unlock behave. Ad requests are counted from log lines under
 * the "Ads" tag, and slot state is read from view visibility. The unlock test relies on
 * RewardedAd.setTestRewardForNextLoad, a static switch that tearDown resets after each test.
 * Unlock state is read through new PreferenceManager instances, so it has to persist beyond the
 * screen that set it.
 */
package com.beldadex.universalremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.beldadex.universalremote.activities.AboutActivity;
import com.beldadex.universalremote.activities.HomeActivity;
import com.beldadex.universalremote.activities.ThemesActivity;
import com.beldadex.universalremote.utils.PreferenceManager;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Ad slots and the accent unlock behind a rewarded ad, against the never-filling ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdsTest {

    @After
    public void tearDown() {
        // The switch is static and outlives a test, so it is reset here to keep a reward granted
        // in one test from reaching the next.
        RewardedAd.setTestRewardForNextLoad(false);
    }

    /** Ad requests that the SDK (stand-in) answered, by the start of their log line. */
    private static long answered(String kind) {
        // Counts every "Ads" log line whose message starts with kind, across all screens set up in
        // the test. Two screens that each request a native ad therefore give 2.
        return ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.startsWith(kind)).count();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void homeAndAboutRequestAdsAndKeepSlotsHiddenWithoutFill() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // Home asks for one banner and one native ad, and About for one native ad, giving counts
        // of 1 and 2. Waiting for those answers means visibility is checked after the no-fill
        // result rather than before the requests return.
        TestSupport.waitFor("banner and two native requests answered",
                () -> answered("Banner") == 1 && answered("Native ad") == 2);
        assertEquals(View.GONE, visibility(home, R.id.fl_banner_container));
        assertEquals(View.GONE, visibility(home, R.id.fl_native_ad_container));
        assertEquals(View.GONE, visibility(about, R.id.fl_native_ad_container));
    }

    @Test
    public void accentUnlocksOnlyAfterRewardAndStaysUnlocked() {
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();

        // First tap with no reward armed: the load fails, so the toast is the not-ready message
        // and the preference must stay locked.
        themes.findViewById(R.id.btn_unlock_accent).performClick();
        TestSupport.waitFor("no-fill toast", () ->
                "Video ad not ready yet. Please try later.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new PreferenceManager(themes).isAccentUnlocked());

        // Arms a reward for the next load only, so the second tap is the one that unlocks.
        RewardedAd.setTestRewardForNextLoad(true);
        themes.findViewById(R.id.btn_unlock_accent).performClick();
        TestSupport.waitFor("reward toast", () ->
                "Special theme unlocked! Thank you!".equals(ShadowToast.getTextOfLatestToast()));

        // A new screen and a new PreferenceManager, as after a restart.
        ThemesActivity again = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        // The unlock survives into a new PreferenceManager. A further tap is answered at once with
        // the already-active toast, with no wait for any load.
        assertTrue(new PreferenceManager(again).isAccentUnlocked());
        again.findViewById(R.id.btn_unlock_accent).performClick();
        assertEquals("Teal Pro Accent is already active!", ShadowToast.getTextOfLatestToast());
    }
}
