/*
 * Lists nine states a device link can be in. Declaration order fixes each constant's ordinal and
 * its position in values().
 */
package com.beldadex.universalremote.models;

/**
 * Connection and lifecycle states.
 */
public enum TvConnectionState {
    DISCONNECTED,
    DISCOVERING,
    DEVICE_FOUND,
    PAIRING,
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    CONNECTION_FAILED,
    UNSUPPORTED
}
