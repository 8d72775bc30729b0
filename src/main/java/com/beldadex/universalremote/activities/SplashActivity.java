package com.beldadex.universalremote.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.utils.PreferenceManager;

/**
 * Launcher screen. Shows the splash for a moment, then opens the onboarding on a first run and
 * Home once onboarding is done, and finishes so that Back does not return here.
 */
public class SplashActivity extends AppCompatActivity {

    private static final long SPLASH_DELAY_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openNext = this::openNextScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(openNext, SPLASH_DELAY_MS);
    }

    private void openNextScreen() {
        boolean onboarded = new PreferenceManager(this).isOnboardingCompleted();
        startActivity(new Intent(this, onboarded ? HomeActivity.class : OnboardingActivity.class));
        finish();
    }

    /** Leaving before the delay ends opens nothing. */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openNext);
        super.onDestroy();
    }
}
