package com.beldadex.universalremote.casting;

import android.content.Context;
import android.net.Uri;

import com.beldadex.universalremote.connection.ConnectionManager;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.protocols.ReceiverProtocol;
import com.beldadex.universalremote.protocols.TvProtocol;
import com.beldadex.universalremote.utils.NetworkUtils;

/**
 * MediaCastManager — one entry point for streaming images/videos/music to a TV.
 *
 * It works on top of whichever connection the user made:
 *   - Google Cast TVs  -> the current Cast session (handled by GoogleCastManager)
 *   - Our own receiver -> we create a local HTTP URL for the file and hand it to
 *                         the connected receiver.
 *
 * USAGE
 *   MediaCastManager caster = new MediaCastManager(context);
 *   caster.castMedia(uri, "My Photo", "image/jpeg", new MediaCastManager.CastResultCallback() { ... });
 */
public class MediaCastManager {

    /**
     * NONE means neither a Cast session nor a connected receiver. lastTarget starts at NONE, so
     * pause, resume and stop do nothing before the first cast.
     */
    public enum Target { GOOGLE_CAST, RECEIVER, NONE }

    /** Reported back to whoever asked to cast. */
    public interface CastResultCallback {
        void onSuccess(String destinationName);
        void onError(String message);
    }

    private final Context context;
    private final GoogleCastManager googleCastManager;
    private final ConnectionManager connectionManager;
    private Target lastTarget = Target.NONE;

    public MediaCastManager(Context context) {
        this.context = context.getApplicationContext();
        this.googleCastManager = new GoogleCastManager(context);
        this.connectionManager = ConnectionManager.getInstance(context);
    }

    /** Which way will we send media right now? */
    public Target currentTarget() {
        // Cast takes priority: when both a Cast session and a receiver are connected, media goes
        // to Cast.
        if (googleCastManager.isConnected()) return Target.GOOGLE_CAST;
        ReceiverProtocol receiver = receiverProtocol();
        if (receiver != null) return Target.RECEIVER;
        return Target.NONE;
    }

    private ReceiverProtocol receiverProtocol() {
        TvProtocol adapter = connectionManager.getCurrentAdapter();
        // A ReceiverProtocol adapter is not enough on its own; the connection must also be live.
        if (adapter instanceof ReceiverProtocol && connectionManager.isConnected()) {
            return (ReceiverProtocol) adapter;
        }
        return null;
    }

    /**
     * Cast an image, video or song to the connected TV.
     *
     * @param mediaUri  content:// / file:// URI of the chosen file
     * @param title     label shown on the TV
     * @param mimeType  e.g. "image/jpeg", "video/mp4", "audio/mpeg"
     * @param callback  success/failure of the cast
     */
    public void castMedia(Uri mediaUri, String title, String mimeType, CastResultCallback callback) {
        // callback must be non-null, because every error path calls it directly.
        Target target = currentTarget();
        if (target == Target.NONE) {
            callback.onError("Tap the Cast button at the top and choose your TV first.");
            return;
        }

        // Build a WiFi HTTP URL that points at this phone.
        String hostIp = NetworkUtils.getWifiIpAddress(context);

        // A receiver reached at 127.0.0.1 gets the emulator host address 10.0.2.2 instead.
        TvDevice activeDevice = connectionManager.getActiveDevice();
        if (target == Target.RECEIVER && activeDevice != null && "127.0.0.1".equals(activeDevice.getIpAddress())) {
            hostIp = "10.0.2.2";
        }

        if (hostIp == null || hostIp.isEmpty() || hostIp.startsWith("0.")) {
            callback.onError("Connect this phone to the same Wi-Fi as the TV first.");
            return;
        }

        String httpUrl;
        try {
            // The file is served from this phone, and hostIp is passed so the returned URL points
            // at this phone's address.
            httpUrl = MediaHttpServer.get().share(context, mediaUri, mimeType, hostIp);
        } catch (Exception e) {
            callback.onError("Could not share the file with the TV: " + e.getMessage());
            return;
        }

        // Set only after sharing succeeds, so later controls go to the target that got the media.
        // A playback failure after this point still leaves it set.
        lastTarget = target;

        if (target == Target.GOOGLE_CAST) {
            googleCastManager.playMedia(httpUrl, title, mimeType, callback);
        } else {
            // Looked up again because the connection may have dropped since currentTarget ran.
            ReceiverProtocol receiver = receiverProtocol();
            if (receiver == null) {
                callback.onError("The TV is no longer connected.");
                return;
            }
            receiver.playMedia(httpUrl, mimeType, title, new TvProtocol.CommandCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess("TV Receiver");
                }

                @Override
                public void onError(String message) {
                    callback.onError(message);
                }
            });
        }
    }

    /** Pause whatever is currently being cast. */
    public void pause() { control("pause"); }

    /** Resume after a pause. */
    public void resume() { control("resume"); }

    /** Stop casting and free the local file server. */
    public void stop() {
        control("stop");
        // The server stops after the stop command, so the TV is told to stop before the file URL
        // goes away.
        MediaHttpServer.get().stop();
    }

    private void control(String action) {
        // Routes by the last cast target rather than the current one, so controls follow the
        // session that received the media.
        if (lastTarget == Target.GOOGLE_CAST) {
            if ("pause".equals(action)) googleCastManager.pause();
            else if ("resume".equals(action)) googleCastManager.resume();
            else googleCastManager.stop();
        } else if (lastTarget == Target.RECEIVER) {
            ReceiverProtocol receiver = receiverProtocol();
            // The receiver gets the action word as-is: "pause", "resume" or "stop".
            if (receiver != null) receiver.mediaCommand(action);
        }
    }

    public GoogleCastManager getGoogleCastManager() {
        return googleCastManager;
    }
}
