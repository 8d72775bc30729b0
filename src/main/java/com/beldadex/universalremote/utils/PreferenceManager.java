/*
 * Reads and writes the app's settings in one private SharedPreferences file, with one key per
 * setting. Each getter falls back to a fixed value when its key has never been written, and each
 * setter saves through apply(). ThemeManager stores and reads the theme mode here.
 */
package com.beldadex.universalremote.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences. Each getter names its default for a fresh
 * install.
 */
public class PreferenceManager {

    /**
     * Renaming this file, or any key below, orphans the values already saved, so users get the
     * defaults again.
     */
    private static final String PREFS_NAME = "universal_remote_prefs";
    private static final String KEY_AUTO_RECONNECT = "auto_reconnect";
    private static final String KEY_LAST_DEVICE_IP = "last_device_ip";
    private static final String KEY_HAPTIC = "haptic";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_TOUCHPAD_SENSITIVITY = "touchpad_sensitivity";
    private static final String KEY_ONBOARDING_COMPLETED = "onboarding_completed";
    private static final String KEY_THEME_MODE = "theme_mode";
    private static final String KEY_ACCENT_UNLOCKED = "accent_unlocked";

    private final SharedPreferences prefs;

    public PreferenceManager(Context context) {
        // The application context is used so that a PreferenceManager held by a screen does not
        // keep that activity alive.
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** On by default. */
    public boolean isAutoReconnectEnabled() {
        return prefs.getBoolean(KEY_AUTO_RECONNECT, true);
    }

    public void setAutoReconnectEnabled(boolean enabled) {
        // apply() updates the in-memory value at once, so a getter called straight after sees it,
        // and writes to disk in the background without blocking the caller.
        prefs.edit().putBoolean(KEY_AUTO_RECONNECT, enabled).apply();
    }

    public void setLastDeviceIp(String ip) {
        // Passing null removes the key, as SharedPreferences.Editor.putString does.
        prefs.edit().putString(KEY_LAST_DEVICE_IP, ip).apply();
    }

    /** On by default. */
    public boolean isHapticEnabled() {
        return prefs.getBoolean(KEY_HAPTIC, true);
    }

    public void setHapticEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_HAPTIC, enabled).apply();
    }

    /** Off by default. */
    public boolean isSoundEnabled() {
        return prefs.getBoolean(KEY_SOUND, false);
    }

    public void setSoundEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_SOUND, enabled).apply();
    }

    /** 50 by default, the value the touchpad and air mouse scale against. */
    public int getTouchpadSensitivity() {
        return prefs.getInt(KEY_TOUCHPAD_SENSITIVITY, 50);
    }

    public void setTouchpadSensitivity(int sensitivity) {
        // The value is stored as given, with no range check.
        prefs.edit().putInt(KEY_TOUCHPAD_SENSITIVITY, sensitivity).apply();
    }

    public boolean isOnboardingCompleted() {
        return prefs.getBoolean(KEY_ONBOARDING_COMPLETED, false);
    }

    public void setOnboardingCompleted(boolean completed) {
        prefs.edit().putBoolean(KEY_ONBOARDING_COMPLETED, completed).apply();
    }

    /** 0 follows the system, 1 is light, 2 is dark; 0 by default. */
    public int getThemeMode() {
        // ThemeManager treats any value other than 1 or 2 as following the system; for example, a
        // stored 5 follows the system.
        return prefs.getInt(KEY_THEME_MODE, 0);
    }

    public void setThemeMode(int mode) {
        prefs.edit().putInt(KEY_THEME_MODE, mode).apply();
    }

    public boolean isAccentUnlocked() {
        return prefs.getBoolean(KEY_ACCENT_UNLOCKED, false);
    }

    public void setAccentUnlocked(boolean unlocked) {
        prefs.edit().putBoolean(KEY_ACCENT_UNLOCKED, unlocked).apply();
    }
}
