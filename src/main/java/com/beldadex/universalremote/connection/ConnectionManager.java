package com.beldadex.universalremote.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beldadex.universalremote.adapters.AndroidTvAdapter;
import com.beldadex.universalremote.database.DeviceRepository;
import com.beldadex.universalremote.models.RemoteButton;
import com.beldadex.universalremote.models.TvCapabilities;
import com.beldadex.universalremote.models.TvConnectionState;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.protocols.ReceiverProtocol;
import com.beldadex.universalremote.protocols.TvProtocol;
import com.beldadex.universalremote.utils.PreferenceManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Centralized manager for all TV connections.
 * Maintains the current connection state and routes commands to the active protocol adapter.
 */
public class ConnectionManager {

    // Automatic recovery for an established session that drops over a blip.
    private static final long RETRY_DELAY_MS = 3000L;
    /**
     * Quiet retries allowed per drop. The count resets on reaching CONNECTED and on every
     * connect(), so with the 3000 ms delay an unrecovered drop reports its error after three
     * retries, at least 9 s later.
     */
    private static final int MAX_AUTO_RETRIES = 3;

    public interface StateListener {
        void onConnectionStateChanged(TvConnectionState state, TvDevice device);
        void onConnectionError(String errorMessage);
    }

    /**
     * volatile is required for the double-checked locking below, so other threads never see a
     * partly built instance.
     */
    private static volatile ConnectionManager INSTANCE;
    private final Context context;
    private final DeviceRepository deviceRepository;
    private final PreferenceManager preferenceManager;

    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();

    private TvProtocol currentAdapter;
    private TvConnectionState currentState = TvConnectionState.DISCONNECTED;
    private TvDevice activeDevice;

    // Automatic recovery: runs only for established sessions and is cancelled by
    // user-initiated disconnect/connect paths.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable pendingRetry;
    private int autoRetries = 0;
    private boolean disconnectedByUser = false;

    private ConnectionManager(Context context) {
        this.context = context;
        this.deviceRepository = new DeviceRepository(context);
        this.preferenceManager = new PreferenceManager(context);
    }

    public static ConnectionManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ConnectionManager.class) {
                if (INSTANCE == null) {
                    // The application context is kept so the singleton never holds on to an
                    // Activity.
                    INSTANCE = new ConnectionManager(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    public void addStateListener(StateListener listener) {
        // A listener that is already added is ignored. A new one gets the current state at once,
        // on the calling thread rather than posted.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            // Notify current state immediately
            listener.onConnectionStateChanged(currentState, activeDevice);
        }
    }

    public void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Whether the current/last session ended because the user disconnected.
     */
    public boolean wasDisconnectedByUser() {
        return disconnectedByUser;
    }

    /**
     * Initiates a connection to a target TV device.
     * Automatically routes to proper adapters based on device brand.
     */
    public void connect(TvDevice device) {
        // A caller-initiated connect clears the user-disconnect flag and restores the full retry
        // budget.
        disconnectedByUser = false;
        autoRetries = 0;
        connectInternal(device);
    }

    private void cancelRetry() {
        if (pendingRetry != null) {
            mainHandler.removeCallbacks(pendingRetry);
            pendingRetry = null;
        }
    }

    /**
     * Schedules one bounded auto-retry for an established session that dropped.
     * Returns false when retries are disabled/exhausted (caller shows the error).
     */
    private boolean scheduleRetry(TvProtocol failedAdapter, TvDevice device) {
        // The budget is spent before posting, and any queued retry is replaced, so at most one
        // retry is ever pending.
        if (!preferenceManager.isAutoReconnectEnabled()
                || !device.isPaired()
                || autoRetries >= MAX_AUTO_RETRIES) {
            return false;
        }
        autoRetries++;
        cancelRetry();
        pendingRetry = () -> {
            pendingRetry = null;
            // A newer connection, a manual disconnect, or a pairing flow supersedes it.
            if (currentAdapter == failedAdapter) {
                connectInternal(device);
            }
        };
        mainHandler.postDelayed(pendingRetry, RETRY_DELAY_MS);
        return true;
    }

    private void connectInternal(TvDevice device) {
        if (device == null) return;
        cancelRetry();

        activeDevice = device;

        // Disconnect previous adapter
        if (currentAdapter != null) {
            currentAdapter.disconnect();
        }

        TvProtocol adapter = createAdapterForDevice(device);
        // This is captured before connecting because the adapter may clear the paired flag during
        // the attempt.
        boolean wasPaired = device.isPaired();
        // Set once this attempt reaches CONNECTED, so a drop of an established
        // session is distinguishable from a fresh pairing sequence.
        final boolean[] wasEstablished = {false};
        // currentAdapter is assigned before connect() so callbacks fired during connect() pass the
        // stale-adapter check.
        currentAdapter = adapter;

        updateState(TvConnectionState.CONNECTING);

        adapter.connect(device, new TvProtocol.ConnectionCallback() {
            @Override
            public void onStateChanged(TvConnectionState state) {
                if (adapter != currentAdapter) return; // stale adapter callback after switch

                // A blip on an established session is retried quietly (state stays at
                // "Connecting"); a drop during a fresh pairing sequence or an exhausted
                // retry budget propagates immediately.
                if (state == TvConnectionState.DISCONNECTED && wasEstablished[0]
                        && scheduleRetry(adapter, device)) {
                    updateState(TvConnectionState.CONNECTING);
                    return;
                }

                updateState(state);

                if (state == TvConnectionState.CONNECTED) {
                    wasEstablished[0] = true;
                    // A successful connection restores the full budget for the next drop.
                    autoRetries = 0;
                    // Save as last connected device
                    device.setLastConnectedTime(System.currentTimeMillis());
                    deviceRepository.saveDevice(device, null);
                    preferenceManager.setLastDeviceIp(device.getIpAddress());
                }
            }

            @Override
            public void onError(String error) {
                if (adapter != currentAdapter) return; // stale adapter callback after switch
                // The device was paired before this attempt but lost its paired status;
                // persist the change.
                if (wasPaired && !device.isPaired()) {
                    deviceRepository.saveDevice(device, null);
                }
                // A retry that still fails is retried again while the budget lasts;
                // an exhausted budget reports the error.
                if (autoRetries > 0 && scheduleRetry(adapter, device)) {
                    return;
                }
                updateState(TvConnectionState.CONNECTION_FAILED);
                for (StateListener listener : listeners) {
                    // Both posts go through the same main-thread handler in order, so listeners
                    // see CONNECTION_FAILED before the error message.
                    mainHandler.post(() -> listener.onConnectionError(error));
                }
            }
        });
    }

    /**
     * Disconnects from the current TV device.
     */
    public void disconnect() {
        // ReconnectionManager reads this flag to skip auto-reconnect.
        disconnectedByUser = true;
        cancelRetry();
        if (currentAdapter != null) {
            currentAdapter.disconnect();
            // After this is nulled, late callbacks from the old adapter are dropped and a pending
            // retry does nothing.
            currentAdapter = null;
        }
        updateState(TvConnectionState.DISCONNECTED);
    }

    /**
     * Routes a remote keypress command.
     */
    public void sendButton(RemoteButton button, TvProtocol.CommandCallback callback) {
        // Commands need both the CONNECTED state and the adapter's own live check. A retry in
        // progress reports CONNECTING, so commands sent then are refused.
        if (currentAdapter != null && isConnected()) {
            currentAdapter.sendButton(button, callback);
        } else if (callback != null) {
            callback.onError("No TV currently connected");
        }
    }

    /**
     * Routes text input command.
     */
    public void sendText(String text, TvProtocol.CommandCallback callback) {
        if (currentAdapter != null && isConnected()) {
            currentAdapter.sendText(text, callback);
        } else if (callback != null) {
            callback.onError("No TV currently connected");
        }
    }

    /**
     * Routes mouse trackpad relative move.
     */
    public void sendPointerMove(float dx, float dy) {
        if (currentAdapter != null && isConnected()) {
            currentAdapter.sendPointerMove(dx, dy);
        }
    }

    /**
     * Routes mouse trackpad click.
     */
    public void sendPointerClick() {
        if (currentAdapter != null && isConnected()) {
            currentAdapter.sendPointerClick();
        }
    }

    /**
     * Creates the appropriate protocol adapter instance for a given device.
     */
    public TvProtocol createAdapterForDevice(TvDevice device) {
        // Unlisted brands fall back to the Android TV adapter.
        switch (device.getBrand()) {
            case ANDROID_TV:
            case GOOGLE_TV:
                // Both brands are operated through the Android TV adapter.
                return new AndroidTvAdapter(context);
            case RECEIVER:
                return new ReceiverProtocol(context);
            default:
                return new AndroidTvAdapter(context);
        }
    }

    public boolean isConnected() {
        return currentState == TvConnectionState.CONNECTED && currentAdapter != null && currentAdapter.isConnected();
    }

    public TvConnectionState getCurrentState() {
        return currentState;
    }

    public TvDevice getActiveDevice() {
        return activeDevice;
    }

    /**
     * Capabilities of the live session when one exists; otherwise the previous
     * session's snapshot so capability-driven UI holds while reconnecting.
     */
    public TvCapabilities getCapabilities() {
        // During CONNECTING this returns the new adapter's capabilities, not the stored snapshot.
        if (currentAdapter != null) return currentAdapter.getCapabilities();
        if (activeDevice != null && activeDevice.getCapabilities() != null) return activeDevice.getCapabilities();
        return TvCapabilities.createDefault();
    }

    public TvProtocol getCurrentAdapter() {
        return currentAdapter;
    }

    /**
     * currentState changes synchronously, but listeners are notified later on the main thread.
     * activeDevice is read when each post runs, not when this is called.
     */
    private void updateState(TvConnectionState state) {
        currentState = state;
        for (StateListener listener : listeners) {
            mainHandler.post(() -> listener.onConnectionStateChanged(state, activeDevice));
        }
    }
}
