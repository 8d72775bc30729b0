package com.beldadex.universalremote.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * Wi-Fi helpers for discovery and casting: the Wi-Fi state, this phone's Wi-Fi address and the
 * multicast lock that mDNS needs.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** True when the active network has Wi-Fi transport. */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * This phone's IPv4 address on Wi-Fi as dotted text, e.g. "192.168.1.23", or null when Wi-Fi
     * has no address.
     */
    public static String getWifiIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || wm.getConnectionInfo() == null) return null;
        // WifiInfo keeps the address as an int in little-endian byte order.
        int ip = wm.getConnectionInfo().getIpAddress();
        if (ip == 0) return null;
        return String.format(Locale.US, "%d.%d.%d.%d",
                ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /**
     * Returns a held, non-reference-counted multicast lock, or null when the device has no Wi-Fi
     * service. Release it with {@link #releaseMulticastLock}.
     */
    public static WifiManager.MulticastLock acquireMulticastLock(Context context, String tag) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) return null;
        WifiManager.MulticastLock lock = wm.createMulticastLock(tag);
        lock.setReferenceCounted(false);
        lock.acquire();
        return lock;
    }

    /** Releases the lock if it is held; a null lock is ignored. */
    public static void releaseMulticastLock(WifiManager.MulticastLock lock) {
        if (lock != null && lock.isHeld()) lock.release();
    }
}
