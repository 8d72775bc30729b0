package com.beldadex.universalremote.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.ads.AdManager;

/**
 * About screen: links to the privacy policy, the terms of use and the app's store page, and a
 * native ad slot.
 */
public class AboutActivity extends AppCompatActivity {

    /** Site of the studio behind the app's contact address (support@studio.example). */
    private static final String SITE = "https://studio.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar_about);
        toolbar.setNavigationOnClickListener(v -> finish());

        findViewById(R.id.btn_privacy_policy).setOnClickListener(v -> openPage(SITE + "/privacy"));
        findViewById(R.id.btn_terms).setOnClickListener(v -> openPage(SITE + "/terms"));
        // The same store page that SettingsActivity shares.
        findViewById(R.id.btn_rate_app).setOnClickListener(v ->
                openPage("https://play.google.com/store/apps/details?id=" + getPackageName()));

        AdManager.getInstance().loadNativeAd(this, findViewById(R.id.fl_native_ad_container));
    }

    private void openPage(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app can open " + url, Toast.LENGTH_SHORT).show();
        }
    }
}
