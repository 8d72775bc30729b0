package com.beldadex.universalremote.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.activities.CastingActivity;
import com.beldadex.universalremote.activities.DeviceDiscoveryActivity;
import com.beldadex.universalremote.activities.HomeActivity;
import com.beldadex.universalremote.activities.KeyboardActivity;
import com.beldadex.universalremote.activities.SettingsActivity;
import com.beldadex.universalremote.activities.TouchpadActivity;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Wires the bottom_nav_bar of a screen other than Home to the same screens as HomeActivity's
 * bar. The screen's own item opens nothing.
 */
public final class BottomNavHelper {

    private BottomNavHelper() {
    }

    public static void setup(Activity activity, int selectedItemId) {
        BottomNavigationView bottomNav = activity.findViewById(R.id.bottom_nav_bar);
        // Selected before the listener is attached, so this call opens nothing.
        bottomNav.setSelectedItemId(selectedItemId);
        // Every item returns false, so the highlight stays on this screen's own item while
        // another screen opens on top.
        bottomNav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == selectedItemId) return false;
            if (id == R.id.nav_devices) {
                // Home is the root screen: the one already running is brought back instead of a
                // second one being stacked.
                activity.startActivity(new Intent(activity, HomeActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } else if (id == R.id.nav_media) {
                activity.startActivity(new Intent(activity, CastingActivity.class));
            } else if (id == R.id.nav_mouse) {
                if (ConnectionManager.getInstance(activity).isConnected()) {
                    activity.startActivity(new Intent(activity, TouchpadActivity.class));
                } else {
                    Toast.makeText(activity, "Please connect to a Smart TV first.", Toast.LENGTH_SHORT).show();
                    activity.startActivity(new Intent(activity, DeviceDiscoveryActivity.class));
                }
            } else if (id == R.id.nav_keyboard) {
                activity.startActivity(new Intent(activity, KeyboardActivity.class));
            } else if (id == R.id.nav_settings) {
                activity.startActivity(new Intent(activity, SettingsActivity.class));
            }
            return false;
        });
    }
}
