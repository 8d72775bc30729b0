/*
 * Tracks the app's Google Cast session and sends media and playback commands to the Cast device
 * that session is connected to. The constructor fetches the shared CastContext, records any
 * session already running, and registers a listener that keeps currentCastSession in step as
 * sessions start, resume, fail or end. On connect and disconnect that listener also calls the
 * optional CastCallback. playMedia, pause, resume and stop all read currentCastSession and act
 * only while it reports connected; playMedia reports its outcome through
 * MediaCastManager.CastResultCallback.
 */
package com.beldadex.universalremote.casting;

import android.content.Context;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class GoogleCastManager {

    private final Context context;
    /**
     * Stays null if getSharedInstance fails; sessionManager and the session then stay null too, so
     * every method behaves as not connected.
     */
    private CastContext castContext;
    private SessionManager sessionManager;
    /**
     * Written by the session listener and read by every command; null means no usable session.
     */
    private CastSession currentCastSession;
    /**
     * Optional and read at each session event, so it can be set or replaced at any time after
     * construction.
     */
    private CastCallback callback;

    public interface CastCallback {
        void onConnected();
        void onDisconnected();
    }

    public GoogleCastManager(Context context) {
        this.context = context.getApplicationContext();
        try {
            this.castContext = CastContext.getSharedInstance(this.context);
            this.sessionManager = castContext.getSessionManager();
            // Picks up a session that was already active before this manager existed, since the
            // listener only sees later events.
            this.currentCastSession = sessionManager.getCurrentCastSession();
            setupSessionListener();
        } catch (Exception e) {
            // Cast integration not available
        }
    }

    private void setupSessionListener() {
        // When Cast setup failed in the constructor, there is no manager to listen on.
        if (sessionManager == null) return;

        sessionManager.addSessionManagerListener(new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                currentCastSession = session;
                if (callback != null) callback.onConnected();
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                // A failed start clears the session but does not call onDisconnected.
                currentCastSession = null;
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionEnded(CastSession session, int error) {
                currentCastSession = null;
                if (callback != null) callback.onDisconnected();
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                // A resumed session is reported to the callback as a connection, the same as a
                // fresh start.
                currentCastSession = session;
                if (callback != null) callback.onConnected();
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                currentCastSession = null;
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }
        }, CastSession.class);
    }

    public void setCallback(CastCallback callback) {
        this.callback = callback;
    }

    public boolean isConnected() {
        // A stored session is not enough; the session itself must also report that it is
        // connected.
        return currentCastSession != null && currentCastSession.isConnected();
    }

    public String getDeviceName() {
        // Returns null when not connected, when the session has no Cast device, or when reading
        // the name throws.
        try {
            return isConnected() && currentCastSession.getCastDevice() != null ?
                    currentCastSession.getCastDevice().getFriendlyName() : null;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public void playMedia(String url, String title, String mimeType,
                          MediaCastManager.CastResultCallback callback) {
        // A null client, whether from no connection or from a session without a media client, ends
        // the call with an error before any request is built.
        RemoteMediaClient rmc = isConnected() ? currentCastSession.getRemoteMediaClient() : null;
        if (rmc == null) {
            if (callback != null) callback.onError("The Cast session ended. Tap the Cast button and choose your TV again.");
            return;
        }

        // The type comes from the MIME prefix: image/png gives PHOTO, audio/mpeg gives
        // MUSIC_TRACK, and video/mp4, any other type or null gives MOVIE.
        int mediaType = MediaMetadata.MEDIA_TYPE_MOVIE;
        if (mimeType != null && mimeType.startsWith("image/")) {
            mediaType = MediaMetadata.MEDIA_TYPE_PHOTO;
        } else if (mimeType != null && mimeType.startsWith("audio/")) {
            mediaType = MediaMetadata.MEDIA_TYPE_MUSIC_TRACK;
        }

        MediaMetadata metadata = new MediaMetadata(mediaType);
        metadata.putString(MediaMetadata.KEY_TITLE, title);

        // The Cast device fetches this URL itself, so it must be reachable from the TV. The MIME
        // string is passed through unchanged as the content type.
        MediaInfo mediaInfo = new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType)
                .setMetadata(metadata)
                .build();

        // Read before the asynchronous load, so the success message uses the device name from the
        // time of the request.
        String displayName = getDeviceName();
        rmc.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(true)
                .build())
                .setResultCallback(result -> {
                    // With a null callback the load still runs; only the reporting is skipped.
                    if (callback == null) return;
                    if (result.getStatus().isSuccess()) {
                        // Falls back to the label TV when no device name was available.
                        callback.onSuccess(displayName != null ? displayName : "TV");
                    } else {
                        callback.onError("The TV could not play this file (it may not support this format).");
                    }
                });
    }

    /**
     * Like resume and stop, this does nothing unless there is a connected session with a media
     * client.
     */
    public void pause() {
        if (isConnected() && currentCastSession.getRemoteMediaClient() != null) {
            currentCastSession.getRemoteMediaClient().pause();
        }
    }

    public void resume() {
        if (isConnected() && currentCastSession.getRemoteMediaClient() != null) {
            currentCastSession.getRemoteMediaClient().play();
        }
    }

    public void stop() {
        if (isConnected() && currentCastSession.getRemoteMediaClient() != null) {
            currentCastSession.getRemoteMediaClient().stop();
        }
    }
}
