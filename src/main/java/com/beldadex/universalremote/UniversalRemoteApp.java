/*
 * Sets up app-wide services when the process starts: theme, ads, the shared Google Cast context
 * and automatic TV reconnection. Reconnection is driven from three places: a state listener on the
 * shared ConnectionManager that reacts to dropped sessions, a launch-time attempt that runs only
 * once onboarding is complete, and a Wi-Fi monitor that tries again whenever Wi-Fi connects.
 */
package com.beldadex.universalremote;

import android.app.Application;

import com.beldadex.universalremote.ads.AdManager;
import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.connection.NetworkMonitor;
import com.beldadex.universalremote.connection.ReconnectionManager;
import com.beldadex.universalremote.models.TvConnectionState;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.utils.PreferenceManager;
import com.beldadex.universalremote.utils.ThemeManager;
import com.google.android.gms.cast.framework.CastContext;

public class UniversalRemoteApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ThemeManager.applyTheme(this);
        AdManager.getInstance().initialize(this);
        try {
            // Calling getSharedInstance here creates the shared Cast context at application start.
            CastContext.getSharedInstance(this);
        } catch (Exception e) {
            // Cast framework unavailable on this device.
        }
        startAutoReconnect();
    }

    /**
     * Reconnects the last paired TV at launch (once onboarding is done) and when Wi-Fi comes back,
     * and after a drop of a connected session that the user did not end.
     */
    private void startAutoReconnect() {
        ConnectionManager connectionManager = ConnectionManager.getInstance(this);
        ReconnectionManager reconnectionManager = new ReconnectionManager(this);
        connectionManager.addStateListener(new ConnectionManager.StateListener() {
            // sessionUp stays false until a CONNECTED event arrives, so DISCONNECTED or
            // CONNECTION_FAILED events from attempts that never connected are not treated as a
            // dropped session; each successful connection also resets the retry count.
            private boolean sessionUp = false;

            @Override
            public void onConnectionStateChanged(TvConnectionState state, TvDevice device) {
                if (state == TvConnectionState.CONNECTED) {
                    sessionUp = true;
                    reconnectionManager.resetRetries();
                } else if (sessionUp && (state == TvConnectionState.DISCONNECTED
                        || state == TvConnectionState.CONNECTION_FAILED)) {
                    // A disconnect the user started clears sessionUp, so later failures are
                    // ignored until the next CONNECTED. Otherwise sessionUp stays true, and each
                    // further DISCONNECTED or CONNECTION_FAILED event is passed to
                    // handleConnectionDropped again.
                    if (connectionManager.wasDisconnectedByUser()) sessionUp = false;
                    else reconnectionManager.handleConnectionDropped(device);
                }
            }

            @Override
            public void onConnectionError(String errorMessage) {
            }
        });
        if (new PreferenceManager(this).isOnboardingCompleted()) {
            reconnectionManager.attemptAutoReconnect();
        }
        // Every Wi-Fi connect event triggers another reconnect attempt; onWifiDisconnected does
        // nothing.
        new NetworkMonitor(this).startMonitoring(new NetworkMonitor.NetworkCallback() {
            @Override
            public void onWifiConnected() {
                reconnectionManager.attemptAutoReconnect();
            }

            @Override
            public void onWifiDisconnected() {
            }
        });
    }
}
