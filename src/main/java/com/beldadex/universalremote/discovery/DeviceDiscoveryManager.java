/*
 * Runs a timed scan that merges devices from two AndroidTvDiscovery instances, one for Android TV
 * remotes and one for receivers. Results go into one map keyed by IP address, and copies of it are
 * pushed to a single listener on the main thread. startDiscovery clears old results, takes a
 * multicast lock and starts both scanners with the same callback. stopDiscovery, called by the
 * caller or by the 15-second timer, stops both scanners and releases the lock. Manually added
 * devices go through the same map and so appear in the next list.
 */
package com.beldadex.universalremote.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.protocols.AndroidTvProtocolV2;
import com.beldadex.universalremote.protocols.ReceiverProtocol;
import com.beldadex.universalremote.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceDiscoveryManager {

    public interface DiscoveryListener {
        void onDevicesUpdated(List<TvDevice> devices);
        void onDiscoveryStarted();
        void onDiscoveryStopped();
    }

    private final AndroidTvDiscovery androidTvDiscovery;
    private final AndroidTvDiscovery receiverDiscovery;
    private final Context context;
    /**
     * Insertion order is kept. A later device with the same IP replaces the earlier one in its
     * original position, whatever its brand.
     */
    private final Map<String, TvDevice> discoveredMap =
            Collections.synchronizedMap(new LinkedHashMap<>());

    private DiscoveryListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WifiManager.MulticastLock multicastLock;

    private boolean isScanning = false;

    // Stop scan after timeout
    private final Runnable stopScanningRunnable = this::stopDiscovery;

    public DeviceDiscoveryManager(Context context) {
        this.context = context.getApplicationContext();
        this.androidTvDiscovery = new AndroidTvDiscovery(context);
        this.receiverDiscovery = new AndroidTvDiscovery(context, ReceiverProtocol.SERVICE_TYPE,
                TvDevice.Brand.RECEIVER, ReceiverProtocol.DEFAULT_PORT);
    }

    public void setListener(DiscoveryListener listener) {
        this.listener = listener;
    }

    public synchronized void startDiscovery() {
        if (isScanning) return;

        isScanning = true;
        discoveredMap.clear();
        if (listener != null) {
            // An empty list is sent at once, on the caller's thread, so devices from an earlier
            // scan disappear.
            listener.onDiscoveryStarted();
            listener.onDevicesUpdated(new ArrayList<>());
        }

        // The lock is held for the length of the scan so Wi-Fi passes the multicast traffic that
        // service discovery depends on; stopDiscovery releases it.
        multicastLock = NetworkUtils.acquireMulticastLock(context, "UniversalRemoteDiscoveryLock");

        AndroidTvDiscovery.DiscoveryCallback cb = this::addDevice;
        androidTvDiscovery.startDiscovery(cb);
        receiverDiscovery.startDiscovery(cb);

        // Auto-stop scanning after 15 seconds
        handler.removeCallbacks(stopScanningRunnable);
        handler.postDelayed(stopScanningRunnable, 15000);
    }

    public synchronized void stopDiscovery() {
        // The timer and a manual call may both arrive; only the first one does any work.
        if (!isScanning) return;

        isScanning = false;
        handler.removeCallbacks(stopScanningRunnable);

        androidTvDiscovery.stopDiscovery();
        receiverDiscovery.stopDiscovery();

        NetworkUtils.releaseMulticastLock(multicastLock);
        multicastLock = null;

        if (listener != null) {
            listener.onDiscoveryStopped();
        }
    }

    private void addDevice(TvDevice device) {
        // Devices without an IP are ignored, since the IP is the map key.
        if (device == null || device.getIpAddress() == null) return;

        discoveredMap.put(device.getIpAddress(), device);

        // Each add posts a fresh copy of all values, so a list already delivered does not change
        // later. The listener is read when the post runs, not when the device was added.
        handler.post(() -> {
            if (listener != null) {
                listener.onDevicesUpdated(new ArrayList<>(discoveredMap.values()));
            }
        });
    }

    /**
     * Works whether or not a scan is running, and uses the same IP_BRAND id as discovered devices.
     * A null or empty name becomes, for example, "RECEIVER TV". Because addDevice keys by IP, this
     * replaces any device already listed at that address.
     */
    public TvDevice addManualDevice(String ipAddress, TvDevice.Brand brand, String customName) {
        TvDevice device = new TvDevice(
                ipAddress + "_" + brand.name(),
                customName != null && !customName.isEmpty() ? customName : brand.name() + " TV",
                brand,
                ipAddress,
                getDefaultPortForBrand(brand)
        );
        addDevice(device);
        return device;
    }

    private int getDefaultPortForBrand(TvDevice.Brand brand) {
        switch (brand) {
            case ANDROID_TV:
            case GOOGLE_TV: return AndroidTvProtocolV2.DEFAULT_REMOTE_PORT;
            case RECEIVER: return ReceiverProtocol.DEFAULT_PORT;
            // Brands without their own case use port 80.
            default: return 80;
        }
    }

    public boolean isScanning() {
        return isScanning;
    }
}
