/*
 * Starts reconnects through ConnectionManager in two ways. attemptAutoReconnect loads the last
 * connected device and connects it when it is paired and nothing is connected, connecting or
 * pairing. handleConnectionDropped schedules a delayed connect after a drop. Both are gated by the
 * auto-reconnect preference. Drop handling allows at most MAX_RETRIES scheduled attempts until
 * resetRetries is called, and isReconnecting keeps only one delayed attempt pending at a time.
 */
package com.beldadex.universalremote.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beldadex.universalremote.database.DeviceRepository;
import com.beldadex.universalremote.models.TvConnectionState;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.utils.PreferenceManager;

/**
 * Manages reconnection attempts if connections drop.
 */
public class ReconnectionManager {

    private static final int MAX_RETRIES = 3;
    private final Context context;
    private final ConnectionManager connectionManager;
    private final DeviceRepository repository;
    private final PreferenceManager preferenceManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int retryCount = 0;
    private boolean isReconnecting = false;

    public ReconnectionManager(Context context) {
        this.context = context.getApplicationContext();
        this.connectionManager = ConnectionManager.getInstance(context);
        this.repository = new DeviceRepository(context);
        this.preferenceManager = new PreferenceManager(context);
    }

    /**
     * Reconnects to the last paired device automatically.
     */
    public void attemptAutoReconnect() {
        // A user-initiated disconnect blocks this path, so that choice is not undone
        // automatically.
        if (!preferenceManager.isAutoReconnectEnabled() || connectionManager.wasDisconnectedByUser()) {
            return;
        }

        repository.getLastConnectedDevice(lastDevice -> {
            if (lastDevice != null && lastDevice.isPaired()) {
                // The state check and connect run on the main thread. PAIRING is skipped as well
                // as active states, because connect would disconnect the current adapter.
                handler.post(() -> {
                    TvConnectionState state = connectionManager.getCurrentState();
                    if (state != TvConnectionState.CONNECTED && state != TvConnectionState.CONNECTING && state != TvConnectionState.PAIRING) {
                        connectionManager.connect(lastDevice);
                    }
                });
            }
        });
    }

    /**
     * Schedules a delayed reconnect after a connection drop.
     */
    public void handleConnectionDropped(TvDevice device) {
        if (!preferenceManager.isAutoReconnectEnabled() || isReconnecting || retryCount >= MAX_RETRIES) {
            return;
        }

        isReconnecting = true;
        retryCount++;

        handler.postDelayed(() -> {
            // The state is checked when the delay ends, so a connection made during the 3 second
            // wait is left alone. isReconnecting clears either way, but retryCount keeps counting
            // until resetRetries.
            if (connectionManager.getCurrentState() != TvConnectionState.CONNECTED) {
                connectionManager.connect(device);
            }
            isReconnecting = false;
        }, 3000); // 3 second delay between retries
    }

    public void resetRetries() {
        retryCount = 0;
        isReconnecting = false;
    }
}
