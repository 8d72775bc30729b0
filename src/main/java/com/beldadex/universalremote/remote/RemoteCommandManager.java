/*
 * Each button press runs triggerFeedback first, then checks the button against the connection's
 * current capability flags and, only if allowed, hands it to ConnectionManager.sendButton with a
 * callback that turns errors into toasts. The vibrator and audio manager are resolved once in the
 * constructor, while the haptic and sound preferences are read again on every press, so toggling
 * them takes effect on the next press. triggerFeedback is public so other controllers can give the
 * same feedback for commands they send themselves.
 */
package com.beldadex.universalremote.remote;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.widget.Toast;

import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.models.RemoteButton;
import com.beldadex.universalremote.models.TvCapabilities;
import com.beldadex.universalremote.protocols.TvProtocol;
import com.beldadex.universalremote.utils.PreferenceManager;

/**
 * Central dispatch point for remote button events: validates capabilities,
 * fires command through the active TvProtocol adapter, and triggers
 * optional haptics/sound feedback per PreferenceManager.
 */
public class RemoteCommandManager {

    private final Context context;
    /**
     * Handler bound to the main looper; error toasts are posted through it so they are shown on
     * the UI thread whichever thread calls onError.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ConnectionManager connectionManager;
    private final PreferenceManager preferenceManager;
    private final AudioManager audioManager;
    /**
     * Can be null when no vibrator service is returned; triggerFeedback checks for that before
     * every use.
     */
    private final Vibrator vibrator;

    public RemoteCommandManager(Context context) {
        // Only the application context is kept, and it is the one used for the toasts shown later.
        this.context = context.getApplicationContext();
        this.connectionManager = ConnectionManager.getInstance(context);
        this.preferenceManager = new PreferenceManager(context);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // From API 31 the default vibrator comes from VibratorManager; older releases fetch the
        // Vibrator service directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager vm = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            this.vibrator = vm != null ? vm.getDefaultVibrator() : null;
        } else {
            this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    /**
     * Processes the button command. If the capability is unsupported, shows a toast instead.
     */
    public void executeButton(RemoteButton button) {
        // Feedback fires before the capability check, so an unsupported button still vibrates or
        // clicks before its toast appears.
        triggerFeedback();

        TvCapabilities caps = connectionManager.getCapabilities();
        if (!isButtonSupported(button, caps)) {
            Toast.makeText(context, "Button not supported on this TV model.", Toast.LENGTH_SHORT).show();
            return;
        }

        connectionManager.sendButton(button, new TvProtocol.CommandCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String message) {
                mainHandler.post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * Matches a button type against supported caps flags.
     */
    private boolean isButtonSupported(RemoteButton button, TvCapabilities caps) {
        // With no capability object every button counts as supported and is sent.
        if (caps == null) return true; // Default fallback

        // Buttons without their own case here, such as the arrows, OK, digits, colour keys, INPUT
        // and BACKSPACE, fall to the navigation flag.
        switch (button) {
            case POWER: return caps.isSupportsPower();
            case VOLUME_UP:
            case VOLUME_DOWN: return caps.isSupportsVolume();
            case MUTE: return caps.isSupportsMute();
            case CHANNEL_UP:
            case CHANNEL_DOWN:
            case PREV_CHANNEL:
            case GUIDE:
            case INFO: return caps.isSupportsChannelControls();
            case PLAY:
            case PAUSE:
            case STOP:
            case REWIND:
            case FAST_FORWARD:
            case PREV_TRACK:
            case NEXT_TRACK: return caps.isSupportsMediaControls();
            case APP_NETFLIX:
            case APP_YOUTUBE:
            case APP_PRIME:
            case APP_DISNEY: return caps.isSupportsAppLaunch();
            default: return caps.isSupportsNavigation();
        }
    }

    /** Triggers configured haptics and audio feedback locally. */
    public void triggerFeedback() {
        // Haptics need the preference on and a vibrator that reports hardware; the pulse is a 35
        // ms one-shot at default amplitude, using the older millisecond overload below API 26.
        if (preferenceManager.isHapticEnabled() && vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(35);
            }
        }

        // Sound is checked apart from haptics, so either, both or neither may play for one press.
        if (preferenceManager.isSoundEnabled() && audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
