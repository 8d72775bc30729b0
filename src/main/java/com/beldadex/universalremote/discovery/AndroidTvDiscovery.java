/*
 * Finds network services of one DNS-SD type through NsdManager and reports each one that resolves
 * to an IPv4 host as a TvDevice on the main thread. Found services are queued and resolved one at
 * a time: the resolving flag marks a resolve in flight, and finishResolve starts the next one. The
 * current listener doubles as a session token. Queued work and results tied to any other listener
 * are dropped, so once stopDiscovery clears it, late callbacks from that scan have no effect. The
 * one-argument constructor targets the Android TV remote v2 service type; the other lets the same
 * code scan other types and brands.
 */
package com.beldadex.universalremote.discovery;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.protocols.AndroidTvProtocolV2;

import java.net.Inet4Address;
import java.util.ArrayDeque;

public class AndroidTvDiscovery {

    private static final String SERVICE_TYPE_V2 = "_androidtvremote2._tcp.";

    private final NsdManager nsdManager;
    private final String serviceType;
    private final TvDevice.Brand brand;
    /**
     * Port used when a resolved service reports a port of 0 or less.
     */
    private final int defaultPort;

    private DiscoveryCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Discovery state
    private boolean isDiscovering = false;
    /**
     * Listener of the active scan, or null when idle. Every callback compares its owner against
     * this by identity.
     */
    private NsdManager.DiscoveryListener discoveryListener;

    /**
     * True while one resolveService call is outstanding; every other found service waits in
     * pendingResolves.
     */
    private boolean resolving = false;
    private final ArrayDeque<NsdServiceInfo> pendingResolves = new ArrayDeque<>();

    public interface DiscoveryCallback {
        void onDeviceDiscovered(TvDevice device);
    }

    public AndroidTvDiscovery(Context context) {
        this(context, SERVICE_TYPE_V2, TvDevice.Brand.ANDROID_TV, AndroidTvProtocolV2.DEFAULT_REMOTE_PORT);
    }

    public AndroidTvDiscovery(Context context, String serviceType, TvDevice.Brand brand, int defaultPort) {
        // getSystemService may return null, in which case startDiscovery does nothing.
        this.nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        this.serviceType = serviceType;
        this.brand = brand;
        this.defaultPort = defaultPort;
    }

    public synchronized void startDiscovery(DiscoveryCallback callback) {
        // A call made while a scan is running is ignored, and the first scan's callback is kept.
        if (isDiscovering || nsdManager == null) return;

        this.callback = callback;
        pendingResolves.clear();
        resolving = false;

        NsdManager.DiscoveryListener localListener = new NsdManager.DiscoveryListener() {
            @Override public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                synchronized (AndroidTvDiscovery.this) {
                    // State is cleared only if this listener is still the current one, so a late
                    // failure from an old scan cannot end a newer one.
                    if (discoveryListener == this) {
                        discoveryListener = null;
                        isDiscovering = false;
                    }
                }
            }
            @Override public void onStopDiscoveryFailed(String serviceType, int errorCode) {}
            @Override public void onDiscoveryStarted(String serviceType) {}
            @Override public void onDiscoveryStopped(String serviceType) {}

            @Override public void onServiceFound(NsdServiceInfo info) {
                enqueueResolve(this, info);
            }

            @Override public void onServiceLost(NsdServiceInfo info) {}
        };

        try {
            // State is set before discoverServices, so callbacks that arrive at once already see
            // this listener as current. If the call throws, both fields are rolled back.
            discoveryListener = localListener;
            isDiscovering = true;
            nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, localListener);
        } catch (Exception e) {
            discoveryListener = null;
            isDiscovering = false;
        }
    }

    private synchronized void enqueueResolve(NsdManager.DiscoveryListener owner, NsdServiceInfo info) {
        // Services found by a stopped or replaced scan are dropped here.
        if (owner != discoveryListener) return;
        pendingResolves.add(info);
        resolveNext(owner);
    }

    private synchronized void resolveNext(final NsdManager.DiscoveryListener owner) {
        if (resolving || owner != discoveryListener) return;
        final NsdServiceInfo next = pendingResolves.poll();
        // Empty queue: nothing to start, and resolving stays false.
        if (next == null) return;

        resolving = true;

        try {
            nsdManager.resolveService(next, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                    // FAILURE_ALREADY_ACTIVE re-queues the same service after 300 ms, and the
                    // owner check in enqueueResolve drops it if the scan has ended by then.
                    // Services failing with any other error code are not retried.
                    if (errorCode == NsdManager.FAILURE_ALREADY_ACTIVE) {
                        mainHandler.postDelayed(() -> enqueueResolve(owner, next), 300);
                    }
                    // Called on every outcome, so the queue keeps moving after a failure.
                    finishResolve(owner);
                }

                @Override
                public void onServiceResolved(NsdServiceInfo resolved) {
                    reportResolved(owner, resolved);
                    finishResolve(owner);
                }
            });
        } catch (Exception e) {
            // If resolveService throws, the flag is cleared and the next entry is tried, so one
            // bad entry does not stall the queue.
            finishResolve(owner);
        }
    }

    private synchronized void finishResolve(NsdManager.DiscoveryListener owner) {
        resolving = false;
        resolveNext(owner);
    }

    /**
     * Only the owner check and the callback read need the lock; building the device runs outside
     * it.
     */
    private void reportResolved(NsdManager.DiscoveryListener owner, NsdServiceInfo resolved) {
        final DiscoveryCallback cb;
        synchronized (this) {
            if (owner != discoveryListener) return;
            cb = callback;
        }

        // Null hosts and non-IPv4 hosts such as IPv6 fail this test and are skipped.
        if (!(resolved.getHost() instanceof Inet4Address)) return;

        String ip = resolved.getHost().getHostAddress();
        String name = resolved.getServiceName();
        int port = (resolved.getPort() > 0) ? resolved.getPort() : defaultPort;

        TvDevice device = new TvDevice(
                ip + "_" + brand.name(),
                (name != null && !name.isEmpty()) ? name : "Android TV",
                brand,
                ip,
                port
        );

        // The callback runs on the main looper. cb was captured under the lock, so a device that
        // passed the owner check just before a stop is still delivered.
        mainHandler.post(() -> {
            if (cb != null) cb.onDeviceDiscovered(device);
        });
    }

    public synchronized void stopDiscovery() {
        // Clearing discoveryListener first cancels all queued work and pending retries for this
        // scan. A resolve already in flight still completes, but its result is dropped.
        NsdManager.DiscoveryListener listener = discoveryListener;
        discoveryListener = null;
        isDiscovering = false;
        pendingResolves.clear();

        if (nsdManager != null && listener != null) {
            // Errors while stopping are ignored, because local state has already been reset.
            try { nsdManager.stopServiceDiscovery(listener); } catch (Exception ignored) {}
        }
    }
}
