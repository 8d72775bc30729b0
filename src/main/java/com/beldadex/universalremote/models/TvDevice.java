package com.beldadex.universalremote.models;

import java.io.Serializable;

/**
 * A TV the app found, added or saved. Serializable so it can travel in an Intent extra
 * ("device"); DeviceRepository keeps every field a later run needs.
 */
public class TvDevice implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Selects the protocol: Android TV and Google TV use Android TV Remote v2, RECEIVER the Receiver app. */
    public enum Brand {
        ANDROID_TV,
        GOOGLE_TV,
        RECEIVER
    }

    private final String id;
    private final String name;
    private final Brand brand;
    private String customName;
    private String ipAddress;
    private final int port;
    private boolean paired;
    /** Protocol credentials from pairing, e.g. "token:fingerprint" for the Receiver app. */
    private String authData;
    private long lastConnectedTime;
    /**
     * Capabilities snapshot of a previous session. Nothing stores one yet, so it stays null and
     * ConnectionManager falls back to the default capabilities.
     */
    private TvCapabilities capabilities;

    public TvDevice(String id, String name, Brand brand, String ipAddress, int port) {
        this.id = id;
        this.name = name;
        this.brand = brand;
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public String getId() {
        return id;
    }

    /** The name found on the network or typed when adding the TV. */
    public String getName() {
        return name;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /** The user's custom name when one is set, else the name. */
    public String getDisplayName() {
        return customName != null && !customName.isEmpty() ? customName : name;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getPort() {
        return port;
    }

    public Brand getBrand() {
        return brand;
    }

    public boolean isPaired() {
        return paired;
    }

    public void setPaired(boolean paired) {
        this.paired = paired;
    }

    public String getAuthData() {
        return authData;
    }

    public void setAuthData(String authData) {
        this.authData = authData;
    }

    public long getLastConnectedTime() {
        return lastConnectedTime;
    }

    public void setLastConnectedTime(long lastConnectedTime) {
        this.lastConnectedTime = lastConnectedTime;
    }

    public TvCapabilities getCapabilities() {
        return capabilities;
    }
}
