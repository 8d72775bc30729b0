/*
 * Home screen that links every feature screen, shows a status card for the TV connection and lists
 * saved devices. The activity registers itself with the shared ConnectionManager in onResume and
 * removes itself in onPause, so the status card is only redrawn while this screen is in the
 * foreground. Connection state changes go to onConnectionStateChanged, and error text goes to
 * onConnectionError. Those two callbacks share lastError, so a failure card can show the most
 * recent error message. The saved-device list comes from an observable repository query and is
 * redrawn each time the stored devices change.
 */
package com.beldadex.universalremote.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.adapters.DeviceListAdapter;
import com.beldadex.universalremote.ads.AdManager;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.database.DeviceRepository;
import com.beldadex.universalremote.models.RemoteButton;
import com.beldadex.universalremote.models.TvConnectionState;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.remote.RemoteCommandManager;
import com.beldadex.universalremote.utils.ConnectHelp;
import com.beldadex.universalremote.utils.PermissionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Home dashboard of UniversalRemote.
 *
 * Shows the current connection status, quick shortcuts to every TV feature and
 * the saved devices. The activity subscribes to
 * {@link ConnectionManager} so the status card reflects reality (disconnected,
 * connecting, connected or failed).
 */
public class HomeActivity extends AppCompatActivity implements ConnectionManager.StateListener {

    /**
     * Shared instance from getInstance; the same object handles disconnect, connect, the
     * connection checks and listener registration.
     */
    private ConnectionManager connectionManager;
    private DeviceRepository repository;

    private View viewStatusIndicator;
    private TextView tvActiveStatus;
    private TextView tvActiveDeviceDetails;
    private Button btnConnectTv;
    private Button btnDisconnectTv;
    private TextView tvNoSaved;
    private RecyclerView rvSavedDevices;
    private DeviceListAdapter savedAdapter;
    private BottomNavigationView bottomNav;
    private FrameLayout flBannerContainer;

    /**
     * Most recent message from onConnectionError. It is cleared when a new CONNECTING or PAIRING
     * state arrives and shown in place of the generic text when the state becomes
     * CONNECTION_FAILED.
     */
    private String lastError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        connectionManager = ConnectionManager.getInstance(this);
        repository = new DeviceRepository(this);

        initViews();
        setupShortcuts();
        setupSavedDevicesRecycler();

        // savedInstanceState is null only on a fresh start, so recreating the activity after a
        // configuration change does not call the help again.
        if (savedInstanceState == null) ConnectHelp.showOnce(this);

        if (!PermissionManager.hasNetworkPermissions(this)) {
            PermissionManager.requestNetworkPermissions(this);
        }

        // Banner ad
        AdManager.getInstance().loadBanner(this, flBannerContainer);
        
        // Native ad
        ViewGroup nativeAdContainer = findViewById(R.id.fl_native_ad_container);
        AdManager.getInstance().loadNativeAd(this, nativeAdContainer);
    }

    /**
     * Must run before setupSavedDevicesRecycler, which uses rvSavedDevices and tvNoSaved assigned
     * here.
     */
    private void initViews() {
        viewStatusIndicator = findViewById(R.id.view_status_indicator);
        tvActiveStatus = findViewById(R.id.tv_active_status);
        tvActiveDeviceDetails = findViewById(R.id.tv_active_device_details);
        btnConnectTv = findViewById(R.id.btn_home_connect_tv);
        btnDisconnectTv = findViewById(R.id.btn_home_disconnect_tv);
        tvNoSaved = findViewById(R.id.tv_home_no_saved);
        rvSavedDevices = findViewById(R.id.rv_home_saved_devices);
        flBannerContainer = findViewById(R.id.fl_banner_container);

        findViewById(R.id.btn_home_settings).setOnClickListener(
                v -> startActivity(new Intent(this, SettingsActivity.class)));

        btnConnectTv.setOnClickListener(
                v -> startActivity(new Intent(this, DeviceDiscoveryActivity.class)));

        btnDisconnectTv.setOnClickListener(v -> connectionManager.disconnect());

        findViewById(R.id.btn_home_manage_devices).setOnClickListener(
                v -> startActivity(new Intent(this, DeviceManagerActivity.class)));

        bottomNav = findViewById(R.id.bottom_nav_home);
        // The tab is selected before the listener is attached, so this first selection starts no
        // activity.
        bottomNav.setSelectedItemId(R.id.nav_devices);
        bottomNav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.nav_media) {
                startActivity(new Intent(this, CastingActivity.class));
                return true;
            } else if (id == R.id.nav_mouse) {
                // Returns false whether or not the screen opens, so the mouse tab never stays
                // highlighted. When there is no connection, ensureConnected has already sent the
                // user to discovery.
                if (ensureConnected()) startActivity(new Intent(this, TouchpadActivity.class));
                return false;
            } else if (id == R.id.nav_keyboard) {
                startActivity(new Intent(this, KeyboardActivity.class));
                return true;
            } else if (id == R.id.nav_settings) {
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            }
            // The devices tab, which is this screen, is accepted. Any unknown id is rejected.
            return id == R.id.nav_devices;
        });
    }

    private void setupShortcuts() {
        findViewById(R.id.card_shortcut_remote).setOnClickListener(v -> {
            if (ensureConnected()) startActivity(new Intent(this, RemoteActivity.class));
        });
        findViewById(R.id.card_shortcut_touchpad).setOnClickListener(v -> {
            if (ensureConnected()) startActivity(new Intent(this, TouchpadActivity.class));
        });
        findViewById(R.id.card_shortcut_air_mouse).setOnClickListener(v -> {
            if (ensureConnected())
                startActivity(new Intent(this, TouchpadActivity.class).putExtra("air_mouse", true));
        });
        findViewById(R.id.card_shortcut_keyboard).setOnClickListener(v -> {
            if (ensureConnected()) startActivity(new Intent(this, KeyboardActivity.class));
        });
        findViewById(R.id.card_shortcut_voice).setOnClickListener(v -> {
            if (ensureConnected()) startActivity(new Intent(this, VoiceActivity.class));
        });
        findViewById(R.id.card_shortcut_cast).setOnClickListener(
                v -> startActivity(new Intent(this, CastingActivity.class)));
        // The mirror shortcut is hidden, so it never receives a click listener.
        findViewById(R.id.card_shortcut_mirror).setVisibility(View.GONE);

        // Quick launch app buttons
        RemoteCommandManager commandManager = new RemoteCommandManager(this);
        // All four quick-launch app buttons share the single commandManager created above, and
        // each checks the connection first.
        findViewById(R.id.btn_home_app_netflix).setOnClickListener(v -> {
            if (ensureConnected()) commandManager.executeButton(RemoteButton.APP_NETFLIX);
        });
        findViewById(R.id.btn_home_app_youtube).setOnClickListener(v -> {
            if (ensureConnected()) commandManager.executeButton(RemoteButton.APP_YOUTUBE);
        });
        findViewById(R.id.btn_home_app_disney).setOnClickListener(v -> {
            if (ensureConnected()) commandManager.executeButton(RemoteButton.APP_DISNEY);
        });
        findViewById(R.id.btn_home_app_prime).setOnClickListener(v -> {
            if (ensureConnected()) commandManager.executeButton(RemoteButton.APP_PRIME);
        });
    }

    private void setupSavedDevicesRecycler() {
        rvSavedDevices.setLayoutManager(new LinearLayoutManager(this));
        savedAdapter = new DeviceListAdapter(new DeviceListAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(TvDevice device) {
                // Unpaired devices go to PairingActivity under the "device" extra key, which is
                // the key that screen reads. Paired devices start connecting and open
                // RemoteActivity at once, without waiting for the connection result.
                if (!device.isPaired()) {
                    Intent intent = new Intent(HomeActivity.this, PairingActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                } else {
                    connectionManager.connect(device);
                    startActivity(new Intent(HomeActivity.this, RemoteActivity.class));
                }
            }

            @Override
            public void onDeviceDelete(TvDevice device) {
                // The delete result is not observed here; the repository observer below redraws
                // the list when the data changes.
                repository.deleteDevice(device, null);
            }
        }, false);
        rvSavedDevices.setAdapter(savedAdapter);

        // The observer is bound to this activity's lifecycle. A null or empty list shows the
        // placeholder text, hides the list and clears the adapter.
        repository.getAllDevices().observe(this, devices -> {
            if (devices == null || devices.isEmpty()) {
                tvNoSaved.setVisibility(View.VISIBLE);
                rvSavedDevices.setVisibility(View.GONE);
                savedAdapter.setDevices(null);
            } else {
                tvNoSaved.setVisibility(View.GONE);
                rvSavedDevices.setVisibility(View.VISIBLE);
                savedAdapter.setDevices(devices);
            }
        });
    }

    /**
     * Returns true only when connected. Otherwise it shows a toast, opens DeviceDiscoveryActivity
     * and returns false, so callers launch their screen only on true.
     */
    private boolean ensureConnected() {
        if (!connectionManager.isConnected()) {
            Toast.makeText(this, "Please connect to a Smart TV first.", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, DeviceDiscoveryActivity.class));
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-selects the devices tab when coming back from another screen. The listener now fires
        // with nav_devices and returns true, which starts nothing.
        if (bottomNav != null) bottomNav.setSelectedItemId(R.id.nav_devices);
        // This pairs with the removal in onPause, so callbacks only arrive while the views are
        // visible.
        connectionManager.addStateListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        connectionManager.removeStateListener(this);
    }

    @Override
    public void onConnectionStateChanged(TvConnectionState state, TvDevice device) {
        int color;
        // Each state sets the indicator color, the two texts, and whether the Connect or
        // Disconnect button is visible. The color is applied once after the switch.
        switch (state) {
            case CONNECTED:
                color = getColor(R.color.status_connected);
                tvActiveStatus.setText(getString(R.string.home_status_connected,
                        device != null ? device.getDisplayName() : "TV"));
                tvActiveDeviceDetails.setText(device != null
                        ? device.getIpAddress() + " • " + device.getBrand().name() : "");
                btnConnectTv.setVisibility(View.GONE);
                btnDisconnectTv.setVisibility(View.VISIBLE);
                break;
            case CONNECTING:
            case PAIRING:
                color = getColor(R.color.status_connecting);
                // A new attempt discards the previous error, so a later failure is not shown with
                // an old message.
                lastError = null;
                tvActiveStatus.setText(getString(R.string.home_status_connecting,
                        device != null ? device.getDisplayName() : "TV"));
                tvActiveDeviceDetails.setText("Establishing wireless link…");
                btnConnectTv.setVisibility(View.GONE);
                btnDisconnectTv.setVisibility(View.VISIBLE);
                break;
            case CONNECTION_FAILED:
                color = getColor(R.color.status_error);
                tvActiveStatus.setText("Connection Failed");
                // Shows the stored error if onConnectionError delivered one earlier; otherwise it
                // shows the generic Wi-Fi hint.
                tvActiveDeviceDetails.setText(lastError != null ? lastError
                        : "Unable to connect. Check that the TV is on and on the same Wi-Fi.");
                btnConnectTv.setVisibility(View.VISIBLE);
                btnDisconnectTv.setVisibility(View.GONE);
                break;
            // Covers the disconnected state and any state not listed above.
            default:
                color = getColor(R.color.status_disconnected);
                tvActiveStatus.setText(R.string.home_status_not_connected);
                tvActiveDeviceDetails.setText("Tap Connect to search for Smart TVs on Wi-Fi");
                btnConnectTv.setVisibility(View.VISIBLE);
                btnDisconnectTv.setVisibility(View.GONE);
                break;
        }
        viewStatusIndicator.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void onConnectionError(String message) {
        lastError = message;
        // The details text is replaced only if the state is already CONNECTION_FAILED. If the
        // error arrives earlier, lastError holds it until the failed state is drawn.
        if (connectionManager.getCurrentState() == TvConnectionState.CONNECTION_FAILED) {
            tvActiveDeviceDetails.setText(message);
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
