package com.beldadex.universalremote.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests. Each request code is answered in the requesting
 * activity's onRequestPermissionsResult; VoiceActivity handles REQUEST_VOICE.
 */
public final class PermissionManager {

    private static final int REQUEST_NETWORK = 101;
    public static final int REQUEST_VOICE = 102;
    private static final int REQUEST_NOTIFICATION = 103;

    private PermissionManager() {
    }

    /**
     * From API 33, Wi-Fi access to nearby devices needs NEARBY_WIFI_DEVICES. Below that, the mDNS
     * discovery needs no runtime permission, so this is always true there.
     */
    public static boolean hasNetworkPermissions(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || granted(context, Manifest.permission.NEARBY_WIFI_DEVICES);
    }

    /** Asks for the permission {@link #hasNetworkPermissions} checks; does nothing below API 33. */
    public static void requestNetworkPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.NEARBY_WIFI_DEVICES}, REQUEST_NETWORK);
    }

    /** POST_NOTIFICATIONS is a runtime permission from API 33; below that it is always granted. */
    public static boolean hasNotificationPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || granted(context, Manifest.permission.POST_NOTIFICATIONS);
    }

    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION);
    }

    public static boolean hasVoicePermission(Context context) {
        return granted(context, Manifest.permission.RECORD_AUDIO);
    }

    /** Asks for RECORD_AUDIO with request code REQUEST_VOICE. */
    public static void requestVoicePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_VOICE);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
