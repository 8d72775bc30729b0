/*
 * Holds one on/off flag per remote feature, each read and written through a plain getter and
 * setter, and createDefault returns an instance with every flag on except screen mirroring. An
 * instance made with the constructor starts with every flag false, since boolean fields default to
 * false. The class implements Serializable but declares no serialVersionUID, so the JVM computes
 * one from the class shape, and adding or renaming fields changes it.
 */
package com.beldadex.universalremote.models;

import java.io.Serializable;

/**
 * Set of flags describing which remote features are supported.
 */
public class TvCapabilities implements Serializable {

    /**
     * The flags are independent plain booleans with no checks between them, so any combination can
     * be set, including keyboard support with text input off.
     */
    private boolean supportsNavigation;
    private boolean supportsVolume;
    private boolean supportsMute;
    private boolean supportsPower;
    private boolean supportsTextInput;
    private boolean supportsKeyboard;
    private boolean supportsTouchpad;
    private boolean supportsMediaControls;
    private boolean supportsChannelControls;
    private boolean supportsAppLaunch;
    private boolean supportsVoiceInput;
    private boolean supportsMediaCasting;
    private boolean supportsScreenMirroring;

    /**
     * Assigns each of the thirteen flags explicitly, so twelve become true and only
     * supportsScreenMirroring stays false. Each call returns a new instance.
     */
    public static TvCapabilities createDefault() {
        TvCapabilities capabilities = new TvCapabilities();
        capabilities.supportsNavigation = true;
        capabilities.supportsVolume = true;
        capabilities.supportsMute = true;
        capabilities.supportsPower = true;
        capabilities.supportsTextInput = true;
        capabilities.supportsKeyboard = true;
        capabilities.supportsTouchpad = true;
        capabilities.supportsMediaControls = true;
        capabilities.supportsChannelControls = true;
        capabilities.supportsAppLaunch = true;
        capabilities.supportsVoiceInput = true;
        capabilities.supportsMediaCasting = true;
        // Assigning false matches the field's default, so removing this line would not change the
        // result, while changing it to true would make the defaults report mirroring support.
        capabilities.supportsScreenMirroring = false;
        return capabilities;
    }

    /**
     * The accessors follow the isSupportsX/setSupportsX pattern, so bean introspection derives
     * property names such as supportsNavigation from them. Renaming a method changes that property
     * name.
     */
    public boolean isSupportsNavigation() {
        return supportsNavigation;
    }

    public void setSupportsNavigation(boolean supportsNavigation) {
        this.supportsNavigation = supportsNavigation;
    }

    public boolean isSupportsVolume() {
        return supportsVolume;
    }

    public void setSupportsVolume(boolean supportsVolume) {
        this.supportsVolume = supportsVolume;
    }

    public boolean isSupportsMute() {
        return supportsMute;
    }

    public void setSupportsMute(boolean supportsMute) {
        this.supportsMute = supportsMute;
    }

    public boolean isSupportsPower() {
        return supportsPower;
    }

    public void setSupportsPower(boolean supportsPower) {
        this.supportsPower = supportsPower;
    }

    public boolean isSupportsTextInput() {
        return supportsTextInput;
    }

    public void setSupportsTextInput(boolean supportsTextInput) {
        this.supportsTextInput = supportsTextInput;
    }

    public boolean isSupportsKeyboard() {
        return supportsKeyboard;
    }

    public void setSupportsKeyboard(boolean supportsKeyboard) {
        this.supportsKeyboard = supportsKeyboard;
    }

    public boolean isSupportsTouchpad() {
        return supportsTouchpad;
    }

    public void setSupportsTouchpad(boolean supportsTouchpad) {
        this.supportsTouchpad = supportsTouchpad;
    }

    public boolean isSupportsMediaControls() {
        return supportsMediaControls;
    }

    public void setSupportsMediaControls(boolean supportsMediaControls) {
        this.supportsMediaControls = supportsMediaControls;
    }

    public boolean isSupportsChannelControls() {
        return supportsChannelControls;
    }

    public void setSupportsChannelControls(boolean supportsChannelControls) {
        this.supportsChannelControls = supportsChannelControls;
    }

    public boolean isSupportsAppLaunch() {
        return supportsAppLaunch;
    }

    public void setSupportsAppLaunch(boolean supportsAppLaunch) {
        this.supportsAppLaunch = supportsAppLaunch;
    }

    public boolean isSupportsVoiceInput() {
        return supportsVoiceInput;
    }

    public void setSupportsVoiceInput(boolean supportsVoiceInput) {
        this.supportsVoiceInput = supportsVoiceInput;
    }

    public boolean isSupportsMediaCasting() {
        return supportsMediaCasting;
    }

    public void setSupportsMediaCasting(boolean supportsMediaCasting) {
        this.supportsMediaCasting = supportsMediaCasting;
    }

    /**
     * No setter checks its input, and setting a flag changes only this object, not other instances
     * returned by createDefault.
     */
    public boolean isSupportsScreenMirroring() {
        return supportsScreenMirroring;
    }

    public void setSupportsScreenMirroring(boolean supportsScreenMirroring) {
        this.supportsScreenMirroring = supportsScreenMirroring;
    }
}
