/*
 * Shows the main remote screen and turns each on-screen control into a remote command for the
 * connected TV. onCreate looks up every view, gives each button a click listener that passes one
 * RemoteButton value to RemoteCommandManager.executeButton, and then enables, dims or hides
 * controls from the ConnectionManager capability profile. While the activity is resumed it listens
 * for connection changes. On each CONNECTED event it applies the capabilities again and updates
 * the status label. The all-apps button works differently: it asks a ReceiverProtocol adapter for
 * the TV's app list and shows a dialog that launches the chosen app by package name.
 */
package com.beldadex.universalremote.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.models.RemoteButton;
import com.beldadex.universalremote.models.TvCapabilities;
import com.beldadex.universalremote.models.TvConnectionState;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.protocols.ReceiverProtocol;
import com.beldadex.universalremote.protocols.TvProtocol;
import com.beldadex.universalremote.remote.RemoteCommandManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

/**
 * Main remote-control screen. Buttons are rendered/shown based on the
 * connected TV capability profile.
 */
public class RemoteActivity extends AppCompatActivity implements ConnectionManager.StateListener {

    /**
     * Status label in the toolbar area, written only by onConnectionStateChanged; its text, text
     * color and icon tint together show the current connection state.
     */
    private TextView tvDeviceInfo;

    // Utilities
    private MaterialButton btnPower;
    private MaterialButton btnSource;
    private MaterialButton btnSettings;
    private MaterialButton btnMute;
    
    // App Shortcuts
    private MaterialCardView btnNetflix;
    private MaterialCardView btnYouTube;
    private MaterialCardView btnPrime;
    private MaterialCardView btnDisney;
    
    // Numpad
    private MaterialButton btnToggleNumpad;
    /**
     * The numpad card starts in whatever visibility the layout gives it; btnToggleNumpad flips it
     * by reading the current visibility rather than keeping its own flag.
     */
    private MaterialCardView cvNumpadContainer;
    private Button btnNum0, btnNum1, btnNum2, btnNum3, btnNum4, btnNum5, btnNum6, btnNum7, btnNum8, btnNum9;
    private Button btnNumpadInfo, btnNumpadPreCh;
    
    // Color Keys
    private ImageButton btnColorRed, btnColorGreen, btnColorYellow, btnColorBlue;

    // Navigation
    private MaterialButton btnBack;
    private MaterialButton btnHome;
    private MaterialButton btnMenu;
    private MaterialButton btnExit;
    private MaterialButton btnOk;
    private ImageButton btnUp, btnDown, btnLeft, btnRight;

    // Volume / Channel
    private ImageButton btnVolUp;
    private ImageButton btnVolDown;
    private ImageButton btnChUp;
    private ImageButton btnChDown;
    private MaterialButton btnCenterGuide;
    private MaterialButton btnCenterInfo;
    /**
     * Wrapper views around the rocker buttons: applyCapabilities disables the buttons inside and
     * only dims these containers, so the rockers stay visible but faded.
     */
    private View cvVolumeRocker;
    private View cvChannelRocker;

    // Media
    private ImageButton btnPrevTrack;
    private ImageButton btnRewind;
    private ImageButton btnPlay;
    private ImageButton btnPause;
    private ImageButton btnStop;
    private ImageButton btnForward;
    private ImageButton btnNextTrack;
    /**
     * Row holding all seven media buttons; it is hidden as a whole rather than disabling each
     * button.
     */
    private View llMediaControls;

    /**
     * Obtained through ConnectionManager.getInstance, it supplies the current adapter, the
     * capability profile, the connected flag and the state callbacks this screen reacts to.
     */
    private ConnectionManager connectionManager;
    /**
     * Created per activity; every plain button press goes through its executeButton, and
     * showTvApps uses its triggerFeedback.
     */
    private RemoteCommandManager commandManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote);

        connectionManager = ConnectionManager.getInstance(this);
        commandManager = new RemoteCommandManager(this);

        // Order matters: bindButtons and applyCapabilities both dereference the fields initViews
        // fills, so calling either one first would hit null views.
        initViews();
        bindButtons();
        // Applies the profile known at creation time, because the state listener is only added in
        // onResume; a null profile leaves every control as the layout defines it.
        applyCapabilities(connectionManager.getCapabilities());
    }

    /**
     * Looks up every view once and stores it in a field; the toolbar and bottom-strip listeners
     * are attached here because those views are not kept in fields.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_remote);
        toolbar.setNavigationOnClickListener(v -> finish());
        tvDeviceInfo = findViewById(R.id.tv_remote_device_info);

        btnPower = findViewById(R.id.btn_remote_power);
        btnSource = findViewById(R.id.btn_remote_source);
        btnSettings = findViewById(R.id.btn_remote_settings);
        btnMute = findViewById(R.id.btn_remote_mute);
        
        btnNetflix = findViewById(R.id.btn_app_netflix);
        btnYouTube = findViewById(R.id.btn_app_youtube);
        btnPrime = findViewById(R.id.btn_app_prime);
        btnDisney = findViewById(R.id.btn_app_disney);
        
        btnToggleNumpad = findViewById(R.id.btn_toggle_numpad);
        cvNumpadContainer = findViewById(R.id.cv_numpad_container);
        btnNum0 = findViewById(R.id.btn_num_0);
        btnNum1 = findViewById(R.id.btn_num_1);
        btnNum2 = findViewById(R.id.btn_num_2);
        btnNum3 = findViewById(R.id.btn_num_3);
        btnNum4 = findViewById(R.id.btn_num_4);
        btnNum5 = findViewById(R.id.btn_num_5);
        btnNum6 = findViewById(R.id.btn_num_6);
        btnNum7 = findViewById(R.id.btn_num_7);
        btnNum8 = findViewById(R.id.btn_num_8);
        btnNum9 = findViewById(R.id.btn_num_9);
        btnNumpadInfo = findViewById(R.id.btn_numpad_info);
        btnNumpadPreCh = findViewById(R.id.btn_numpad_prech);
        
        btnColorRed = findViewById(R.id.btn_color_red);
        btnColorGreen = findViewById(R.id.btn_color_green);
        btnColorYellow = findViewById(R.id.btn_color_yellow);
        btnColorBlue = findViewById(R.id.btn_color_blue);

        btnBack = findViewById(R.id.btn_remote_back);
        btnHome = findViewById(R.id.btn_remote_home);
        btnMenu = findViewById(R.id.btn_remote_menu);
        btnExit = findViewById(R.id.btn_remote_exit);
        btnOk = findViewById(R.id.btn_dpad_ok);
        btnUp = findViewById(R.id.btn_dpad_up);
        btnDown = findViewById(R.id.btn_dpad_down);
        btnLeft = findViewById(R.id.btn_dpad_left);
        btnRight = findViewById(R.id.btn_dpad_right);
        btnVolUp = findViewById(R.id.btn_vol_up);
        btnVolDown = findViewById(R.id.btn_vol_down);
        btnChUp = findViewById(R.id.btn_ch_up);
        btnChDown = findViewById(R.id.btn_ch_down);
        btnCenterGuide = findViewById(R.id.btn_center_guide);
        btnCenterInfo = findViewById(R.id.btn_center_info);
        cvVolumeRocker = findViewById(R.id.cv_volume_rocker);
        cvChannelRocker = findViewById(R.id.cv_channel_rocker);

        btnPrevTrack = findViewById(R.id.btn_media_prev_track);
        btnRewind = findViewById(R.id.btn_media_rewind);
        btnPlay = findViewById(R.id.btn_media_play);
        btnPause = findViewById(R.id.btn_media_pause);
        btnStop = findViewById(R.id.btn_media_stop);
        btnForward = findViewById(R.id.btn_media_forward);
        btnNextTrack = findViewById(R.id.btn_media_next_track);
        llMediaControls = findViewById(R.id.ll_media_controls);

        // Bottom Navigation Strip
        findViewById(R.id.btn_nav_touchpad).setOnClickListener(v -> startActivity(new Intent(this, TouchpadActivity.class)));
        // Each bottom-strip entry starts its own activity on top of this one, so pressing back
        // returns to the remote.
        findViewById(R.id.btn_nav_voice).setOnClickListener(v -> startActivity(new Intent(this, VoiceActivity.class)));
        findViewById(R.id.btn_nav_keyboard).setOnClickListener(v -> startActivity(new Intent(this, KeyboardActivity.class)));
    }

    /**
     * Maps each control to exactly one RemoteButton value without checking capabilities; controls
     * that applyCapabilities disabled simply receive no clicks.
     */
    private void bindButtons() {
        btnPower.setOnClickListener(v -> commandManager.executeButton(RemoteButton.POWER));
        btnSource.setOnClickListener(v -> commandManager.executeButton(RemoteButton.INPUT));
        btnSettings.setOnClickListener(v -> commandManager.executeButton(RemoteButton.SETTINGS));
        btnMute.setOnClickListener(v -> commandManager.executeButton(RemoteButton.MUTE));
        
        btnNetflix.setOnClickListener(v -> commandManager.executeButton(RemoteButton.APP_NETFLIX));
        btnYouTube.setOnClickListener(v -> commandManager.executeButton(RemoteButton.APP_YOUTUBE));
        btnPrime.setOnClickListener(v -> commandManager.executeButton(RemoteButton.APP_PRIME));
        btnDisney.setOnClickListener(v -> commandManager.executeButton(RemoteButton.APP_DISNEY));
        // The all-apps view is looked up directly rather than stored in a field, and it goes to
        // showTvApps instead of executeButton.
        findViewById(R.id.btn_all_apps).setOnClickListener(v -> showTvApps());
        
        // Any state other than VISIBLE counts as hidden. For example, a VISIBLE container becomes
        // GONE and the label reads "Keypad"; a GONE container becomes VISIBLE and the label reads
        // "Hide keypad".
        btnToggleNumpad.setOnClickListener(v -> {
            boolean isVisible = cvNumpadContainer.getVisibility() == View.VISIBLE;
            cvNumpadContainer.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            btnToggleNumpad.setText(isVisible ? "Keypad" : "Hide keypad");
        });

        btnNum0.setOnClickListener(v -> commandManager.executeButton(RemoteButton.NUM_0));
        btnNum1.setOnClickListener(v -> commandManager.executeButton(RemoteButton.NUM_1));
        btnNum2.setOnClickListener(v -> commandManager.executeButton(RemoteButton.NUM_2));
        btnNum3.setOnClickListener(v -> commandManager.executeButton(RemoteButton.NUM_3));
        btnNum4.setOnClickListener(v -> commandManager.executeButton(RemoteButton.NUM_4));
        btnNum5.setOnClickListener(v -> commandManager.executeButton(RemoteButton.NUM_5));
        btnNum6.setOnClickListener(v -> commandManager.executeButton(RemoteButton.NUM_6));
        btnNum7.setOnClickListener(v -> commandManager.executeButton(RemoteButton.NUM_7));
        btnNum8.setOnClickListener(v -> commandManager.executeButton(RemoteButton.NUM_8));
        btnNum9.setOnClickListener(v -> commandManager.executeButton(RemoteButton.NUM_9));
        // Both this numpad key and btnCenterInfo send the same INFO command.
        btnNumpadInfo.setOnClickListener(v -> commandManager.executeButton(RemoteButton.INFO));
        btnNumpadPreCh.setOnClickListener(v -> commandManager.executeButton(RemoteButton.PREV_CHANNEL));
        
        btnColorRed.setOnClickListener(v -> commandManager.executeButton(RemoteButton.COLOR_RED));
        btnColorGreen.setOnClickListener(v -> commandManager.executeButton(RemoteButton.COLOR_GREEN));
        btnColorYellow.setOnClickListener(v -> commandManager.executeButton(RemoteButton.COLOR_YELLOW));
        btnColorBlue.setOnClickListener(v -> commandManager.executeButton(RemoteButton.COLOR_BLUE));

        btnBack.setOnClickListener(v -> commandManager.executeButton(RemoteButton.BACK));
        btnHome.setOnClickListener(v -> commandManager.executeButton(RemoteButton.HOME));
        btnMenu.setOnClickListener(v -> commandManager.executeButton(RemoteButton.MENU));
        btnExit.setOnClickListener(v -> commandManager.executeButton(RemoteButton.EXIT));
        btnOk.setOnClickListener(v -> commandManager.executeButton(RemoteButton.OK));

        btnUp.setOnClickListener(v -> commandManager.executeButton(RemoteButton.UP));
        btnDown.setOnClickListener(v -> commandManager.executeButton(RemoteButton.DOWN));
        btnLeft.setOnClickListener(v -> commandManager.executeButton(RemoteButton.LEFT));
        btnRight.setOnClickListener(v -> commandManager.executeButton(RemoteButton.RIGHT));

        btnVolUp.setOnClickListener(v -> commandManager.executeButton(RemoteButton.VOLUME_UP));
        btnVolDown.setOnClickListener(v -> commandManager.executeButton(RemoteButton.VOLUME_DOWN));
        btnChUp.setOnClickListener(v -> commandManager.executeButton(RemoteButton.CHANNEL_UP));
        btnChDown.setOnClickListener(v -> commandManager.executeButton(RemoteButton.CHANNEL_DOWN));
        btnCenterGuide.setOnClickListener(v -> commandManager.executeButton(RemoteButton.GUIDE));
        btnCenterInfo.setOnClickListener(v -> commandManager.executeButton(RemoteButton.INFO));

        btnPrevTrack.setOnClickListener(v -> commandManager.executeButton(RemoteButton.PREV_TRACK));
        btnRewind.setOnClickListener(v -> commandManager.executeButton(RemoteButton.REWIND));
        btnPlay.setOnClickListener(v -> commandManager.executeButton(RemoteButton.PLAY));
        btnPause.setOnClickListener(v -> commandManager.executeButton(RemoteButton.PAUSE));
        btnStop.setOnClickListener(v -> commandManager.executeButton(RemoteButton.STOP));
        btnForward.setOnClickListener(v -> commandManager.executeButton(RemoteButton.FAST_FORWARD));
        btnNextTrack.setOnClickListener(v -> commandManager.executeButton(RemoteButton.NEXT_TRACK));
    }

    /**
     * Only works when the current adapter is a ReceiverProtocol and the manager reports a
     * connection; otherwise it shows a toast and sends nothing. Feedback is triggered before the
     * request, so it happens whether the app list arrives or an error comes back.
     */
    private void showTvApps() {
        TvProtocol protocol = connectionManager.getCurrentAdapter();
        if (!(protocol instanceof ReceiverProtocol) || !connectionManager.isConnected()) {
            Toast.makeText(this, "Connect to the TV first.", Toast.LENGTH_SHORT).show();
            return;
        }
        ReceiverProtocol receiver = (ReceiverProtocol) protocol;
        commandManager.triggerFeedback();
        receiver.requestApps(new ReceiverProtocol.AppsCallback() {
            @Override
            public void onApps(List<ReceiverProtocol.TvApp> apps) {
                // Skips any UI once the activity is finishing or destroyed, so a late callback
                // does not try to show a toast or dialog on a screen that is gone.
                if (isFinishing() || isDestroyed()) return;
                // An empty list gets a toast instead of an empty dialog.
                if (apps.isEmpty()) {
                    Toast.makeText(RemoteActivity.this, "The TV reported no apps.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // labels is built parallel to apps, so a dialog index points at the same entry in
                // both.
                String[] labels = new String[apps.size()];
                for (int i = 0; i < labels.length; i++) labels[i] = apps.get(i).label;
                new AlertDialog.Builder(RemoteActivity.this)
                    .setTitle(R.string.remote_all_apps)
                    .setItems(labels, (dialog, which) -> receiver.launchApp(apps.get(which).packageName))
                    .setNegativeButton(R.string.btn_cancel, null)
                    .show();
            }

            @Override
            public void onError(String message) {
                // Same guard as onApps; the adapter's error text is shown as given.
                if (isFinishing() || isDestroyed()) return;
                Toast.makeText(RemoteActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every branch sets both outcomes (enabled or disabled, alpha 1 or faded, VISIBLE or GONE), so
     * calling this again for a more capable device restores controls that an earlier profile
     * turned off.
     */
    private void applyCapabilities(TvCapabilities caps) {
        if (caps == null) return;

        // Visibility here depends on the adapter type, not on any capability flag.
        findViewById(R.id.btn_all_apps).setVisibility(connectionManager.getCurrentAdapter() instanceof ReceiverProtocol
            ? View.VISIBLE : View.GONE);
        // Power and mute are disabled and faded to 0.4 alpha; the rocker containers below use 0.35
        // instead.
        btnPower.setEnabled(caps.isSupportsPower());
        btnPower.setAlpha(caps.isSupportsPower() ? 1f : 0.4f);

        btnMute.setEnabled(caps.isSupportsMute());
        btnMute.setAlpha(caps.isSupportsMute() ? 1f : 0.4f);

        btnVolUp.setEnabled(caps.isSupportsVolume());
        btnVolDown.setEnabled(caps.isSupportsVolume());
        cvVolumeRocker.setAlpha(caps.isSupportsVolume() ? 1f : 0.35f);

        btnChUp.setEnabled(caps.isSupportsChannelControls());
        btnChDown.setEnabled(caps.isSupportsChannelControls());
        cvChannelRocker.setAlpha(caps.isSupportsChannelControls() ? 1f : 0.35f);
        // Guide and info in the centre of the rockers are removed entirely, not just faded, when
        // channel controls are unsupported.
        btnCenterGuide.setVisibility(caps.isSupportsChannelControls() ? View.VISIBLE : View.GONE);
        btnCenterInfo.setVisibility(caps.isSupportsChannelControls() ? View.VISIBLE : View.GONE);

        llMediaControls.setVisibility(caps.isSupportsMediaControls() ? View.VISIBLE : View.GONE);
        // The color keys follow the channel-controls flag; there is no separate flag for them.
        findViewById(R.id.ll_color_keys).setVisibility(caps.isSupportsChannelControls() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening is limited to the resumed period, paired with the removal in onPause, so
        // callbacks do not reach the activity while it is in the background.
        connectionManager.addStateListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        connectionManager.removeStateListener(this);
    }

    @Override
    public void onConnectionStateChanged(TvConnectionState state, TvDevice device) {
        if (state == TvConnectionState.CONNECTED) {
            applyCapabilities(connectionManager.getCapabilities());
            tvDeviceInfo.setText(device != null ? device.getDisplayName() : "Connected");
            tvDeviceInfo.setTextColor(getColor(R.color.status_connected));
        } else if (state == TvConnectionState.CONNECTING) {
            tvDeviceInfo.setText("Connecting…");
            tvDeviceInfo.setTextColor(getColor(R.color.status_connecting));
        } else {
            tvDeviceInfo.setText("Disconnected");
            tvDeviceInfo.setTextColor(getColor(R.color.status_error));
        }
        // Copies the new text color onto the label's compound drawable so the icon always matches
        // the status color.
        TextViewCompat.setCompoundDrawableTintList(tvDeviceInfo, tvDeviceInfo.getTextColors());
    }

    /**
     * Connection errors only produce a toast; the status label changes only through
     * onConnectionStateChanged.
     */
    @Override public void onConnectionError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
