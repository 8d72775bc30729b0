/*
 * Starts and stops screen mirroring to the connected TV. The start button first requires an
 * active, connected device. If the capability profile lacks mirroring, it offers a dialog that
 * either opens the casting screen or asks for capture consent anyway. The consent request goes
 * through ScreenMirrorManager, and its result comes back in onActivityResult under
 * REQUEST_MIRROR_CONSENT. A granted result is passed to onConsentGranted and swaps the start
 * button for the stop button, and the stop button reverses that swap.
 */
package com.beldadex.universalremote.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.casting.ScreenMirrorManager;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.utils.BottomNavHelper;
import com.beldadex.universalremote.utils.PermissionManager;

/**
 * Requests screen capture consent and starts screen mirroring. Provides a
 * Stop button to end the session.
 */
public class ScreenMirrorActivity extends AppCompatActivity {

    /**
     * Start and stop are meant to be shown one at a time; onActivityResult and the stop listener
     * swap their visibility together.
     */
    private Button btnStart;
    private Button btnStop;
    private TextView tvStatus;

    private ScreenMirrorManager mirrorManager;
    private ConnectionManager connectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_mirror);

        mirrorManager = new ScreenMirrorManager(this);
        connectionManager = ConnectionManager.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar_mirror);
        toolbar.setNavigationOnClickListener(v -> finish());

        BottomNavHelper.setup(this, R.id.nav_media);

        tvStatus = findViewById(R.id.tv_mirror_status);
        btnStart = findViewById(R.id.btn_start_mirror);
        btnStop = findViewById(R.id.btn_stop_mirror);

        // Ask for notification permission if not yet granted
        if (!PermissionManager.hasNotificationPermission(this)) {
            PermissionManager.requestNotificationPermission(this);
        }

        btnStart.setOnClickListener(v -> {
            TvDevice connected = connectionManager.getActiveDevice();
            // Both a non-null active device and the connected flag are required; a remembered but
            // disconnected device still gets the toast.
            if (connected == null || !connectionManager.isConnected()) {
                Toast.makeText(this, "Connect to a TV first to stream your display.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Without mirroring support the dialog decides the next step: one choice opens
            // CastingActivity, the other still requests capture consent; the early return stops
            // the direct request below from also running.
            if (!connectionManager.getCapabilities().isSupportsScreenMirroring()) {
                new AlertDialog.Builder(this)
                    .setTitle("Screen Mirroring Information")
                    .setMessage(R.string.mirror_unsupported_receiver)
                    .setPositiveButton("Use Google Cast Instead", (dialog, which) -> startActivity(new Intent(this, CastingActivity.class)))
                    .setNegativeButton("Proceed Capture Anyway", (dialog, which) -> mirrorManager.requestMirrorConsent(this))
                    .show();
                return;
            }
            // Mirroring is supported, so consent is requested straight away; mirroring itself only
            // starts after onActivityResult sees the grant.
            mirrorManager.requestMirrorConsent(this);
        });

        btnStop.setOnClickListener(v -> {
            // The status text and buttons reset right after stopMirroring returns, without waiting
            // for any confirmation.
            mirrorManager.stopMirroring();
            tvStatus.setText(R.string.mirror_status_idle);
            btnStart.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.GONE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the consent request is handled; other results are passed to super and nothing more.
        if (requestCode == ScreenMirrorManager.REQUEST_MIRROR_CONSENT) {
            // Needs both RESULT_OK and a non-null result Intent; a declined or cancelled request
            // only shows a toast and leaves the idle UI as it was.
            if (resultCode == RESULT_OK && data != null) {
                mirrorManager.onConsentGranted(resultCode, data);
                tvStatus.setText(R.string.mirror_status_active);
                btnStart.setVisibility(View.GONE);
                btnStop.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "Screen capture permission was cancelled.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
