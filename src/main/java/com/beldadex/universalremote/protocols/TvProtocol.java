/*
 * Defines the contract a TV protocol implements: connecting and pairing with a device, sending
 * buttons, text and pointer input, and reporting state, with results returned through the three
 * callback interfaces.
 */
package com.beldadex.universalremote.protocols;

import com.beldadex.universalremote.models.RemoteButton;
import com.beldadex.universalremote.models.TvCapabilities;
import com.beldadex.universalremote.models.TvConnectionState;
import com.beldadex.universalremote.models.TvDevice;

public interface TvProtocol {
    
    interface ConnectionCallback {
        void onStateChanged(TvConnectionState state);
        void onError(String error);
    }

    interface PairingCallback {
        void onPinRequired();
        /**
         * ReceiverProtocol passes the "token:fingerprint" string it also stored on the device.
         */
        void onPairingSuccess(String authData);
        void onPairingFailed(String error);
        /**
         * ReceiverProtocol never calls this; its pairing always asks for a PIN.
         */
        void onPairingPromptOnTv();
    }

    interface CommandCallback {
        void onSuccess();
        void onError(String error);
    }

    void connect(TvDevice device, ConnectionCallback callback);

    void startPairing(TvDevice device, PairingCallback callback);

    /**
     * Follows startPairing; ReceiverProtocol sends the PIN over the session that call opened.
     */
    void submitPairingPin(String pin, PairingCallback callback);

    void sendButton(RemoteButton button, CommandCallback callback);

    void sendText(String text, CommandCallback callback);

    void sendPointerMove(float dx, float dy);

    void sendPointerClick();

    TvCapabilities getCapabilities();

    TvConnectionState getState();

    boolean isConnected();

    TvDevice getCurrentDevice();

    /**
     * In ReceiverProtocol this is final, because its executor cannot restart.
     */
    void disconnect();
}
