/*
 * Watches for Wi-Fi networks through ConnectivityManager and passes their arrival and loss to a
 * single listener on the main thread. startMonitoring stores the listener first and then registers
 * one callback for a Wi-Fi transport request. A repeated call only swaps the listener, because the
 * registered callback reads the field when it delivers. stopMonitoring unregisters the callback
 * and clears the flag, so a later start can register again.
 */
package com.beldadex.universalremote.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

/**
 * Monitors Wi-Fi availability changes.
 */
public class NetworkMonitor {

    public interface NetworkCallback {
        void onWifiConnected();
        void onWifiDisconnected();
    }

    private final ConnectivityManager connectivityManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectivityManager.NetworkCallback networkCallback;
    private NetworkCallback listener;
    private boolean isRegistered = false;

    public NetworkMonitor(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void startMonitoring(NetworkCallback callback) {
        this.listener = callback;
        // After replacing the listener, this returns early when a callback is already registered
        // or no ConnectivityManager was obtained, so a second callback is never registered.
        if (isRegistered || connectivityManager == null) return;

        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Delivery is posted to the main looper. The listener field is read only when the
                // post runs, so a listener swapped in later still receives the event.
                handler.post(() -> {
                    if (listener != null) listener.onWifiConnected();
                });
            }

            @Override
            public void onLost(Network network) {
                handler.post(() -> {
                    if (listener != null) listener.onWifiDisconnected();
                });
            }
        };

        // isRegistered becomes true only after registration succeeds. A thrown exception leaves it
        // false, so stopMonitoring skips unregistering.
        try {
            connectivityManager.registerNetworkCallback(request, networkCallback);
            isRegistered = true;
        } catch (Exception ignored) {
            // Registration failures leave monitoring off.
        }
    }

    public void stopMonitoring() {
        if (isRegistered && connectivityManager != null && networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception ignored) {
            }
            isRegistered = false;
        }
    }
}
