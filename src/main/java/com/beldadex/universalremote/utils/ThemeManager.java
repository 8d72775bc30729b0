package com.beldadex.universalremote.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Applies the stored theme mode (0 system, 1 light, 2 dark) as AppCompat's default night mode.
 */
public final class ThemeManager {

    private ThemeManager() {
    }

    /** Applies the stored mode; called when the app starts. */
    public static void applyTheme(Context context) {
        apply(new PreferenceManager(context).getThemeMode());
    }

    /** Stores the mode and applies it at once; open AppCompat activities are recreated. */
    public static void setTheme(Context context, int mode) {
        new PreferenceManager(context).setThemeMode(mode);
        apply(mode);
    }

    private static void apply(int mode) {
        if (mode == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (mode == 2) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
