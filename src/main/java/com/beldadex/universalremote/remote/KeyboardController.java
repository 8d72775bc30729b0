package com.beldadex.universalremote.remote;

import android.content.Context;
import android.widget.Toast;

import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.models.RemoteButton;
import com.beldadex.universalremote.protocols.TvProtocol;

/**
 * Handles the keyboard remote mode: text injection plus backspace and
 * enter keys.
 */
public class KeyboardController {

    /**
     * Holds the application context rather than the caller's, so the controller does not keep an
     * Activity alive.
     */
    private final Context context;
    private final ConnectionManager connectionManager;
    private final RemoteCommandManager commandManager;

    public KeyboardController(Context context) {
        this.context = context.getApplicationContext();
        this.connectionManager = ConnectionManager.getInstance(context);
        this.commandManager = new RemoteCommandManager(context);
    }

    /** Sends a whole string to the TV if it supports text input. */
    public void sendText(String text, TvProtocol.CommandCallback callback) {
        // On unsupported TVs the toast and the callback error both fire, and no haptic or sound
        // feedback is given.
        if (!connectionManager.getCapabilities().isSupportsTextInput()) {
            Toast.makeText(context, "Text input is unsupported on this TV model.",
                    Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onError("Text input unsupported");
            }
            return;
        }
        // Feedback runs only after the capability check passes.
        commandManager.triggerFeedback();
        connectionManager.sendText(text, callback);
    }

    /** Sends a single backspace key press. */
    public void sendBackspace() {
        commandManager.triggerFeedback();
        // Unlike sendText, backspace and enter skip the text-input capability check.
        connectionManager.sendButton(RemoteButton.BACKSPACE, null);
    }

    /** Sends enter as an OK button press. */
    public void sendEnter() {
        commandManager.triggerFeedback();
        connectionManager.sendButton(RemoteButton.OK, null);
    }
}
