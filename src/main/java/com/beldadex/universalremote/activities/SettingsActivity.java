/*
 * Builds the settings screen: three switches mirror preference flags held by a PreferenceManager
 * and write them back, while tappable rows open the theme, saved-device and about screens or hand
 * off to other apps through share and email intents. All wiring happens once in onCreate. Each
 * switch reads its stored value before its listener is attached, and every later toggle is written
 * immediately with no separate save step.
 */
package com.beldadex.universalremote.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.utils.BottomNavHelper;
import com.beldadex.universalremote.utils.PreferenceManager;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class SettingsActivity extends AppCompatActivity {

    private PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        preferenceManager = new PreferenceManager(this);

        Toolbar toolbar = findViewById(R.id.toolbar_settings);
        // The toolbar's navigation icon only finishes this activity, returning to whatever screen
        // started it.
        toolbar.setNavigationOnClickListener(v -> finish());

        // Marks the settings tab as selected in the shared bottom navigation; the themes screen
        // passes the same id, so both screens appear under settings.
        BottomNavHelper.setup(this, R.id.nav_settings);

        SwitchMaterial switchHaptic = findViewById(R.id.switch_haptic);
        SwitchMaterial switchSound = findViewById(R.id.switch_sound);
        SwitchMaterial switchAutoReconnect = findViewById(R.id.switch_auto_reconnect);

        // Initial states are set before the listeners below are attached, so loading them does not
        // trigger a write back into preferences.
        switchHaptic.setChecked(preferenceManager.isHapticEnabled());
        switchSound.setChecked(preferenceManager.isSoundEnabled());
        switchAutoReconnect.setChecked(preferenceManager.isAutoReconnectEnabled());

        // Each toggle persists its new state at once; nothing here batches or reverts changes.
        switchHaptic.setOnCheckedChangeListener((buttonView, isChecked) ->
                preferenceManager.setHapticEnabled(isChecked));
        switchSound.setOnCheckedChangeListener((buttonView, isChecked) ->
                preferenceManager.setSoundEnabled(isChecked));
        switchAutoReconnect.setOnCheckedChangeListener((buttonView, isChecked) ->
                preferenceManager.setAutoReconnectEnabled(isChecked));

        findViewById(R.id.row_settings_theme).setOnClickListener(v ->
                startActivity(new Intent(this, ThemesActivity.class)));
        findViewById(R.id.row_settings_saved_devices).setOnClickListener(v ->
                startActivity(new Intent(this, DeviceManagerActivity.class)));
        findViewById(R.id.row_settings_about).setOnClickListener(v ->
                startActivity(new Intent(this, AboutActivity.class)));

        findViewById(R.id.row_settings_share).setOnClickListener(v -> {
            // ACTION_SEND with a text/plain type lets any sharing-capable app receive the message,
            // and the chooser shows the app picker even when a default handler exists.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_store_title));
            // The link is built from this app's own package name, so it always points at the
            // installed package id.
            String shareBody = "Control your Smart TV wirelessly with " + getString(R.string.app_store_title) +
                    ": https://play.google.com/store/apps/details?id=" + getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share app via"));
        });

        findViewById(R.id.row_settings_contact).setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto data URI limits the matching apps to email clients; the
            // subject adds a feedback suffix to the app title.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:support@studio.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_store_title) + " Feedback");
            // If no activity can handle the mail intent, startActivity throws and the exception is
            // swallowed, so the tap does nothing instead of crashing.
            try {
                startActivity(intent);
            } catch (Exception ignored) {
            }
        });
    }
}
