/*
 * Runs a pairing session for one device through a fresh protocol adapter built by
 * ConnectionManager, and forwards the adapter's prompts and outcome to the caller. startPairing
 * ends any earlier session and then stores the device and its adapter, and submitPin feeds a PIN
 * to that same adapter. Each adapter callback is wrapped so that events from an adapter that is no
 * longer the active one are dropped. On success the device is marked paired and saved, and only
 * after the save completes does ConnectionManager connect it and the caller hear of success.
 */
package com.beldadex.universalremote.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beldadex.universalremote.database.DeviceRepository;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.protocols.TvProtocol;

/**
 * Orchestrates secure pairing operations, coordinating protocol implementations.
 */
public class PairingManager {

    public interface PairingFlowCallback {
        void onPinRequired();
        void onPromptOnTv();
        void onSuccess(TvDevice savedDevice);
        void onFailure(String errorMessage);
    }

    private final Context context;
    private final ConnectionManager connectionManager;
    private final DeviceRepository repository;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TvProtocol activeProtocol;
    private TvDevice targetDevice;

    public PairingManager(Context context) {
        this.context = context.getApplicationContext();
        this.connectionManager = ConnectionManager.getInstance(context);
        this.repository = new DeviceRepository(context);
    }

    public void startPairing(TvDevice device, PairingFlowCallback callback) {
        // Cancelling first disconnects any previous adapter and nulls activeProtocol, so that
        // adapter's late callbacks fail the identity check in wrap.
        cancelPairing();

        targetDevice = device;
        activeProtocol = connectionManager.createAdapterForDevice(device);

        activeProtocol.startPairing(device, wrap(activeProtocol, callback));
    }

    public void submitPin(String pin, PairingFlowCallback callback) {
        // activeProtocol is null when no session was started or when it was cancelled or
        // completed. In that case the caller gets a failure instead of a PIN submission.
        if (activeProtocol != null) {
            activeProtocol.submitPairingPin(pin, wrap(activeProtocol, callback));
        } else {
            if (callback != null) callback.onFailure("The pairing session expired. Tap Retry.");
        }
    }

    /**
     * Each event is passed on only while the protocol captured here is still the active one. For
     * example, after a second startPairing the first adapter's callbacks are silently ignored.
     */
    private TvProtocol.PairingCallback wrap(final TvProtocol protocol, PairingFlowCallback callback) {
        return new TvProtocol.PairingCallback() {
            @Override
            public void onPinRequired() {
                if (protocol != activeProtocol) return;
                if (callback != null) callback.onPinRequired();
            }

            @Override
            public void onPairingPromptOnTv() {
                if (protocol != activeProtocol) return;
                if (callback != null) callback.onPromptOnTv();
            }

            @Override
            public void onPairingSuccess(String authData) {
                if (protocol != activeProtocol) return;
                TvDevice device = targetDevice;
                device.setPaired(true);
                device.setAuthData(authData != null ? authData : "");
                device.setLastConnectedTime(System.currentTimeMillis());

                // Cancelling here disconnects the pairing adapter and makes its later callbacks
                // no-ops. ConnectionManager.connect then builds its own new adapter for the saved
                // device.
                cancelPairing();

                // Save device credentials
                repository.saveDevice(device, result -> mainHandler.post(() -> {
                    // Immediately attempt to connect the freshly paired device
                    connectionManager.connect(device);
                    if (callback != null) callback.onSuccess(device);
                }));
            }

            @Override
            public void onPairingFailed(String errorMessage) {
                if (protocol != activeProtocol) return;
                if (callback != null) callback.onFailure(errorMessage);
            }
        };
    }

    public void cancelPairing() {
        if (activeProtocol != null) {
            activeProtocol.disconnect();
            activeProtocol = null;
        }
    }
}
