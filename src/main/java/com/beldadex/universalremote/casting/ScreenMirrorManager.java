package com.beldadex.universalremote.casting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import androidx.core.content.ContextCompat;

/**
 * Screen capture for mirroring: asks the user for consent and runs the capture session in
 * ScreenMirrorService. No protocol here carries a screen, so the frames go nowhere.
 */
public class ScreenMirrorManager {

    /** ScreenMirrorActivity.onActivityResult checks for this code. */
    public static final int REQUEST_MIRROR_CONSENT = 202;

    private final Context context;

    public ScreenMirrorManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Shows the system's screen capture dialog; the answer arrives in onActivityResult. */
    public void requestMirrorConsent(Activity activity) {
        MediaProjectionManager manager =
                (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_MIRROR_CONSENT);
    }

    /** Starts the capture session with the consent the user gave. */
    public void onConsentGranted(int resultCode, Intent data) {
        Intent service = new Intent(context, ScreenMirrorService.class)
                .putExtra(ScreenMirrorService.EXTRA_RESULT_CODE, resultCode)
                .putExtra(ScreenMirrorService.EXTRA_DATA, data);
        // Android requires a foreground service to hold a screen capture.
        ContextCompat.startForegroundService(context, service);
    }

    /** Ends the capture session. */
    public void stopMirroring() {
        context.stopService(new Intent(context, ScreenMirrorService.class));
    }
}
