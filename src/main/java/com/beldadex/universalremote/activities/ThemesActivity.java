/*
 * Lets the user choose a light, dark or system-following theme mode and unlock an accent option.
 * The stored integer mode (1 light, 2 dark, anything else system) selects a radio button on entry,
 * and each later selection hands the new mode straight to ThemeManager. The unlock button sets an
 * accent flag in preferences, either directly or after a rewarded ad when AdManager reports ads as
 * enabled.
 */
package com.beldadex.universalremote.activities;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.ads.AdManager;
import com.beldadex.universalremote.utils.BottomNavHelper;
import com.beldadex.universalremote.utils.PreferenceManager;
import com.beldadex.universalremote.utils.ThemeManager;

public class ThemesActivity extends AppCompatActivity {

    private PreferenceManager preferenceManager;
    private RadioGroup rgThemes;
    private RadioButton rbSystem, rbLight, rbDark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);

        preferenceManager = new PreferenceManager(this);

        Toolbar toolbar = findViewById(R.id.toolbar_themes);
        toolbar.setNavigationOnClickListener(v -> finish());

        BottomNavHelper.setup(this, R.id.nav_settings);

        rgThemes = findViewById(R.id.rg_theme_modes);
        rbSystem = findViewById(R.id.rb_theme_system);
        rbLight = findViewById(R.id.rb_theme_light);
        rbDark = findViewById(R.id.rb_theme_dark);

        // Any stored value other than 1 or 2, including 0 or an unexpected number, falls through
        // to the system option.
        int currentMode = preferenceManager.getThemeMode();
        if (currentMode == 1) {
            rbLight.setChecked(true);
        } else if (currentMode == 2) {
            rbDark.setChecked(true);
        } else {
            rbSystem.setChecked(true);
        }

        // Registered after the initial check, so restoring the saved mode does not reapply it;
        // only user changes reach ThemeManager.
        rgThemes.setOnCheckedChangeListener((group, checkedId) -> {
            // Mode starts at 0 (system) and becomes 1 or 2 only for the light or dark ids,
            // matching the decoding above; for example, tapping dark gives mode 2.
            int mode = 0;
            if (checkedId == R.id.rb_theme_light) mode = 1;
            else if (checkedId == R.id.rb_theme_dark) mode = 2;
            ThemeManager.setTheme(this, mode);
        });

        findViewById(R.id.btn_unlock_accent).setOnClickListener(v -> {
            // An accent that is already unlocked short-circuits with a notice, so the ad is not
            // shown again for the same reward.
            if (preferenceManager.isAccentUnlocked()) {
                Toast.makeText(this, "Teal Pro Accent is already active!", Toast.LENGTH_SHORT).show();
                return;
            }
            // With ads disabled the accent is granted outright and the ad path is skipped.
            if (!AdManager.isAdsEnabled()) {
                preferenceManager.setAccentUnlocked(true);
                Toast.makeText(this, "Teal Pro Accent unlocked!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Process reward by playing a reward video ad
            AdManager.getInstance().showRewardedAd(this, new AdManager.RewardedCallback() {
                @Override
                public void onUserEarnedReward() {
                    // The flag is set only once the ad reports an earned reward; a failed or
                    // unavailable ad leaves it unchanged and only informs the user.
                    preferenceManager.setAccentUnlocked(true);
                    Toast.makeText(ThemesActivity.this, "Special theme unlocked! Thank you!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdFailed() {
                    Toast.makeText(ThemesActivity.this, "Video ad not ready yet. Please try later.", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
