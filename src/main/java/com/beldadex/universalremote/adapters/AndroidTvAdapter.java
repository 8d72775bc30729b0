/*
 * Forwards each remote-control call (connecting, pairing, buttons, text, pointer input and state
 * queries) to a single AndroidTvProtocolV2 built from the given context. The constructor creates
 * that protocol and stores it twice, once under its concrete type and once as the TvProtocol that
 * every method calls through. When no protocol is held, the query methods fall back to defaults:
 * default capabilities, DISCONNECTED, not connected, and a null device.
 */
package com.beldadex.universalremote.adapters;

import android.content.Context;

import com.beldadex.universalremote.models.RemoteButton;
import com.beldadex.universalremote.models.TvCapabilities;
import com.beldadex.universalremote.models.TvConnectionState;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.protocols.AndroidTvProtocolV2;
import com.beldadex.universalremote.protocols.TvProtocol;

/**
 * Android TV Adapter
 * 
 * Delegates every TvProtocol call to AndroidTvProtocolV2.
 */
public class AndroidTvAdapter implements TvProtocol {

    private final AndroidTvProtocolV2 protocolV2;
    /**
     * The interface view of protocolV2. Every forwarding method goes through this field, so it
     * alone decides which protocol handles commands.
     */
    private final TvProtocol activeProtocol;

    public AndroidTvAdapter(Context context) {
        this.protocolV2 = new AndroidTvProtocolV2(context);
        // Both fields point at the same object, so the state kept by protocolV2 is what getState,
        // isConnected and getCurrentDevice report.
        this.activeProtocol = protocolV2;
    }

    @Override
    public void connect(TvDevice device, ConnectionCallback callback) {
        // Connection results reach the caller only through the protocol's own use of the callback;
        // nothing is added here.
        activeProtocol.connect(device, callback);
    }

    @Override
    public void disconnect() {
        if (activeProtocol != null) activeProtocol.disconnect();
    }

    @Override
    public void startPairing(TvDevice device, PairingCallback callback) {
        if (activeProtocol != null)
            activeProtocol.startPairing(device, callback);
    }

    @Override
    public void submitPairingPin(String pin, PairingCallback callback) {
        if (activeProtocol != null)
            activeProtocol.submitPairingPin(pin, callback);
    }

    @Override
    public void sendButton(RemoteButton button, CommandCallback callback) {
        if (activeProtocol != null)
            activeProtocol.sendButton(button, callback);
    }

    @Override
    public void sendText(String text, CommandCallback callback) {
        if (activeProtocol != null)
            activeProtocol.sendText(text, callback);
    }

    @Override
    public void sendPointerMove(float dx, float dy) {
        if (activeProtocol != null)
            activeProtocol.sendPointerMove(dx, dy);
    }

    @Override
    public void sendPointerClick() {
        if (activeProtocol != null)
            activeProtocol.sendPointerClick();
    }

    @Override
    public TvCapabilities getCapabilities() {
        // The protocol's own capabilities win whenever a protocol is present.
        return activeProtocol != null
                ? activeProtocol.getCapabilities()
                : TvCapabilities.createDefault();
    }

    @Override
    public TvConnectionState getState() {
        return activeProtocol != null
                ? activeProtocol.getState()
                : TvConnectionState.DISCONNECTED;
    }

    @Override
    public boolean isConnected() {
        return activeProtocol != null && activeProtocol.isConnected();
    }

    @Override
    public TvDevice getCurrentDevice() {
        return activeProtocol != null ? activeProtocol.getCurrentDevice() : null;
    }
}
