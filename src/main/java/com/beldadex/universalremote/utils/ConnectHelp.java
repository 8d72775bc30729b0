package com.beldadex.universalremote.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

/**
 * The "How to connect" dialog. showOnce shows it on the first run only and keeps that in its
 * own preferences file.
 */
public final class ConnectHelp {

    private static final String PREFS = "connect_help";
    private static final String KEY_SHOWN = "shown";

    private ConnectHelp() {
    }

    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("How to connect")
                .setMessage("1. Connect this phone and your TV to the same Wi-Fi network.\n\n"
                        + "2. Android TV / Google TV: pick your TV in the list, then type the "
                        + "code that the TV shows.\n\n"
                        + "3. Receiver app on the TV: open the app. It shows a code and a QR "
                        + "code: tap Scan QR code and scan it, or pick your TV and type the "
                        + "code.")
                .setPositiveButton("Got it", null)
                .show();
    }

    /** Shows the dialog only the first time ever. */
    public static void showOnce(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_SHOWN, false)) return;
        prefs.edit().putBoolean(KEY_SHOWN, true).apply();
        show(activity);
    }
}
