/*
 * Checks the launch path from the launcher icon, the About screen's outbound links, and that every
 * generated view binding inflates. launch resolves whichever activity the manifest marks as
 * launcher, runs it for two seconds of main-looper time, and returns the next intent the
 * application recorded. The first launch leads to onboarding; after onboarding is skipped, the
 * next launch leads to Home.
 */
package com.beldadex.universalremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.beldadex.universalremote.activities.AboutActivity;
import com.beldadex.universalremote.activities.HomeActivity;
import com.beldadex.universalremote.activities.OnboardingActivity;
import com.beldadex.universalremote.databinding.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Launch (first run: onboarding, later runs: Home), About, and every layout inflating. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LaunchTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity as a tap on the icon does; returns the intent it goes on to. */
    private Intent launch() throws Exception {
        // The launcher class is resolved from the package's launcher intent instead of being
        // named, so the test follows whatever the manifest declares.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo;
        main.setClassName(launcher.packageName, launcher.name);
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.name).asSubclass(Activity.class), main).setup().get();
        // Two seconds of looper time lets the splash's delayed step run. By then it must have
        // finished itself and started the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("the splash closes", splash.isFinishing());
        // The returned intent is taken off the queue, so the next launch or click sees only its
        // own start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsOnboardingThenLaterRunsOpenHome() throws Exception {
        Intent first = launch();
        assertEquals(OnboardingActivity.class.getName(), first.getComponent().getClassName());

        // Onboarding is built from the intent the splash sent, as the system would build it.
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, first).setup().get();
        // Skip must open Home. The launch after it shows that onboarding is not offered again.
        onboarding.findViewById(R.id.btn_onboarding_skip).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aboutOpensPolicyTermsAndStorePage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Buttons and pages pair by index. Each click must fire ACTION_VIEW with exactly that
        // page, and the store page is built from the package name.
        int[] buttons = {R.id.btn_privacy_policy, R.id.btn_terms, R.id.btn_rate_app};
        String[] pages = {"https://studio.example/privacy", "https://studio.example/terms",
                "https://play.google.com/store/apps/details?id=" + app.getPackageName()};
        for (int i = 0; i < buttons.length; i++) {
            about.findViewById(buttons[i]).performClick();
            // Each click's intent is removed from the queue, so every loop pass reads the intent
            // its own click produced.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(pages[i], opened.getDataString());
        }
    }

    @Test
    public void everyLayoutInflatesAndBindsUnderTheAppTheme() throws Exception {
        // Layouts that refer to theme attributes can only inflate under the app theme, so a
        // missing attribute or an unknown view class fails here.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(app, R.style.Theme_UniversalRemote));
        // The parent supplies layout params for each root. With attachToRoot false nothing is
        // added to it, so all twenty layouts can share it.
        ViewGroup parent = new FrameLayout(app);
        Class<?>[] bindings = {ActivityAboutBinding.class, ActivityCastingBinding.class,
                ActivityDeviceDiscoveryBinding.class, ActivityDeviceManagerBinding.class,
                ActivityHomeBinding.class, ActivityKeyboardBinding.class,
                ActivityOnboardingBinding.class, ActivityPairingBinding.class,
                ActivityRemoteBinding.class, ActivityScreenMirrorBinding.class,
                ActivitySettingsBinding.class, ActivitySplashBinding.class,
                ActivityThemesBinding.class, ActivityTouchpadBinding.class,
                ActivityVoiceBinding.class, DialogManualIpBinding.class,
                IncludeBannerAdBinding.class, IncludeBottomNavBinding.class,
                ItemTvDeviceBinding.class, LayoutNativeAdBinding.class};
        // Each binding inflates its layout (R.layout.*) and finds every view by id and class.
        for (Class<?> binding : bindings) {
            // The static inflate is called by reflection. Any inflation or binding error comes
            // back wrapped in an InvocationTargetException and fails the test.
            binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, parent, false);
        }
    }
}
