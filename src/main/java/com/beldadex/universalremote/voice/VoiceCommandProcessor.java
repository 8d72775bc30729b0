package com.beldadex.universalremote.voice;

import android.content.Context;

import com.beldadex.universalremote.models.RemoteButton;
import com.beldadex.universalremote.remote.RemoteCommandManager;
import com.beldadex.universalremote.remote.RemoteKeyMapper;

import java.util.Locale;

/**
 * Turns a spoken phrase into a remote button and sends it. A phrase matches a button by its name
 * in words ("volume up", "fast forward") or by its label ("netflix", "prime video", "5"); an app
 * may be preceded by "open".
 */
public class VoiceCommandProcessor {

    public interface ExecutionCallback {
        /** actionDescription is the button's label, e.g. "Vol +". */
        void onCommandExecuted(String actionDescription);
        void onCommandUnrecognized(String query);
    }

    private final RemoteCommandManager commandManager;

    public VoiceCommandProcessor(Context context) {
        this.commandManager = new RemoteCommandManager(context);
    }

    public void process(String text, ExecutionCallback callback) {
        RemoteButton button = match(text);
        if (button == null) {
            callback.onCommandUnrecognized(text);
            return;
        }
        commandManager.executeButton(button);
        callback.onCommandExecuted(RemoteKeyMapper.getButtonLabel(button));
    }

    private static RemoteButton match(String text) {
        String spoken = words(text);
        // "open" goes only with app buttons.
        boolean open = spoken.startsWith("open ");
        if (open) spoken = spoken.substring(5);
        for (RemoteButton button : RemoteButton.values()) {
            if (open && !button.name().startsWith("APP_")) continue;
            String label = words(RemoteKeyMapper.getButtonLabel(button));
            if (spoken.equals(words(button.name())) || (!label.isEmpty() && spoken.equals(label))) {
                return button;
            }
        }
        return null;
    }

    /** Lower case words split by single spaces: "VOLUME_UP" → "volume up", "Disney+" → "disney plus". */
    private static String words(String text) {
        return text.toLowerCase(Locale.ROOT).replace("+", " plus ")
                .replaceAll("[^a-z0-9]+", " ").trim();
    }
}
